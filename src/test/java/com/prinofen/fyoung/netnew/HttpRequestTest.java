/*
 * Exercises HttpRequest's builder against LocalServer. GET parameters go into the query string and
 * POST parameters into a form body. An explicit body is sent as is under its Content-Type, and
 * HTTP errors and refused connections reach the error path. Recorder captures what arrives at
 * NetCallback and whether it arrived on the main looper. Each test gets a fresh server in setUp,
 * which tearDown stops.
 */
package com.prinofen.fyoung.netnew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private LocalServer server;

    /**
     * Records what reached the callback, and on which thread.
     */
    static class Recorder extends NetCallback {
        String body;
        HttpResponse info;
        Exception error;
        /**
         * done marks that either callback ran, and onMainThread is recorded at that same moment.
         */
        boolean done;
        boolean onMainThread;

        @Override
        public void onSuccess(boolean isFromCache, String response, HttpResponse info) {
            this.body = response;
            this.info = info;
            finish();
        }

        @Override
        public void onError(boolean isCanceled, HttpResponse info, Exception e) {
            this.info = info;
            this.error = e;
            finish();
        }

        /**
         * Both callbacks end here, so await succeeds whichever path the request took.
         */
        private void finish() {
            done = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        Recorder await() throws InterruptedException {
            // Polls up to 500 times with a 10 ms sleep each, about five seconds, before failing
            // with "callback not called".
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                // Idling the main looper runs callbacks the request posted there. Without it, a
                // delivery on the main thread would never run and await would time out.
                shadowOf(getMainLooper()).idle();
            }
            assertTrue("callback not called", done);
            assertTrue("callback off the main thread", onMainThread);
            return this;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getSendsItsParamsInTheQuery() throws Exception {
        server.reply = "{\"code\":0}";
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "2");
        Recorder callback = new Recorder();
        // uid 7 must arrive as the string 7, the empty value must be left out of the query
        // entirely, and the space in a b may be encoded as + or %20.
        HttpRequest.get(server.url("/api/audio")).params(params).addParam("uid", 7)
                .addParam("name", "a b").addParam("empty", "").execute(callback);

        assertEquals("{\"code\":0}", callback.await().body);
        assertEquals(200, callback.info.code);
        assertEquals("GET", server.method);
        assertEquals("/api/audio", server.path);
        Map<String, String> query = split(server.query);
        assertEquals("2", query.get("pageIndex"));
        assertEquals("7", query.get("uid"));
        // The replace accepts both encodings of the space, so a+b and a%20b both pass.
        assertEquals("a+b", query.get("name").replace("%20", "+"));
        assertFalse(query.containsKey("empty"));
    }

    @Test
    public void postSendsItsParamsAsAForm() throws Exception {
        Recorder callback = new Recorder();
        // timetick 12L checks that a long parameter is written as plain digits, 12.
        HttpRequest.post(server.url("/api/feedback/add")).addParam("uid", 3)
                .addParam("timetick", 12L).addParam("question", "\u4f60\u597d&?")
                .enqueue(callback);

        callback.await();
        assertEquals("POST", server.method);
        assertTrue(server.contentType.startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = split(server.body);
        assertEquals("3", form.get("uid"));
        assertEquals("12", form.get("timetick"));
        assertEquals("\u4f60\u597d&?", java.net.URLDecoder.decode(form.get("question"), "UTF-8"));
    }

    @Test
    public void postWithABodySendsItAsIsUnderItsContentType() throws Exception {
        Recorder callback = new Recorder();
        HttpRequest.post(server.url("/api/order/prePay/3/wx"))
                .header("Content-Type", "application/json")
                .body("{\"uid\":3}")
                .execute(callback);

        callback.await();
        assertEquals("{\"uid\":3}", server.body);
        assertTrue(server.contentType.startsWith("application/json"));
    }

    @Test
    public void aServerErrorReachesOnFailureWithItsStatus() throws Exception {
        // status and reply are set before the request, because the handler reads them when it
        // answers.
        server.status = 500;
        server.reply = "oops";
        Recorder callback = new Recorder();
        HttpRequest.post(server.url("/api/user")).execute(callback);

        callback.await();
        // On a 500 nothing reaches onSuccess. The error callback gets both an exception and the
        // response with code 500.
        assertNull(callback.body);
        assertNotNull(callback.error);
        assertEquals(500, callback.info.code);
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port that nothing listens on any
        // more, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder callback = new Recorder();
        HttpRequest.post("http://127.0.0.1:" + port + "/api/user").execute(callback);

        callback.await();
        assertTrue(callback.error instanceof IOException);
        // With no response at all, the info passed to the error callback still exists and its code
        // is 0.
        assertEquals(0, callback.info.code);
    }

    @Test
    public void onResponseAndOnFailureOverridesAreCalledInsteadOfTheirOtherNames() throws Exception {
        final String[] seen = new String[2];
        Recorder ok = new Recorder() {
            @Override
            public void onResponse(boolean isFromCache, String response, HttpResponse info) {
                seen[0] = response;
                super.onResponse(isFromCache, response, info);
            }
        };
        // A reply that is not JSON still counts as a success and reaches the callback unchanged.
        server.reply = "not json";
        HttpRequest.post(server.url("/x")).execute(ok);
        assertEquals("not json", ok.await().body);
        assertEquals("not json", seen[0]);

        // The same server now answers 404, which must go to onFailure with that status.
        server.status = 404;
        Recorder failed = new Recorder() {
            @Override
            public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                seen[1] = "failed " + info.code;
                super.onFailure(isCanceled, info, e);
            }
        };
        HttpRequest.post(server.url("/x")).execute(failed);
        assertEquals(404, failed.await().info.code);
        assertEquals("failed 404", seen[1]);
    }

    /**
     * Splits on & and then on the first =, leaving the values still encoded. Every pair is
     * expected to contain =.
     */
    private static Map<String, String> split(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
