/*
 * Base feed model that keeps the loaded feeds and a paging cursor, and leaves the actual request
 * to subclasses through fetchFeeds. loadFeeds wraps the caller's callback. On success it appends
 * the returned feeds, notifies the caller, and then moves the cursor to the last feed's id. reset
 * clears both the list and the cursor.
 */
package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedListModel implements FeedModel {

    private ArrayList<Feed> feeds = new ArrayList<Feed>();
    protected int page;

    public FeedListModel(int page) {
        this.page = page;
    }

    @Override
    public void reset() {
        this.page = 0;
        feeds.clear();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public boolean isFirstPage() {
        // After a load, page holds a feed id rather than a page number, so this is true only
        // before the first non-empty load or after reset.
        return page == 0;
    }

    @Override
    public ArrayList<Feed> getFeeds() {
        // Returns the held list itself, so any change the caller makes is seen by the model and by
        // reset.
        return feeds;
    }

    @Override
    public void setFeeds(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }

    @Override
    public void loadFeeds(final HttpCallback<List<Feed>> callback) {
        fetchFeeds(new HttpCallback<List<Feed>>() {
            @Override
            public void onSuccess(List<Feed> ret, int code, Object data) {
                // With no caller callback the batch is dropped: feeds are not appended and the
                // cursor does not move.
                if (callback == null) {
                    return;
                }
                if (ret != null) {
                    feeds.addAll(ret);
                }
                // The caller always receives true as data, whatever fetchFeeds passed.
                callback.onSuccess(ret, code, true);

                // The cursor moves after the caller is notified, so getPage still returns the old
                // cursor inside onSuccess. A null or empty batch leaves it unchanged.
                if (ret != null && !ret.isEmpty()) {
                    Feed feed = ret.get(ret.size() - 1);
                    setPage(feed.getFeed_id());
                }
            }

            @Override
            public void onFailure(ShuHttpException e, Object data) {
                if (callback != null) {
                    callback.onFailure(e, data);
                }
            }
        });
    }

    protected abstract void fetchFeeds(HttpCallback<List<Feed>> callback);
}
