/*
 * Fetches one page of child replies for a reply thread and passes the server's maxPageIndex along
 * with the list. loadReplies takes the thread id, page index and page size as arguments rather
 * than from the page field. It sends type 2 and the current uid as well. A parse error or a
 * missing result body goes to onFailure with the exception attached as the cause. The page field
 * is read by getPage and isFirstPage and zeroed by reset.
 */
package com.prinofen.fyoung.feed2;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ReplyChildListResultEntiy;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyChildModel extends ResultHandler {

    private ArrayList<DetailReply> replies = new ArrayList<DetailReply>();
    protected int page;
    protected int type;

    public ReplyChildModel(int type) {
        this.type = type;
    }

    public void reset() {
        this.page = 0;
        replies.clear();
    }

    public void setPage(int page) {
    }

    public int getPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public void loadReplies(final int tfid, final int pageIndex, final int pageSize, final HttpCallback<List<DetailReply>> callback) {

        // The tfid argument is sent under the name tid.
        HttpRequest.get(ApiUrls.getReplyListUrl()).addParam("tid", tfid).addParam("type", "2").addParam("pageIndex", pageIndex).addParam("pageSize", pageSize).addParam("uid", ShuApplication.getInstance().getUid()).execute(new NetCallback() {
            @Override
            public void onResponse(boolean b, String rawResult, HttpResponse response) {

                // Starts empty, so a non-zero code that still comes with a result body ends in
                // onSuccess with an empty list.
                List<DetailReply> list = new ArrayList<DetailReply>();
                int maxPageIndex;
                try {
                    final RepResult<ReplyChildListResultEntiy> result = (RepResult<ReplyChildListResultEntiy>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<ReplyChildListResultEntiy>>() {}.getType());

                    if (result != null && result.getCode() == 0) {

                        // A null list inside a code-0 result makes addAll throw, which also ends
                        // in onFailure.
                        list.addAll(result.getResult().getList());

                    } else {
                        handleResult(result);
                    }
                    // Runs in both branches. A null result or a null body therefore throws here
                    // and is turned into onFailure below. For example, code 3 with a body whose
                    // maxPageIndex is 5 reports an empty list and 5.
                    maxPageIndex = result.getResult().getMaxPageIndex();

                } catch (Exception e) {
                    // The caught exception is passed on to the caller.
                    ShuHttpException error = new ShuHttpException();
                    error.initCause(e);
                    callback.onFailure(error, null);
                    return;
                }
                // The third argument is maxPageIndex, boxed as an Integer, rather than a status
                // text.
                callback.onSuccess(list, 200, maxPageIndex);

            }
        });

    }

    public int getPageSize() {
        return ApiUrls.pageSize;
    }
}
