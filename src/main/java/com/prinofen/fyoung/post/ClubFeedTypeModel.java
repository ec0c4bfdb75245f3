/*
 * Fetches the tag list and reshapes it for display. Server tags 99 and 100 are dropped, and for a
 * logged-in user two local tags with those ids are inserted at positions 1 and 2. The callback
 * gets the list through onSuccess, and the list is empty when the reply is missing or has a
 * non-zero code.
 */
package com.prinofen.fyoung.post;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ClubFeedType;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ClubFeedTypeModel extends ResultHandler {
	
	/**
	 * 获取标签
	 *
	 */
	
	public void loadFeedTypes( final HttpCallback<List<ClubFeedType>> callback){
		String rurl = ApiUrls.getTagListUrl();
		HttpRequest.post(rurl).execute(new NetCallback() {
			
			@Override
			public void onResponse(boolean isPostFile, String response, HttpResponse resp) {
				RepResult<List<ClubFeedType>> result= (RepResult<List<ClubFeedType>>) GsonUtil.getInstance().getGson()
				.fromJson(response, new TypeToken<RepResult<List<ClubFeedType>>>() {}.getType());
				List<ClubFeedType> feedTypes= new ArrayList<>();
				if (result != null && result.getCode() == 0) {

					feedTypes.addAll(result.getResult());

					// 去掉99 100 类别
					for (int i = 0; i < feedTypes.size(); i++) {
						if (feedTypes.get(i).getTagid() == 99 || feedTypes.get(i).getTagid() == 100) {
							feedTypes.remove(i);
							// Stepping back after remove keeps the index on the element that
							// shifted into the freed slot, so adjacent 99 and 100 entries are both
							// removed.
							i--;
						}
					}
					if (ShuApplication.getInstance().getUid() != 0) {// 登录
						ClubFeedType attention = new ClubFeedType();
						attention.setTagid(99); //标签值
						attention.setTagname("关注"); //标签名

						attention.setReferCount(1);
						// Example: server tags [5, 99, 7] become [5, 7] and then [5, 99, 100, 7].
						// Insertion at index 1 needs at least one tag left after filtering.
						feedTypes.add(1, attention);

						ClubFeedType nursingHomeType = new ClubFeedType();
						nursingHomeType.setTagid(100);
						nursingHomeType.setTagname("我的养老院");
						nursingHomeType.setReferCount(2);
						feedTypes.add(2, nursingHomeType);
					}

				}
				else
				{

					handleResult(result);

				}

				callback.onSuccess(feedTypes, 200, "ok");
			}
			
		});
	}

}
