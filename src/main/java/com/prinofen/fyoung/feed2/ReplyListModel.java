/*
 * Holds paging state and a reply list for a reply screen and makes no network calls. The page
 * cursor comes from the constructor or setPage. The list is exposed through getReplies and
 * replaced through setReplies. reset returns page to 0, which makes isFirstPage true, and empties
 * the list.
 */
package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.ResultHandler;

import java.util.ArrayList;

public class ReplyListModel extends ResultHandler {

    private ArrayList<DetailReply> replies = new ArrayList<DetailReply>();
    protected int page;

    public ReplyListModel(int page) {
        this.page = page;
    }

    public void reset() {
        this.page = 0;
        // Empties whichever list was last passed to setReplies, because that same object is the
        // one held.
        replies.clear();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public ArrayList<DetailReply> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<DetailReply> replies) {
        this.replies = replies;
    }

    public int getPageSize() {
        return ApiUrls.pageSize;
    }

}
