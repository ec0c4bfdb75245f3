/*
 * Loads pages of question-and-answer replies and passes each page, with the server's maximum page
 * index, to a callback. loadReplies sends a GET with uid, onlyMe, the given page and the fixed
 * page size, and parses the body as a RepResult of QaResultEntity. It calls onSuccess after any
 * response, with an empty list when the code is not 0, and a request failure calls onFailure
 * instead. The pageIndex, maxPageIndex and replies fields are changed only by the constructor and
 * setters; loadReplies changes none of them.
 */
package com.prinofen.fyoung.qa;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.QaResultEntity;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.QaDetailReply;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QaPresenter extends ResultHandler {
	protected int pageIndex;
	private int maxPageIndex = 0;
	private ArrayList<QaDetailReply> replies = new ArrayList<QaDetailReply>();
	static int initialPage = 1;
	static int loadCount;

	public QaPresenter(int index ) {
		super();
		pageIndex = index;
	}

	public int getMaxPageIndex(){
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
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

	public ArrayList<QaDetailReply> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<QaDetailReply> replies) {
		this.replies = replies;
	}

	/**
	 * 加载历史问答
	 * @param uid   用户id
	 * @param onlyMe   onlyMe 参数
	 * @param pageIndex  页码
	 * @param callback  第三个参数为最大页码
	 */
	public void loadReplies(int uid,int onlyMe,int pageIndex,final HttpCallback<ArrayList<QaDetailReply>> callback) {
		String url = ApiUrls.getFeedbackListUrl();
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid + "");
		params.put("onlyMe", onlyMe + "");
		// This pageIndex is the method parameter, which hides the field of the same name; the
		// field is neither read nor updated here.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", getPageSize() + "");

		HttpRequest.get(url).params(params).execute(new NetCallback() {
			@Override
			public void onResponse(boolean isFromCache, String response, HttpResponse info) {
				ArrayList<QaDetailReply> replies = new ArrayList<QaDetailReply>();

				Gson gson = GsonUtil.getInstance().getGson();

				Type type = new TypeToken<RepResult<QaResultEntity>>(){}.getType();
				RepResult<QaResultEntity> rep = gson.fromJson(response, type);
				if (rep != null && rep.getCode() == 0) {
					replies.addAll(rep.getResult().getList());
				} else {
					// A null or non-zero-code response goes to the inherited handler, yet the
					// callback below still runs.
					handleResult(rep);
				}
				// The maximum page is read even on an error code when a result exists, and it
				// falls back to 0 when the body parsed to null or had no result. A reply with
				// maxPageIndex 4 gives onSuccess(list, 200, 4).
				int maxPage = (rep != null && rep.getResult() != null) ? rep.getResult().getMaxPageIndex() : 0;
				callback.onSuccess(replies, 200, maxPage);
            }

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
