/*
 * Defines the contract between the view and the presenter for a paged feed screen. The presenter
 * drives refresh, loadMore and reload, along with like, unlike and delete on single feeds. The
 * view responds with loading, error and empty states. It replaces its list through showFeeds,
 * extends it through appendFeeds, and redraws a single item through updateFeed.
 */
package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.feed.FeedAdapter;
import com.prinofen.fyoung.presenter.BasePresenter;
import com.prinofen.fyoung.presenter.Callback;

import java.util.List;

public interface FeedContract {

    interface FeedView extends Callback<FeedPresenter> {
        void showLoading();

        void appendFeeds(List<Feed> feeds, boolean hasMore);

        void showFeeds(List<Feed> feeds, boolean hasMore);

        void updateFeed(Feed feed);

        void hideLoading();

        void showError();

        void showEmpty();
    }

    abstract class FeedPresenter extends BasePresenter {
        public abstract void refresh();

        public abstract void loadMore();

        public abstract void likeFeed(int position, Feed feed, int type, FeedAdapter.FeedHolder holder);

        public abstract void deleteFeed(Feed feed, int position);

        public abstract void unlikeFeed(int position, Feed feed, int type, FeedAdapter.FeedHolder holder);

        public abstract void reload();
    }
}
