/*
 * Sends purchase requests for a content item as JSON POSTs and reports the parsed result.
 * requestPayment and requestContent build the same body: userId, dataId, clientType 1 and, for
 * every mediaType except "3", an audioItemIds array. Both post it to the pre-pay URL followed by
 * mediaType and apiPath. They differ only in the result type, which is a PayBean for the first and
 * a String for the second. Responses are routed by code: 901 shows a login-expired toast, 0 calls
 * onSuccess, any other code shows the server message, and a null parse does nothing.
 */
package com.prinofen.fyoung.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.PayBean;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class PaymentPresenter extends ResultHandler {

    public void requestPayment(String mediaType, String apiPath, int contentId,String[] ids ,
                               final HttpCallback<PayBean> callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", ShuApplication.getInstance().getUid());
            obj.put("dataId", contentId);
            obj.put("clientType", 1);

            if (!"3".equals(mediaType)) {
                JSONArray array = new JSONArray();
                // Each non-null id is trimmed and parsed as an int, so {" 12", null, "7"} gives
                // [12, 7]. A non-numeric id, or a null ids array, throws before audioItemIds is
                // put, and the empty catch hides it. The request then still goes out with only
                // userId, dataId and clientType.
                if (ids.length > 0) {
                    for (String aid : ids) {
                        if (aid != null)
                            array.put(Integer.parseInt(aid.trim()));
                    }
                }
                obj.put("audioItemIds", array);
            }
        } catch (Exception e){

        }

        // The request is sent even if building the body failed. mediaType is concatenated into the
        // path, so a null mediaType yields a path segment reading null.
        HttpRequest.post(ApiUrls.getPrePayUrl() + mediaType + "/" + apiPath)
                .header("Content-Type","application/json")
                .body(obj.toString())
                .execute(new NetCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String response, HttpResponse info) {
                        LogUtil.d("logUtil------" + response);
                        Gson gson = GsonUtil.getInstance().getGson();
                        Type type = new TypeToken<RepResult<PayBean>>() {
                        }.getType();
                        RepResult<PayBean> rep = gson.fromJson(response, type);
                        if (rep != null) {
                            if (rep.getCode() == 901) {
                                ToastUtil.show("登录状态过期，请重新登录");
                            } else if(rep.getCode() == 0) {
                                callback.onSuccess(rep.getResult(), 200, "ok");
                            } else {
                                ToastUtil.show(rep.getMessage());
                            }
                        }
                    }

                });
    }

    public void requestContent(String mediaType, String apiPath, int contentId, String[] strings,
                               final HttpCallback<String> callback) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", ShuApplication.getInstance().getUid());
            obj.put("dataId", contentId);
            obj.put("clientType", 1);

            if (!"3".equals(mediaType)) {
                JSONArray array = new JSONArray();
                // Same id handling as requestPayment: nulls are skipped, each id is trimmed and
                // parsed as an int, and a parse failure leaves audioItemIds out of the body.
                if (strings.length > 0) {
                    for (String aid : strings) {
                        if (aid != null)
                        array.put(Integer.parseInt(aid.trim()));
                    }
                }
                obj.put("audioItemIds", array);
            }
        } catch (Exception e){

        }

        HttpRequest.post(ApiUrls.getPrePayUrl() + mediaType + "/" + apiPath)
                .header("Content-Type","application/json")
                .body(obj.toString())
                .execute(new NetCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String response, HttpResponse info) {
                        LogUtil.d("logUtil------" + response);
                        Gson gson = GsonUtil.getInstance().getGson();
                        Type type = new TypeToken<RepResult<String>>() {
                        }.getType();
                        RepResult<String> rep = gson.fromJson(response, type);
                        if (rep != null) {
                            if (rep.getCode() == 901) {
                                ToastUtil.show("登录状态过期，请重新登录");
                            } else if(rep.getCode() == 0) {
                                // Only code 0 reaches the callback; every other parsed response
                                // ends at a toast, and a null parse ends silently.
                                callback.onSuccess(rep.getResult(), 200, "ok");
                            } else {
                                ToastUtil.show(rep.getMessage());
                            }
                        }
                    }

                });
    }
}
