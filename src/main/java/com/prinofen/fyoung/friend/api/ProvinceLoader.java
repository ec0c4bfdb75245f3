/*
 * Fetches all Province records with a parameterless post and hands them to an HttpCallback. Code 0
 * fills the list; a null or non-zero RepResult goes to handleResult. The callback always gets
 * onSuccess, with an empty list on failure.
 */
package com.prinofen.fyoung.friend.api;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.Province;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProvinceLoader extends ResultHandler {

    public void loadProvinces(final HttpCallback<ArrayList<Province>> callback) {
        String url = ApiUrls.getProvincesUrl();
        // No params are set and no onFailure is overridden, so a failed exchange reaches nothing
        // in callback.
        HttpRequest.post(url).enqueue(new NetCallback() {
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                ArrayList<Province> provinces = new ArrayList<Province>();
                RepResult<ArrayList<Province>> result = GsonUtil.getInstance().fromJson(rawResult,
                        new TypeToken<RepResult<ArrayList<Province>>>() {});
                if (result != null && result.getCode() == 0) {
                    provinces.addAll(result.getResult());
                } else {
                    handleResult(result);
                }
                callback.onSuccess(provinces, 200, "ok");
            }
        });
    }

}
