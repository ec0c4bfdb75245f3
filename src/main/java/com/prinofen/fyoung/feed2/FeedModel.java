/*
 * Contract for a paged feed source: a page cursor, the list of feeds loaded so far, a page size,
 * and loadFeeds, which FeedListModel implements on top of fetchFeeds.
 */
package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public interface FeedModel {

    void setPage(int page);

    void reset();

    void loadFeeds(HttpCallback<List<Feed>> callback);

    ArrayList<Feed> getFeeds();

    void setFeeds(ArrayList<Feed> feeds);

    int getPage();

    int getPageSize();

    boolean isFirstPage();
}
