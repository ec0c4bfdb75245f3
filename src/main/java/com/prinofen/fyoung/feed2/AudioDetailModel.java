/*
 * Holds a paging position and a reply list for an audio detail screen, and fetches a single audio
 * topic from the server. loadAudioTopic sends audioid and the current user's uid as query
 * parameters. It parses the body into a RepResult<AudioTopic> with the shared Gson, then calls
 * onSuccess with the topic on code 0 and onFailure otherwise. The page field is only set and read
 * here; reset returns it to 0 and empties replies, after which isFirstPage is true.
 */
package com.prinofen.fyoung.feed2;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.util.ArrayList;

public class AudioDetailModel extends ResultHandler {

    private AudioTopic topic = new AudioTopic();

    private ArrayList<DetailReply> replies = new ArrayList<DetailReply>();
    protected int page;
    protected int type;

    public AudioDetailModel(int type) {
        this.type = type;
    }

    public void reset() {
        this.page = 0;
        replies.clear();
    }

    /**
     * On a non-zero code handleResult runs, and the callback then receives a failure.
     */
    public void loadAudioTopic(final int audioid, final HttpCallback<AudioTopic> callback) {

        HttpRequest.get(ApiUrls.getAudioUrl()).addParam("audioid", audioid).addParam("uid", ShuApplication.getInstance().getUid()).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {
                try {
                    LogUtil.d("LogUtil-----------" + rawResult);
                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson builds an AudioTopic inside the RepResult instead of a raw map.
                    final RepResult<AudioTopic> result = (RepResult<AudioTopic>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<AudioTopic>>() {}.getType());

                    // A null result, such as Gson returns for an empty body, falls to the else
                    // branch, so handleResult can be passed null.
                    if (result != null && result.getCode() == 0) {
                        AudioTopic audioTopic = result.getResult();
                        callback.onSuccess(audioTopic, 200, "ok");
                    } else {
                        handleResult(result);
                        callback.onFailure(new ShuHttpException(), null);
                    }
                } catch (Exception e) {
                    // Any exception in the try block becomes a new ShuHttpException without the
                    // original as its cause. This includes an exception thrown from inside
                    // callback.onSuccess.
                    callback.onFailure(new ShuHttpException(), null);
                }
            }
        });
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /**
     * page starts at 0 because the constructor leaves it unset, so this is true after
     * construction, after reset, or after setPage(0).
     */
    public boolean isFirstPage() {
        return page == 0;
    }

    /**
     * The size is the app-wide ApiUrls.pageSize and does not depend on type.
     */
    public int getPageSize() {
        return ApiUrls.pageSize;
    }
}
