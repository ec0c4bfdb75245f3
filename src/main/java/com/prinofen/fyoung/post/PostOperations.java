/*
 * Sends one of two POST requests about a post, each carrying an id and the current user's uid as
 * string parameters, and maps the RepResult reply onto an HttpCallback<String>. On code 0 the
 * server's message goes to onSuccess. On any other code handleResult runs first, and then the
 * callback gets onFailure with a new ShuHttpException and the text erro. Transport errors reach
 * onFailure through onError in the same way. likePost posts id to the URL from getReplyDelUrl;
 * unlikePost posts postid to the URL from getPostDelUrl.
 */
package com.prinofen.fyoung.post;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.netnew.http.NetRequest;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class PostOperations extends ResultHandler {

    public void likePost(int postId, final HttpCallback<String> callback) {

        Map<String, String> params = new HashMap<String, String>();

        // Values are stored as strings because the params map is String to String; 42 becomes
        // "42".
        params.put("id", "" + postId);
        params.put("uid", "" + ShuApplication.getInstance().getUid());
        ((NetRequest) HttpRequest.post(ApiUrls.getReplyDelUrl()).params(params)).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {
                // A null parse result, such as Gson returns for an empty body, also takes the else
                // branch.
                final RepResult<String> result = (RepResult<String>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<String>>() {}.getType());
                if (result != null && result.getCode() == 0) {
                    // onSuccess receives the reply's message text, not its result field.
                    callback.onSuccess(result.getMessage(), 200, "ok");
                } else {
                    handleResult(result);
                    callback.onFailure(new ShuHttpException(), "erro");
                }
            }

            @Override
            public void onError(boolean b, HttpResponse response, Exception e) {
                // Transport errors skip handleResult; only a server reply with a non-zero code
                // reaches it.
                callback.onFailure(new ShuHttpException(), "erro");
            }
        });
    }

    public void unlikePost(int postId, final HttpCallback<String> callback) {

        Map<String, String> params = new HashMap<String, String>();

        // Unlike likePost, the id goes under the key postid, and the request goes to
        // getPostDelUrl.
        params.put("postid", "" + postId);
        params.put("uid", "" + ShuApplication.getInstance().getUid());
        ((NetRequest) HttpRequest.post(ApiUrls.getPostDelUrl()).params(params)).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {
                final RepResult<String> result = (RepResult<String>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<String>>() {
                }.getType());
                if (result != null && result.getCode() == 0) {
                    callback.onSuccess(result.getMessage(), 200, "ok");
                } else {
                    handleResult(result);
                    callback.onFailure(new ShuHttpException(), "erro");
                }
            }

            @Override
            public void onError(boolean b, HttpResponse response, Exception e) {
                // As in likePost, the exception from onError is not attached to the
                // ShuHttpException passed on.
                callback.onFailure(new ShuHttpException(), "erro");
            }

        });
    }

}
