/*
 * Loads post details and the two levels of replies under a post. loadFeedDetail parses the post's
 * embedded JSON content into an object before delivering it. loadTopicReplies and loadChildReplies
 * return a reply list plus the server's maxPageIndex as the third callback argument. The pageIndex
 * field and its accessors are kept for callers, while the reply loaders take the page number as an
 * argument instead of reading the field.
 */
package com.prinofen.fyoung.post;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.entities.club.ClubFeedDetailData;
import com.prinofen.fyoung.entities.club.ClubFeedPostContent;
import com.prinofen.fyoung.entities.club.ReplyChildListResultEntiy;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ClubPostModel extends ResultHandler {

	protected int pageIndex;
	private ClubFeedDetailData feedDetail;
	private ClubFeed feed = new ClubFeed();


	public ClubPostModel(int pageIndex) {

	}

	public void resetPageIndex() {
		this.pageIndex = 0;
	}

	//加载动态详情

	public void loadFeedDetail(int feedId, final HttpCallback<ClubFeedDetailData> callback){
		String rurl = ApiUrls.getPostDetailUrl();
		int uid=ShuApplication.getInstance().getUid();
		HttpRequest.post(rurl)
				.addParam("pid",feedId)
				.addParam("uid",uid)
				.execute(new NetCallback() {

					@Override
					public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
						RepResult<ClubFeedDetailData> result = (RepResult<ClubFeedDetailData>) GsonUtil.getInstance().getGson()
								.fromJson(response, new TypeToken<RepResult<ClubFeedDetailData>>() {}.getType());
						// onSuccess runs only when code is 0 and the embedded content parses. A
						// non-zero code goes to handleResult, and a parse failure is caught here.
						if (result != null && (result.getCode() == 0)){
							try {
								// This local shadows the feedDetail field, so the field is not
								// updated.
								ClubFeedDetailData feedDetail =result.getResult();
								ClubFeedPostContent postContentObj = GsonUtil.getInstance().getGson()
										.fromJson(feedDetail.getPostContent(), new TypeToken<ClubFeedPostContent>() {}.getType());

								feedDetail.setPostContentObj(postContentObj);

								callback.onSuccess(feedDetail, 200, "ok");

							} catch (Exception e) {
								e.toString();
							}

						}else{
							handleResult(result);
						}




					}

				});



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
	/** 帖子回复
	 */

	public void loadTopicReplies( int topicId, int  extra, int pageIndex, int pageSize, final HttpCallback<List<DetailReply>> callback){
		String rurl = ApiUrls.getReplyListUrl();
		// The request uses the pageIndex argument, not the field, and sends type as the constant
		// 1.
		HttpRequest.post(rurl)
		.addParam("tid", topicId)
		.addParam("pageIndex", pageIndex)
		.addParam("pageSize", pageSize)
		.addParam("type", 1)
		.addParam("uid", ShuApplication.getInstance().getUid())
		.execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				List list=new ArrayList<DetailReply>();
				RepResult<ReplyChildListResultEntiy> result = (RepResult<ReplyChildListResultEntiy>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<ReplyChildListResultEntiy>>() {}.getType());
				if (result != null && (result.getCode() == 0)){
					
					list.addAll(result.getResult().getList());
					

				}
				
				// The third argument carries maxPageIndex for paging, or 0 when the reply is
				// missing or has no result. For example, a reply with maxPageIndex 3 passes 3,
				// while an empty response passes 0 with an empty list.
				callback.onSuccess(list, 200, result != null && result.getResult() != null ? result.getResult().getMaxPageIndex() : 0);
			}

		});	
	}
	
	/** 回贴子
	 * @param pid 回复id
	 */
	
	public void loadChildReplies( int pid, int pageIndex, int pageSize, final HttpCallback<List<DetailReply>> callback){
		String rurl = ApiUrls.getChildReplyListUrl();

		
		// Children are keyed by the parent reply id pid, and unlike loadTopicReplies no type field
		// is sent.
		HttpRequest.post(rurl)
		.addParam("pid", pid)
		.addParam("pageIndex", pageIndex)
		.addParam("pageSize", pageSize)
		.addParam("uid", ShuApplication.getInstance().getUid())
		.execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				List list=new ArrayList<DetailReply>();
				RepResult<ReplyChildListResultEntiy> result = (RepResult<ReplyChildListResultEntiy>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<ReplyChildListResultEntiy>>() {}.getType());
				if (result != null && (result.getCode() == 0)){
					
					list.addAll(result.getResult().getList());
					

				}
			
		
				// The list stays empty on a non-zero code, yet onSuccess still fires, and no
				// handleResult call is made.
				callback.onSuccess(list, 200, result != null && result.getResult() != null ? result.getResult().getMaxPageIndex() : 0);
			}

		});	
	}



	/**
	 * Reads the shared ApiUrls.pageSize, the same value ClubHomeModel sends.
	 */
	public int getPageSize() {
		return ApiUrls.pageSize;
	}
}
