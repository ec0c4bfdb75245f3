/*
 * Presents one audio topic: it fetches the topic from an AudioDetailModel and its replies from a
 * ReplyChildModel and forwards both to the view. loadTopic starts the topic request and the first
 * reply page together. loadReplies fetches later pages, which are appended. The lifecycle, refresh
 * and load-more hooks do nothing. Failed requests are ignored, so the view gets no call for them.
 */
package com.prinofen.fyoung.presenter.media;

import android.content.Context;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.feed2.AudioDetailModel;
import com.prinofen.fyoung.feed2.ReplyChildModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import java.util.List;

public class AudioTopicPresenter extends AudioTopicContract.TopicPresenter {
    private AudioDetailModel repository;
    private AudioTopicContract.TopicView view;
    private ReplyChildModel replyRepository;

    public AudioTopicPresenter(Context context,
                               AudioTopicContract.TopicView audioTopicView,
                               String packageName,AudioDetailModel repository,ReplyChildModel replyRepository) {
        this.view=audioTopicView;
        this.repository=repository;
        this.replyRepository=replyRepository;
        // Registers with the view last, after the repositories are assigned.
        view.setPresenter(this);
    }

    @Override
    public void onResume() {

    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void loadTopic(int audioId) {
        // The topic and first-page requests run independently, so showTopic and showReplies may
        // arrive in either order.
        repository.loadAudioTopic(audioId,new HttpCallback<AudioTopic>(){
            @Override
            public void onSuccess(AudioTopic audioTopic, int code, Object o) {
                view.showTopic(audioTopic);
            }

            @Override
            public void onFailure(ShuHttpException errors, Object o) {

            }
        });
        // Always requests page 1 with ApiUrls.pageSize, and the reply replaces what the view
        // shows.
        replyRepository.loadReplies(audioId,1,ApiUrls.pageSize,new HttpCallback<List<DetailReply>>() {
            @Override
            public void onSuccess(List<DetailReply> results, int code, Object maxPageIndex) {
                view.showReplies(results,maxPageIndex);
            }

            @Override
            public void onFailure(ShuHttpException errors, Object o) {

            }
        });
    }

    @Override
    public void loadReplies(int audioId,int page) {
        // The results are appended whatever page is asked for, so reloading page 1 through here
        // duplicates rows.
        replyRepository.loadReplies(audioId,page,ApiUrls.pageSize,new HttpCallback<List<DetailReply>>() {
            @Override
            public void onSuccess(List<DetailReply> results, int code, Object maxPageIndex) {
                view.appendReplies(results,maxPageIndex);
            }

            @Override
            public void onFailure(ShuHttpException errors, Object o) {

            }
        });
    }

    @Override
    public void submitReply(int audioId, String content) {

    }
}
