/*
 * A FeedListModel whose page size is fixed at 24 rather than ApiUrls.pageSize; the list and paging
 * state come from FeedListModel.
 */
package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.net.HttpCallback;

import java.util.List;

public class DefaultFeedModel extends FeedListModel {

    public DefaultFeedModel(int page) {
        super(page);
    }

    @Override
    public void fetchFeeds(HttpCallback<List<Feed>> callback) {

    }

    @Override
    public int getPageSize() {
        return 24;
    }
}
