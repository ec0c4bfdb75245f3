/*
 * Fetches the full subject list in a single POST with no parameters and passes it to the callback.
 * The list is empty when the reply is missing or carries a non-zero code. The pageIndex and
 * subjects fields are held for callers through accessors, and loadSubjects neither reads nor fills
 * them.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.AudioSubject;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioSubjectModel extends ResultHandler {
	/**
	 * Zero is the first page, as isFirstPage and resetPageIndex treat it.
	 */
	protected int pageIndex;
	private ArrayList<AudioSubject> subjects = new ArrayList<AudioSubject>();

	
	public AudioSubjectModel(int pageIndex) {
		this.pageIndex = pageIndex;
	}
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

	public ArrayList<AudioSubject> getSubjects() {
		return subjects;
	}

	public void setSubjects(ArrayList<AudioSubject> subjects) {
		this.subjects = subjects;
	}

	//加载专题列表
	
	public void loadSubjects( final HttpCallback<ArrayList<AudioSubject>> callback){
		String rurl = ApiUrls.getThemeListUrl();
		HttpRequest.post(rurl).execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				// A fresh list is built for every reply, so results are not appended to the
				// subjects field.
				ArrayList<AudioSubject> list=new ArrayList<AudioSubject>();
				RepResult<List<AudioSubject>> result = (RepResult<List<AudioSubject>>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<List<AudioSubject>>>() {}.getType());
				if (result != null && (result.getCode() == 0)){
					
					list.addAll(result.getResult());
					

				}else{
					// Non-zero codes are handed to the inherited handleResult, and onSuccess still
					// follows with the empty list and status 200.
					handleResult(result);
				}
				
				
				callback.onSuccess(list, 200, "ok");
			}

		});
	}
	public int getPageSize() {
		return ApiUrls.pageSize;
	}
}
