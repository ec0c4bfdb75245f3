/*
 * Builds the POST parameters for audio search, paged audio listing by type or theme, and a user's
 * order list. Each method parses the JSON reply into a RepResult and fills a fresh list when the
 * code is 0. Any other result goes to ResultHandler.handleResult. The page size always comes from
 * ApiUrls.pageSize, and the paged calls report the server's maxPageIndex as the callback's third
 * argument.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioListResultEntiy;
import com.prinofen.fyoung.entities.media.Order;
import com.prinofen.fyoung.entities.media.OrderListResultEntiy;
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
import java.util.List;
import java.util.Map;

/**
 * Audio search, category listing and order paging. Every reply reports through onSuccess, and
 * failed results arrive as empty lists.
 */
public class AudioRepository extends ResultHandler {

    /**
     * Public, non-static-final kind codes compared by loadAudios: 0 selects type listing and 1
     * theme listing.
     */
    public static int typeKind = 0;
    public static int themeKind = 1;


    public AudioRepository() {};

    public void reset() {}

    public void searchAudios(String keyword, int pageIndex, final HttpCallback<ArrayList<Audio>> callback) {

        String url = ApiUrls.getSearchUrl();
        Map<String,String> map=new HashMap<>();
        // Sent as given, with no trimming or encoding in this method.
        map.put("keyword",keyword);
        map.put("pageIndex",pageIndex+"");
        map.put("pageSize",getPageSize()+"");

        HttpRequest.post(url).params(map).enqueue(new NetCallback(){
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                ArrayList<Audio> audios = new ArrayList<Audio>();
                RepResult<List<Audio>> result = GsonUtil.getInstance().getGson().fromJson(rawResult,
                        (new TypeToken<RepResult<List<Audio>>>() {}).getType());
                if (result != null && result.getCode() == 0) {
                    audios.addAll(result.getResult());
                } else {
                    handleResult(result);
                }

                // Returns a fixed "ok" where the paged methods return maxPageIndex.
                callback.onSuccess(audios, 200, "ok");
            }

            @Override
            public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                callback.onFailure(new ShuHttpException(), null);
            }
        });
    }

    public void loadAudios(int kind, int categoryId, int pageIndex,
                           final HttpCallback<ArrayList<Audio>> callback) {

        // Byte listing is the default, so a kind that is neither 0 nor 1 posts to the type
        // endpoint with no parameters.
        String url = ApiUrls.getByTypeUrl();
        Map<String,String> map=new HashMap<>();
        if (kind == typeKind) {
            url = ApiUrls.getByTypeUrl();
            map.put("typeId", categoryId + "");
            map.put("pageIndex", pageIndex + "");
            map.put("pageSize", getPageSize() + "");
        } else if (kind == themeKind) {
            // Example: kind 1, categoryId 7, page 2 posts themeId=7, pageIndex=2, pageSize=20 to
            // the theme endpoint.
            map.put("themeId", categoryId + "");
            map.put("pageIndex", pageIndex + "");
            map.put("pageSize", getPageSize() + "");
            url = ApiUrls.getByThemeUrl();
        }
        HttpRequest.post(url).params(map).enqueue(new NetCallback(){
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                LogUtil.logTest("LogUtil-----------"+rawResult);
                ArrayList<Audio> audios = new ArrayList<Audio>();
                // Stays 0 when the result fails, which callers receive as the max page.
                int maxPageIndex = 0;
                RepResult<AudioListResultEntiy> result = GsonUtil.getInstance().getGson().fromJson(rawResult,
                        (new TypeToken<RepResult<AudioListResultEntiy>>() {}).getType());
                if (result != null && result.getCode() == 0) {
                    audios.addAll(result.getResult().getList());
                    maxPageIndex = result.getResult().getMaxPageIndex();
                } else {
                    handleResult(result);
                }

                // maxPageIndex travels boxed in the Object parameter, so the caller must cast it
                // to Integer.
                callback.onSuccess(audios, 200, maxPageIndex);
            }

            @Override
            public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                callback.onFailure(new ShuHttpException(), null);
            }
        });
    }

    public int getPageSize() {
        return ApiUrls.pageSize;
    };

    /**
     * Posts uid with paging. This method overrides only onResponse, so a failed exchange produces
     * no callback.
     */
    public void loadOrders(int uid, int pageIndex, final HttpCallback<ArrayList<Order>> callback) {

        String url = ApiUrls.getOrderListUrl();
        Map<String,String> map=new HashMap<>();

        map.put("uid", uid + "");
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", getPageSize() + "");

        HttpRequest.post(url).params(map).enqueue(new NetCallback(){
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                LogUtil.logTest("logUtil------"+rawResult);

                ArrayList<Order> audios = new ArrayList<Order>();
                int maxPageIndex = 0;
                RepResult<OrderListResultEntiy> result = GsonUtil.getInstance().getGson().fromJson(rawResult,
                        (new TypeToken<RepResult<OrderListResultEntiy>>() {}).getType());
                if (result != null && result.getCode() == 0) {
                    audios.addAll(result.getResult().getList());
                    // The server's max page index is passed on as the callback's third argument,
                    // as in loadAudios.
                    maxPageIndex = result.getResult().getMaxPageIndex();
                } else {
                    handleResult(result);
                }
                callback.onSuccess(audios, 200, maxPageIndex);
            }
        });
    }

}
