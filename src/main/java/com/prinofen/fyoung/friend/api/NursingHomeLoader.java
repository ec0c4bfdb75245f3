/*
 * Fetches the Nursinghome list for a cityId and delivers it through an HttpCallback. A code-0
 * RepResult fills the list; anything else goes to handleResult. The callback still receives
 * onSuccess with the list, empty on failure.
 */
package com.prinofen.fyoung.friend.api;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.Nursinghome;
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

public class NursingHomeLoader extends ResultHandler {

    public void loadNursingHomes(int cityId,final HttpCallback<ArrayList<Nursinghome>> callback) {
        String url = ApiUrls.getNursingHomeListUrl();
        Map<String,String> map=new HashMap<>();
        map.put("cityId",cityId+"");
        // No onFailure override, so a failed exchange produces no callback from this class.
        HttpRequest.post(url).params(map).enqueue(new NetCallback() {
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                ArrayList<Nursinghome> nursingHomes = new ArrayList<Nursinghome>();
                RepResult<ArrayList<Nursinghome>> result = GsonUtil.getInstance().fromJson(rawResult,
                        new TypeToken<RepResult<ArrayList<Nursinghome>>>() {});
                if (result != null && result.getCode() == 0) {
                    nursingHomes.addAll(result.getResult());
                } else {
                    handleResult(result);
                }
                // The status 200 and "ok" are fixed values, whatever the server answered.
                callback.onSuccess(nursingHomes, 200, "ok");
            }
        });
    }

}
