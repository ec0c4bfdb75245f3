/*
 * Posts cuid, type and the current uid as fuid to the follow endpoint. It then hands the server
 * message to the callback together with a flag derived from type.
 */
package com.prinofen.fyoung.post;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ClubFollowModel extends ResultHandler {

	public void changeFollow(int cuid, int type, final HttpCallback<String> callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("cuid", cuid + "");
		params.put("type", type + "");
		params.put("fuid", ShuApplication.getInstance().getUid() + "");
		String url = ApiUrls.getFollowUserUrl();
		HttpRequest.post(url).params(params).execute(new NetCallback() {

			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				RepResult<String> result = (RepResult<String>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<String>>() {
						}.getType());
				// Type 1 yields 0 and any other type, such as 2, yields 1. Because type is read
				// inside the anonymous callback, it must stay effectively final.
				int i=0;
				if (type ==1)
					i=0;
				else
					i=1;
				callback.onSuccess(result.getMessage(), 200, i);
			}

		});
	}

}
