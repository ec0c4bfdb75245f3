package com.prinofen.fyoung.friend.api;

import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.fyoung.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendInfoLoaderTest {

    private FriendInfo load(int uid) {
        final AtomicReference<FriendInfo> info = new AtomicReference<>();
        new FriendInfoLoader().loadFriendInfo(uid, new HttpCallback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo data, int code, Object obj) {
                info.set(data);
            }

            @Override
            public void onFailure(ShuHttpException error, Object obj) {
            }
        });
        AppHarness.waitFor(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void aPaidVipPackageGivesAnExpiryLaterThanNow() {
        BackendServer server = AppHarness.server();
        MyUserInfo user = AppHarness.login("13900000501");
        assertEquals("", load(user.getUid()).getVipExpire());

        String body = AppHarness.post(HttpRequest.post(ApiUrls.getPrePayUrl() + "3/1")
                .addParam("userId", user.getUid()).addParam("dataId", 1));
        server.markOrderPaid(new JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("result").get("orderNo").getAsString());

        assertTrue(DateUtil.toMillis(load(user.getUid()).getVipExpire()) > System.currentTimeMillis());
    }
}
