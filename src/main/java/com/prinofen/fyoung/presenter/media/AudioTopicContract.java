/*
 * Pairs an audio topic screen's view with its presenter. The presenter loads the topic and its
 * reply pages, takes a new reply, and receives lifecycle and refresh or load-more events. The view
 * shows the topic, shows or appends replies, and reports loading and empty states.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.BasePresenter;
import com.prinofen.fyoung.presenter.Callback;

import java.util.List;

public interface AudioTopicContract {
    /**
     * The view receives its presenter through setPresenter.
     */
    interface TopicView extends Callback<TopicPresenter> {
        void showTopic(AudioTopic topic);

        /**
         * maxPageIndex is passed through untyped from the reply loader.
         */
        void showReplies(List<DetailReply> replies, Object maxPageIndex);

        void appendReplies(List<DetailReply> replies, Object maxPageIndex);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }

    /**
     * Extends BasePresenter and adds lifecycle hooks that implementations may leave empty.
     */
    abstract class TopicPresenter extends BasePresenter {
        abstract public void loadTopic(int audioId);

        /**
         * pageIndex is 1-based, as AudioTopicPresenter.loadTopic asks for page 1.
         */
        abstract public void loadReplies(int audioId, int pageIndex);

        abstract public void submitReply(int audioId, String content);

        abstract public void onResume();

        abstract public void onStart();

        abstract public void onStop();

        abstract public void onRefresh();

        abstract public void onLoadMore();

        abstract public void onPause();
    }
}
