/*
 * Loads community home content: focus images, and feed lists fetched either for one tag or for all
 * tags. loadFeedsByTag and loadAllFeeds only build a parameter map and funnel it into
 * loadFeedList, which parses each feed's embedded post content before returning the list. The
 * pageIndex and homeData fields are kept for callers through getters and setters, and none of the
 * load methods read or write them. Both network loaders end in onSuccess with status 200, with an
 * empty list when the reply is missing or carries a non-zero code.
 */
package com.prinofen.fyoung.post;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.entities.club.ClubFeedPostContent;
import com.prinofen.fyoung.entities.club.ClubHomeData;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubHomeModel extends ResultHandler {
    /**
     * Zero marks the first page, as isFirstPage checks, and resetPageIndex returns to it.
     */
    protected int pageIndex;
    private ClubHomeData homeData = new ClubHomeData();

    public ClubHomeModel(int pageIndex) {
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

    public ClubHomeData getHomeData() {
        return homeData;
    }

    public void setHomeData(ClubHomeData homeData) {
        this.homeData = homeData;
    }

    //加载焦点图
    public void loadFocusImages(int uid, int page, int tid, final HttpCallback<List<FoucsImag>>callback) {
        String rurl = ApiUrls.getCommunityFocusListUrl();
        // Ids below 1, such as 0 or -1, fall back to 1; for example, tid 5 is sent as 5.
        int temp = 1;
        if (tid < 1) {
            temp = 1;
        } else {
            temp = tid;
        }
        HttpRequest.post(rurl)
                .addParam("tid", temp)
                .execute(new NetCallback() {
                    @Override
                    public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
                        List list=new ArrayList<FoucsImag>();
                        RepResult<List<FoucsImag>> result = (RepResult<List<FoucsImag>>) GsonUtil.getInstance().getGson()
                                .fromJson(response, new TypeToken<RepResult<List<FoucsImag>>>() {}.getType());
                        if (result != null && (result.getCode() == 0)){

                            list.addAll(result.getResult());


                        }else{
                            // Only the focus request passes failures to handleResult; loadFeedList
                            // just returns the empty list.
                            handleResult(result);
                        }


                        callback.onSuccess(list, 200, "ok");
                    }

                });
    }

	/** 圈子首页的动态列表
	 */
	public void loadFeedList( Map<String,String> params, final HttpCallback<List<ClubFeed>> callback){
		String rurl = ApiUrls.getFeedUrl();
		HttpRequest.post(rurl).params(params).execute(new NetCallback() {
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				List<ClubFeed> feeds= new ArrayList<>();
				List<ClubFeed> list = new ArrayList<>();
				RepResult<List<ClubFeed>> result= (RepResult<List<ClubFeed>>) GsonUtil.getInstance().getGson()
						.fromJson(response, new TypeToken<RepResult<List<ClubFeed>>>() {}.getType());

				if (result != null && result.getCode() == 0) {

					// postContent arrives as a JSON string inside each feed, so it is parsed a
					// second time into ClubFeedPostContent and attached with setPostContentObj.
					for (int i = 0; i <result.getResult().size() ; i++) {
						// A feed whose content fails to parse throws into the catch and is left
						// out, so the returned list can be shorter than the server page.
						try {
							ClubFeedPostContent postContentObj = GsonUtil.getInstance().getGson()
									.fromJson(result.getResult().get(i).getPostContent(), new TypeToken<ClubFeedPostContent>() {}.getType());

							ClubFeed clubFeed=result.getResult().get(i);
							clubFeed.setPostContentObj(postContentObj);
							feeds.add(clubFeed);
						}catch (Exception e){
							e.toString();
						}



					}
					list.addAll(feeds);
				}

				callback.onSuccess(list, 200, "ok");
			}

		});
	}

	/**
	 * 根据标签获取动态列表
	 */
	public void loadFeedsByTag( String action,int flagPoint, int tagid, int lastid, int type,
								final HttpCallback<List<ClubFeed>> callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("tagid", tagid + "");
		params.put("type", type + "");
		params.put("uid", ShuApplication.getInstance().getUid() + "");
		// pageSize comes from ApiUrls.pageSize. action and flagPoint are passed through as
		// strings, so for example flagPoint 0 becomes "0".
		params.put("pageSize", getPageSize() + "");
		params.put("action", action + "");
		params.put("flagPoint", flagPoint + "");
		loadFeedList(params, callback);
	}

	public void loadAllFeeds(String action,int flagPoint, final HttpCallback<List<ClubFeed>> callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// tagid -1 is sent instead of a real tag, and unlike loadFeedsByTag no type field is
		// added.
		params.put("tagid", -1 + "");
		params.put("uid", ShuApplication.getInstance().getUid() + "");
		params.put("pageSize", getPageSize() + "");
		params.put("action", action + "");
		params.put("flagPoint", flagPoint + "");
		loadFeedList(params, callback);

	}

	public int getPageSize() {
		return ApiUrls.pageSize;
	}
}
