/*
 * Sends a like or cancel request for a target and reports the outcome through an HttpCallback. The
 * Type argument picks the endpoint, while type, targetid and the current uid go out as POST
 * fields. A parsed response goes to onSuccess with the server message, and a network error goes to
 * onFailure.
 */
package com.prinofen.fyoung.post;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ClubActionModel extends ResultHandler{
	

	public void submitTargetAction( int Type, int  targetid, int type, final HttpCallback<String>  callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("targetid", targetid+"");
		params.put("type", type+"");
		params.put("uid", ShuApplication.getInstance().getUid()+"");
		
		String addUrl=ApiUrls.getLikeAddUrl();
		String apiUrl="";
		// Example: Type 1 posts to getLikeAddUrl, while Type 0 or 2 posts to getLikeCancelUrl;
		// type is only forwarded as a form field.
		if (Type ==1)
			apiUrl=addUrl;
		else
			apiUrl=ApiUrls.getLikeCancelUrl();
		HttpRequest.post(apiUrl).params(params).execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				RepResult<String> result = (RepResult<String>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<String>>() {}.getType());
				// The server code is not checked here, so any parsed reply reaches onSuccess with
				// fixed status 200.
				callback.onSuccess(result.getMessage(), 200, "ok");
			}

		
			@Override
			public void onError(boolean arg0, HttpResponse resp, Exception e) {
				callback.onFailure(new ShuHttpException(), "erro");
			}
			

		});
	}


}
