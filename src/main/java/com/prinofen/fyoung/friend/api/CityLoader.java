/*
 * Fetches a list of City records for a given pid and hands it to an HttpCallback. A RepResult with
 * code 0 fills the list; a null or non-zero result goes to ResultHandler.handleResult instead.
 * Either way the callback gets onSuccess, with an empty list on failure.
 */
package com.prinofen.fyoung.friend.api;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.City;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityLoader extends ResultHandler {

    public void loadCities(int pid,final HttpCallback<ArrayList<City>> callback) {
        String url = ApiUrls.getCitiesUrl();
        Map<String,String> map=new HashMap<>();
        map.put("pid",pid+"");
        // Only onResponse is overridden, so when the exchange itself fails this class calls
        // nothing on callback.
        HttpRequest.post(url).params(map).enqueue(new NetCallback() {
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                ArrayList<City> cities = new ArrayList<City>();
                RepResult<ArrayList<City>> result = GsonUtil.getInstance().fromJson(rawResult,
                        new TypeToken<RepResult<ArrayList<City>>>() {});
                if (result != null && result.getCode() == 0) {
                    cities.addAll(result.getResult());
                } else {
                    handleResult(result);
                }
                // The 200 and "ok" are fixed values, not taken from the HTTP response.
                callback.onSuccess(cities, 200, "ok");
            }
        });
    }
}
