/*
 * Loads one user's FriendInfo by posting uid to the user endpoint. The JSON reply is parsed into a
 * RepResult, and a non-zero or unparsable result goes through ResultHandler.handleResult before
 * the callback fires.
 */
package com.prinofen.fyoung.friend.api;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class FriendInfoLoader extends ResultHandler {

    /**
     * Requests the profile for uid. Every reply reaches onSuccess, and friendInfo is null when the
     * response is not code 0 or cannot be parsed, so callers must check for null. A failed exchange
     * reaches onFailure.
     */
    public void loadFriendInfo(int uid, final HttpCallback<FriendInfo> callback) {
        String url = ApiUrls.getUserUrl();
        Map<String,String> map=new HashMap<>();
        map.put("uid",uid+"");
        HttpRequest.post(url).params(map).enqueue(new NetCallback() {
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                // Logs the raw body before parsing, so malformed replies still appear in the test
                // log.
                LogUtil.logTest("logUtil------"+rawResult);
                FriendInfo friendInfo = null;
                RepResult<FriendInfo> result = GsonUtil.getInstance().fromJson(rawResult,
                        new TypeToken<RepResult<FriendInfo>>() {});
                if (result != null && result.getCode() == 0) {
                    friendInfo = result.getResult();
                } else {
                    handleResult(result);
                }
                // The 200 and "ok" are constants; the callback cannot learn the real HTTP status
                // from them.
                callback.onSuccess(friendInfo, 200, "ok");
            }

            @Override
            public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                // The cause, the cancel flag and the response are dropped, so callers get a new
                // ShuHttpException and a null extra for every kind of failure.
                callback.onFailure(new ShuHttpException(), null);
            }
        });
    }

}
