/*
 * Drives a single-column audio list for one theme, loaded through AudioRepository with themeKind.
 * onCreate reads themeId from the fragment arguments; onViewCreated builds the top bar, refresh
 * header and list, then runs onRefresh 200 ms later. onRefresh and the pull-down gesture both call
 * loadAudios, which replaces the list with page 1, while the scroll listener calls loadMoreAudios
 * to add later pages. The load-more listener's hasMore flag, which both loaders set, decides
 * whether scrolling asks for another page.
 */
package com.prinofen.fyoung.fragment.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.presenter.media.AudioRepository;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Single-column list of audios for the theme given in the "themeId" argument. Pull-down reloads
 * page 1, and scrolling appends the following pages. The adapter's pageIndex holds the last loaded
 * page and pageCount holds the page total.
 */
public class AudioListFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<Audio>, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView feedList;
    private LinearLayoutManager layoutManager;

    private AudioFeedAdapter feedAdapter;
    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;
    private PtrFrameLayout refreshLayout;

    private AudioRepository audioLoader;

    private int themeId;
    private ArrayList<Audio> audios = new ArrayList<>();

    public static Bundle newArguments(int type, int id, ArrayList<Audio> audios, int topicNum, boolean showTag) {
        Bundle argument = new Bundle();
        return argument;
    }

    /**
     * Valid only after onViewCreated, because layoutManager is created in initList; before that
     * the field is null.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing themeId key yields 0, the default of
        // Bundle.getInt.
        themeId = getArguments().getInt("themeId");
        audioLoader = new AudioRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopBar(view);
        initRefreshLayout(view);
        initList(view);
        // The first load runs 200 ms after the views exist, posted through refreshLayout.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200L);
    }

    private void initTopBar(View view) {
        TextView title = (TextView) view.findViewById(R.id.top_title);
        // Sets a fixed title; back-button taps go to onClick, which calls finish().
        title.setText("主题音频");
        view.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * Loads page 1 and replaces the adapter's data. Unlike the category feed, load-more here
     * depends only on the page total: exData 3 gives pageIndex 1 below 3, so paging stays on,
     * while exData 1 turns it off.
     */
    public void loadAudios() {
        audioLoader.loadAudios(AudioRepository.themeKind, themeId, 1, new HttpCallback<ArrayList<Audio>>() {
            @Override
            public void onSuccess(ArrayList<Audio> result, int code, Object exData) {
                // Clears and refills the adapter's own list from getData(); the audios field takes
                // no part in this.
                feedAdapter.getData().clear();
                feedAdapter.appendData(result);
                // exData must be an Integer holding the page total.
                int maxIndex = (int) exData;
                feedAdapter.pageIndex = 1;
                feedAdapter.pageCount = maxIndex;
                if (feedAdapter.pageIndex >= feedAdapter.pageCount) {
                    loadMoreListener.setHasMore(false);
                } else {
                    loadMoreListener.setHasMore(true);
                }
                feedAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }
            @Override
            public void onFailure(ShuHttpException e, Object exData) {
                // On failure only the refresh header stops; items, page counters and hasMore keep
                // their previous values.
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Shows a single Audio whose id is set to -999 in a new local list, hides the load-more footer
     * and switches load-more off.
     */
    public void showEmptyPlaceholder() {
        Audio emptyPlaceholder = new Audio();
        emptyPlaceholder.setId(-999);
        ArrayList<Audio> topics = new ArrayList<>();
        topics.add(emptyPlaceholder);
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        feedAdapter.setDataList(topics);
        refreshLayout.refreshComplete();
        loadMoreListener.setHasMore(false);
    }

    public void loadMoreAudios() {
        if (feedAdapter.pageIndex < feedAdapter.pageCount) {
            // Asks for page pageIndex + 1. With pageIndex 1 and pageCount 3, this fetches page 2.
            audioLoader.loadAudios(AudioRepository.themeKind, themeId, feedAdapter.pageIndex + 1, new HttpCallback<ArrayList<Audio>>() {
                @Override
                public void onSuccess(ArrayList<Audio> result, int code, Object exData) {
                    // exData again carries the page total and overwrites pageCount.
                    int maxIndex = (int) exData;
                    feedAdapter.addData(result, -1);
                    feedAdapter.pageCount = maxIndex;
                    feedAdapter.pageIndex++;
                    feedAdapter.notifyDataSetChanged();
                    // Paging stops at the last page or on a short page: a full page 2 of 3 keeps
                    // it on, and page 3 of 3 turns it off. Unlike the category feed, items are not
                    // marked TYPE_HORIZONTAL here.
                    if (feedAdapter.pageIndex >= feedAdapter.pageCount) {
                        loadMoreListener.setHasMore(false);
                    } else if (result.size() < audioLoader.getPageSize()) {
                        loadMoreListener.setHasMore(false);
                    } else {
                        loadMoreListener.setHasMore(true);
                    }
                    refreshLayout.refreshComplete();
                }
                @Override
                public void onFailure(ShuHttpException e, Object exData) {
                    // Failure leaves pageIndex unchanged, so the next load-more asks for the same
                    // page.
                    refreshLayout.refreshComplete();
                }
            });
        } else {
            loadMoreListener.setHasMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position, Audio data, int subType, int subTypePos, BaseListAdapter.ClickInfo clickInfo) {
        openAudioDetail(position, data);
    }


    /**
     * Uses the same Bundle keys and start call as the category feed's detail opener.
     */
    private void openAudioDetail(int position, Audio data) {
        Bundle bundle = new Bundle();
        bundle.putInt("audioid", data.getAudioId());
        bundle.putString("audio_title", data.getTitle());
        bundle.putString("audio_cover", data.getCoverUrl());
        bundle.putString("audio_narrator", data.getNarrator());
        bundle.putString("audio_mp3url", data.getPlayMp3());
        AudioDetailActivity.startDetailWithBundle(getActivity(), bundle, hashCode());
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        ShuuuuRefreshHeader refreshHeaderView = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(refreshHeaderView);
        try {
            refreshLayout.addPtrUIHandler(refreshHeaderView);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        refreshLayout.disableWhenHorizontalMove(true);
        // Pull-down calls loadAudios directly, which does the same work as onRefresh.
        refreshLayout.setPtrHandler(new com.prinofen.fyoung.commonbase.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout container) {
                loadAudios();
            }
        });
    }

    private void initList(View view) {
        feedList = (RecyclerView) view.findViewById(R.id.main_feed);
        feedList.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedAdapter = new AudioFeedAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // No data list is set here; loadAudios fills the adapter through getData() and appendData.
        feedList.setAdapter(feedAdapter);
        feedAdapter.setItemClickListener(this);
        // onLoadMore from this listener starts loadMoreAudios; the loaders switch paging through
        // its setHasMore.
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, feedAdapter) {
            @Override
            public void onLoadMore() {
                loadMoreAudios();
            }
        };
        feedList.addOnScrollListener(loadMoreListener);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadAudios();
    }
}
