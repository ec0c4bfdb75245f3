/*
 * Fetches the nearby activity list for the current user and passes it to a callback with pinned
 * entries first. loadEvents sends a GET carrying only the uid and parses the body as a RepResult
 * of ActivityEventListResult. It marks each entry from getTops with item type 1 and appends the
 * regular list after them. A null parse or a non-zero code goes to the inherited handleResult and
 * still reaches the callback as a success with an empty list. The page index held here is only
 * stored and read through the accessors; loadEvents does not use it.
 */
package com.prinofen.fyoung.nearby;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.nearby.ActivityEvent;
import com.prinofen.fyoung.entities.nearby.ActivityEventListResult;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbyEventPresenter extends ResultHandler {
	protected int pageIndex;
	private ArrayList<ActivityEvent> nearbyEvents = new ArrayList<ActivityEvent>();

	public NearbyEventPresenter(int index) {
		super();
		pageIndex = index;
	}

	public void resetPageIndex() {
		pageIndex = 0;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean isFirstPage() {
		return 0 == pageIndex;
	}

	/**
	 * 加载活动列表
	 * 
	 * @param pageIndex
	 *            页码（未使用）
	 * @param pageSize
	 *            每页记录数（未使用）
	 * @param callback
	 *            返回活动列表，置顶活动在前
	 */
	public void loadEvents(int pageIndex, int pageSize,
			final HttpCallback<ArrayList<ActivityEvent>> callback) {

		Map<String, String> params = new HashMap<>();
		params.put("uid", ShuApplication.getInstance().getUid() + "");
		String url = ApiUrls.getActivityListUrl();
		HttpRequest.get(url).params(params)
				.execute(new NetCallback() {
					@Override
					public void onResponse(boolean isFromCache, String response, HttpResponse info) {
						ArrayList<ActivityEvent> events = new ArrayList<ActivityEvent>();

						Gson gson = GsonUtil.getInstance().getGson();
						Type type = new TypeToken<RepResult<ActivityEventListResult>>() {}.getType();
						RepResult<ActivityEventListResult> rep = gson.fromJson(response, type);
					if (rep != null && rep.getCode() == 0) {
							events.addAll(rep.getResult().getTops());
							// The loop runs before the regular list is appended, so only the top
							// entries get item type 1. For example, 2 tops and 5 regular items
							// give indices 0–1 typed 1, and indices 2–6 are left as parsed.
							for (int i = 0;i<events.size();i++) {
								events.get(i).setItemType(1);
							}
					events.addAll(rep.getResult().getList());
					} else {
							handleResult(rep);
						}
						callback.onSuccess(events, 200, "ok");
					}
				});
	}

	public int getPageSize() {
		return ApiUrls.pageSize;
	}

}
