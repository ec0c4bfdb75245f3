/*
 * Builds the data for the audio home screen. loadFocusImages fetches the focus images by itself.
 * loadHome asks a bulk endpoint for three audio lists in one request and merges them into one flat
 * list. In that list, a non-empty recommend or choosing section starts with a header Audio marked
 * istip and is followed by its items. Recent items come last and get a header only on page 1. Both
 * loaders report a server error through onSuccess with empty lists rather than onFailure, after
 * handleResult has run.
 */
package com.prinofen.fyoung.feed2;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioHomeData;
import com.prinofen.fyoung.entities.media.AudioListResultEntiy;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioHomeModel extends ResultHandler {

    protected int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public AudioHomeData getHomeData() {
        return homeData;
    }

    public void setHomeData(AudioHomeData homeData) {
        this.homeData = homeData;
    }

    /**
     * Starts as an empty AudioHomeData, so getHomeData returns null only after setHomeData(null);
     * loadHome builds its own AudioHomeData and leaves this field alone.
     */
    private AudioHomeData homeData = new AudioHomeData();

    public void loadFocusImages(final HttpCallback<ArrayList<FoucsImag>> callback) {
        HttpRequest.get(ApiUrls.getFocusListUrl()).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {

                // Starts empty, so a non-zero code still gives the callback an empty list rather
                // than null.
                ArrayList<FoucsImag> list = new ArrayList<FoucsImag>();

                final RepResult<List<FoucsImag>> result = (RepResult<List<FoucsImag>>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<List<FoucsImag>>>() {}.getType());

                if (result != null && result.getCode() == 0) {
                    // On code 0 the result list must be non-null, because addAll on null throws.
                    list.addAll(result.getResult());
                } else {
                    handleResult(result);
                }

                // Status 200 is reported whether or not the server succeeded; on failure the list
                // is empty.
                callback.onSuccess(list, 200, "ok");
            }
        });
    }

    public void loadHome(int page, final HttpCallback<AudioHomeData> callback) {
        // Stored before the request is sent, so getPageIndex returns the page just asked for even
        // before the response arrives.
        this.pageIndex = page;

        // Three endpoint paths joined by commas; the query applies only to the last one. For
        // example, page 2 with a page size of 10 ends in recentlist?pageIndex=2&pageSize=10.
        String urls =  "/api/audio/recommendList,/api/audio/choosingList,/api/audio/recentlist?pageIndex=" + page
            + "&pageSize="
            + getPageSize();

        String encodedUrls = "";
        try {
            // The whole string, including commas, ? and &, is percent-encoded so it travels as a
            // single value of the urls parameter.
            encodedUrls = URLEncoder.encode(urls, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
        HttpRequest.get(ApiUrls.getBulkUrl()).addParam("urls", encodedUrls).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {

                List<Audio> recommendlist = new ArrayList<Audio>();
                List<Audio> choosinglist = new ArrayList<Audio>();
                List<Audio> recentlist = new ArrayList<Audio>();

                // Counts the items of the recent page only, with no headers and none of the other
                // two sections.
                int recentlistsise = 0;

                // Nothing in this method fills the list, so the home data carries an empty focus
                // list.
                ArrayList<FoucsImag> FoucsImaglist = new ArrayList<FoucsImag>();

                // The bulk reply maps each key to its own nested RepResult JSON. Each value is
                // kept as a raw JsonElement so it can be parsed below with its own type.
                final RepResult<HashMap<String, JsonElement>> result = (RepResult<HashMap<String, JsonElement>>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<HashMap<String, JsonElement>>>() {}.getType());

                if (result != null && result.getCode() == 0) {
                    HashMap<String, JsonElement> map = result.getResult();

                    // HashMap iteration order is unspecified, so each section is collected into
                    // its own list and the sections are put in order after the loop.
                    for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                        String key = entry.getKey();

                        if(key.contains("focuslist")){
                            continue;
                        }

                        JsonElement jsonEle = entry.getValue();
                        System.out.println(key + "---" + jsonEle);

                        // A fresh header item is made for each entry, and it is added only when
                        // its section turns out non-empty.
                        Audio audio =new Audio();
                        audio.setIstip(true);

                        // Keys are matched by substring, so a key that still carries the path's
                        // query string matches too.
                        if (key.contains("recommendList")) {

                            RepResult<ArrayList<Audio>> audioMap = (RepResult<ArrayList<Audio>>) GsonUtil.getInstance().getGson().fromJson(jsonEle.toString(), new TypeToken<RepResult<ArrayList<Audio>>>() {}.getType());
                            if (audioMap != null && audioMap.getCode() == 0) {

                                if(audioMap.getResult().size()>0){
                                    audio.setTip("推荐");
                                    recommendlist.add(audio);
                                    recommendlist.addAll(audioMap.getResult());
                                }
                            }
                        } else if (key.contains("choosingList")) {

                            RepResult<ArrayList<Audio>> audioMap = (RepResult<ArrayList<Audio>>) GsonUtil.getInstance().getGson().fromJson(jsonEle.toString(), new TypeToken<RepResult<ArrayList<Audio>>>() {}.getType());
                            if (audioMap != null && audioMap.getCode() == 0) {
                                if(audioMap.getResult().size()>0){
                                    audio.setTip("精选");
                                    choosinglist.add(audio);
                                    choosinglist.addAll(audioMap.getResult());
                                }

                            }
                        } else if (key.contains("recentlist")) {

                            // Unlike the other two sections, which are plain arrays, the recent
                            // section is wrapped in an AudioListResultEntiy with a getList.
                            RepResult<AudioListResultEntiy> audioMap = (RepResult<AudioListResultEntiy>) GsonUtil.getInstance().getGson().fromJson(jsonEle.toString(), new TypeToken<RepResult<AudioListResultEntiy>>() {}.getType());
                            if (audioMap != null && audioMap.getCode() == 0) {
                                if(audioMap.getResult().getList().size()>0){
                                    // Counts real items only; the header added just below is left
                                    // out.
                                    recentlistsise = audioMap.getResult().getList().size();
                                    audio.setTip("最新");
                                    // The page is the one captured when the request was made, so
                                    // an overlapping loadHome call does not change which page
                                    // gets headers and merged sections.
                                    if(page==1){
                                        recentlist.add(audio);
                                    }

                                    recentlist.addAll(audioMap.getResult().getList());
                                }

                            }
                        }

                    }

                } else {
                    handleResult(result);
                }

                AudioHomeData data = new AudioHomeData();
                data.setRecentlistSise(recentlistsise);
                // On page 1 the sections are inserted at index 0 in reverse, giving recommend,
                // choosing, recent. For example, 2 recommend, 3 choosing and 10 recent items give
                // 3 + 4 + 11 = 18 entries. Later pages carry only recent items without a header.
                if(page==1){
                    recentlist.addAll(0,choosinglist);
                    recentlist.addAll(0,recommendlist);
                }
                data.setAudiolist(recentlist);
                data.setFoucsImaglist(FoucsImaglist);
                // The maximum page index is always 9999 here and does not come from the server.
                data.setMaxPageIndex(9999);
                data.setCurrentPageIndex(page);
                callback.onSuccess(data, 200, "ok");
            }
        });
    }

    /**
     * The same app-wide size is sent as pageSize in loadHome.
     */
    public int getPageSize() {
        return ApiUrls.pageSize;
    }
}
