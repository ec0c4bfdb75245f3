/*
 * Loads the schedule for a time window and also tracks a page index for callers. loadFmByTime
 * reports every reply through onSuccess and tells success from failure by the status argument.
 * Transport errors go to onFailure.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.FmResultEntity;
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

public class FmModel extends ResultHandler {
	private int count = 0;
	/**
	 * Zero is the first page, as isFirstPage and resetPageIndex treat it.
	 */
	protected int pageIndex;

	public void resetPageIndex() {
		this.pageIndex = 0;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean isFirstPage() {
		return pageIndex == 0;
	}

	public void loadFmByTime(String startTime, String endTime, final HttpCallback<FmResultEntity> callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		String url = ApiUrls.getScheduleListUrl();
		// Both bounds are sent only when startTime is non-empty, and endTime goes with it
		// unchecked. A null or empty startTime sends no fields at all.
		if (startTime != null && !startTime.isEmpty()) {
			params.put("startTime", startTime);
			params.put("endTime", endTime);
		}
		HttpRequest.post(url).params(params).execute(new NetCallback() {

			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {

				RepResult<FmResultEntity> result = (RepResult<FmResultEntity>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<FmResultEntity>>() {
						}.getType());
				if (result != null && (result.getCode() == 0)) {
					callback.onSuccess(result.getResult(), 200, "ok");
				} else {
					handleResult(result);
					// Callers must check the status: 400 with "fail" marks a non-zero code or
					// missing reply, and the payload can be null.
					callback.onSuccess(result != null ? result.getResult() : null, 400, "fail");
				}
			}

			@Override
			public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
				callback.onFailure(new ShuHttpException(), null);
			}

		});
	}
}
