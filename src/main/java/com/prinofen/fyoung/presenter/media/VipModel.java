/*
 * Both requests post the current uid, log the raw reply, and parse it into a RepResult before
 * deciding what to return. The list request unwraps VIPList.getData into a new list and reports it
 * through onSuccess even when empty. The time request reports only on code 0 and otherwise just
 * calls the inherited handleResult.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.VIPBean;
import com.prinofen.fyoung.entities.VIPList;
import com.prinofen.fyoung.entities.VIPTimeBean;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Loads the VIP list and the VIP current and expiry times for the uid from getUid.
 */
public class VipModel extends ResultHandler {
	
	/**
	 * VIP列表
	 *
	 */
	
	public void loadVipList(final HttpCallback<ArrayList<VIPBean>> callback){
		String rurl = ApiUrls.getDateListUrl();
		HttpRequest.post(rurl)
		.addParam("uid", ShuApplication.getInstance().getUid())
		.execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				// Logging happens before parsing, so a reply that fails to parse still shows in
				// the log.
				LogUtil.d("logUtil------"+response);
				ArrayList<VIPBean> list=new ArrayList<VIPBean>();
				RepResult<VIPList> result = (RepResult<VIPList>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<VIPList>>() {}.getType());
				if (result != null && (result.getCode() == 0)){
					
					// Items come from the data field of the VIPList wrapper, so the result must
					// carry a non-null data list for addAll to work.
					list.addAll(result.getResult().getData());
					

				}else{
					handleResult(result);
				}
				
				
				callback.onSuccess(list, 200, "ok");
			}

		});
	}
	
	/**
	 * VIP 的现在时间与到期时间
	 */

	public void loadVipTime( final HttpCallback<VIPTimeBean> callback){
		String rurl = ApiUrls.getVipTimeUrl();
		HttpRequest.post(rurl)
		.addParam("uid", ShuApplication.getInstance().getUid())
		.execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				LogUtil.d("logUtil------"+response);
				RepResult<VIPTimeBean> result = (RepResult<VIPTimeBean>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<VIPTimeBean>>() {}.getType());
				if (result != null && (result.getCode() == 0)){
					
					
					// Only this branch reaches the callback, so callers waiting on loadVipTime get
					// no call when the code is non-zero.
					callback.onSuccess(result.getResult(), 200, "ok");
				}else{
					handleResult(result);
				}
				
				
				
			}

		});
	}
}
