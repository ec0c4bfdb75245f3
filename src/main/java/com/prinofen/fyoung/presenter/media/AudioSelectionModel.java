/*
 * Requests one page of an audio's selection list and returns the items together with the server's
 * maxPageIndex. The uid, audio id, requested page and shared page size go out as POST fields. The
 * raw reply is logged before parsing.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.AudioSelection;
import com.prinofen.fyoung.entities.media.AudioSelectionsResultEntiy;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioSelectionModel extends ResultHandler {
	
	//加载精选书单列表

	public void loadAudioSelections(int audioId, int pageIndex,  final HttpCallback<ArrayList<AudioSelection>> callback){
		String rurl = ApiUrls.getMp3ListUrl();
		// All values are sent as strings, so audioId 12 and pageIndex 0 become "12" and "0".
		// pageSize is ApiUrls.pageSize.
		Map<String,String> params = new HashMap<>();
		params.put("uid", ShuApplication.getInstance().getUid()+"");
		params.put("audioid", audioId+"");
		params.put("pageIndex", pageIndex+"");
		params.put("pageSize", getPageSize()+"");
		HttpRequest.post(rurl)
		.params(params)
		.execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				LogUtil.d("LogUtil-----------"+response);
				ArrayList<AudioSelection> list=new ArrayList<>();
				RepResult<AudioSelectionsResultEntiy> result = (RepResult<AudioSelectionsResultEntiy>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<AudioSelectionsResultEntiy>>() {}.getType());
				// maxPage stays 0 unless the reply has code 0. On other codes, handleResult runs
				// and callers then see an empty list with 0.
				int maxPage = 0;
				if (result != null && (result.getCode() == 0)){
					
					list.addAll(result.getResult().getList());
					maxPage = result.getResult().getMaxPageIndex();
					

				}else{
					handleResult(result);
				}
				
				
				callback.onSuccess(list, 200, maxPage);
			}

			// Transport failures go to onFailure with a fresh ShuHttpException and no extra
			// object, separate from server-side error codes.
			@Override
			public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
				callback.onFailure(new ShuHttpException(), null);
			}

		});
	}
	public int getPageSize() {
		return ApiUrls.pageSize;
	}
}
