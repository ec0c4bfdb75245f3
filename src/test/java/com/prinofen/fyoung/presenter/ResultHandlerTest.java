/*
 * Each test points the static ApiUrls.baseUrl at a fresh LocalServer, sets the raw reply the
 * server sends, runs a real loader and waits on a Result. It then checks what reached the
 * callback, which toast appeared and what request the server saw. setUp saves the base URL and
 * tearDown restores it before stopping the server, so the next test does not inherit this one's
 * URL.
 */
package com.prinofen.fyoung.presenter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.feed2.AudioDetailModel;
import com.prinofen.fyoung.friend.api.FriendInfoLoader;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The {code, message, result} envelope through the loaders that extend ResultHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {

    private LocalServer server;
    private String savedBaseUrl;

    /**
     * Keeps whichever callback arrives; both set done, so await ends on success and on failure
     * alike.
     */
    static class Result<T> implements HttpCallback<T> {
        boolean done;
        T data;
        ShuHttpException error;

        @Override
        public void onSuccess(T data, int code, Object obj) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(ShuHttpException error, Object obj) {
            this.error = error;
            done = true;
        }

        /**
         * Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
         * so that work posted there runs; the final assertion turns a loader that never calls back
         * into a failure instead of a hang.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
            assertTrue("callback not called", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        server = new LocalServer();
        savedBaseUrl = ApiUrls.baseUrl;
        // The asserted path /api/user shows that loader requests are built on this base.
        ApiUrls.baseUrl = server.url("/");
    }

    @After
    public void tearDown() {
        ApiUrls.baseUrl = savedBaseUrl;
        server.stop();
    }

    private Result<FriendInfo> loadFriend(String reply) throws InterruptedException {
        server.reply = reply;
        Result<FriendInfo> result = new Result<>();
        new FriendInfoLoader().loadFriendInfo(8, result);
        return result.await();
    }

    @Test
    public void codeZeroHandsTheResultOn() throws Exception {
        // A code 0 reply hands result on as a FriendInfo named Li with no toast, and the request
        // for uid 8 reaches /api/user with the body uid=8.
        Result<FriendInfo> result = loadFriend("{\"code\":0,\"message\":\"ok\",\"result\":{\"uid\":8,\"name\":\"Li\"}}");

        assertEquals("Li", result.data.getName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("/api/user", server.path);
        assertEquals("uid=8", server.body);
    }

    @Test
    public void code901SaysTheLoginExpiredAndOtherCodesPassQuietly() throws Exception {
        assertNull(loadFriend("{\"code\":901,\"message\":\"expired\"}").data);
        assertEquals("登录状态过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the null check below sees only what the code 1 reply
        // produced.
        ShadowToast.reset();
        assertNull(loadFriend("{\"code\":1,\"message\":\"no such user\"}").data);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyThatIsNotJsonReachesOnFailure() throws Exception {
        server.reply = "<html>502 Bad Gateway</html>";
        Result<AudioTopic> result = new Result<>();
        new AudioDetailModel(1).loadAudioTopic(3, result);

        result.await();
        assertTrue(result.error != null);
        assertNull(result.data);
    }
}
