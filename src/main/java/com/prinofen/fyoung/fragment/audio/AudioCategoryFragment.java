/*
 * Shows a vertical list of audio categories and a two-column grid feed of the audios in the
 * selected category. Startup runs as one chain: onViewCreated builds the views, loadCategories
 * fetches the categories, and 200 ms after that request answers, on success or failure, onRefresh
 * loads page 1 for categoryId. Tapping a category changes categoryId and starts the same delayed
 * refresh, while the grid's load-more listener calls loadMoreAudios to add later pages. The feed
 * adapter's pageIndex and pageCount fields hold the paging state, which onRefresh resets and
 * loadMoreAudios advances.
 */
package com.prinofen.fyoung.fragment.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.adapter.AudioTypeAdapter;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioCategory;
import com.prinofen.fyoung.presenter.media.AudioCategoryModel;
import com.prinofen.fyoung.presenter.media.AudioRepository;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.util.ArrayList;

public class AudioCategoryFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<Audio>, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView feedList;
    private RecyclerView audioTypeList;
    /**
     * Set twice: initAudioTypeList stores a vertical LinearLayoutManager here, then initList
     * replaces it with the feed's GridLayoutManager, so after setup this field refers to the grid.
     */
    private LinearLayoutManager layoutManager;
    private PtrFrameLayout refreshLayout;

    private AudioFeedAdapter feedAdapter;
    private AudioTypeAdapter typeAdapter;
    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;

    private AudioRepository audioLoader;
    private AudioCategoryModel categoryLoader;

    /**
     * Category rows given to typeAdapter; loadCategories clears and refills this list and then
     * notifies the adapter.
     */
    private ArrayList<AudioCategory> categories = new ArrayList<>();
    /**
     * Feed items given to feedAdapter in initList; onRefresh clears and refills this list with
     * page 1.
     */
    private ArrayList<Audio> audios = new ArrayList<>();

    /**
     * Type id sent with each feed request from onRefresh and loadMoreAudios. Starts at 1 and is
     * replaced by the first loaded category's type id or by a tapped category's type id.
     */
    private int categoryId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioLoader = new AudioRepository();
        // Built with 0; initAudioTypeList reads its getCategories() before loadCategories is
        // called.
        categoryLoader = new AudioCategoryModel(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before loadCategories, because the callbacks use typeAdapter,
        // refreshLayout and loadMoreListener, which initView creates.
        initView(view);
        loadCategories();
    }

    private void loadCategories() {
        // On success the list is replaced and, when the result is non-empty, its first category
        // becomes current; for example, results with type ids 7 and 9 make categoryId 7. An empty
        // result keeps the previous categoryId.
        categoryLoader.loadCategories(new HttpCallback<ArrayList<AudioCategory>>() {
            @Override
            public void onSuccess(ArrayList<AudioCategory> result, int code, Object executeData) {
                categories.clear();
                categories.addAll(result);
                typeAdapter.notifyDataSetChanged();
                if (result.size() > 0) {
                    categoryId = result.get(0).getTypeId();
                }
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 200L);
            }
            // On failure the category list and categoryId stay as they were, and the feed is still
            // loaded for the current categoryId.
            @Override
            public void onFailure(ShuHttpException e, Object exData) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 200L);
            }
        });
    }

    /**
     * Reloads page 1 of categoryId and replaces the whole list. exData carries the total page
     * count, kept in pageCount. pageIndex is reset to 1 and serves as the last loaded page.
     */
    @Override
    public void onRefresh() {
        audioLoader.loadAudios(AudioRepository.typeKind, categoryId, 1, new HttpCallback<ArrayList<Audio>>() {
            @Override
            public void onSuccess(ArrayList<Audio> result, int code, Object exData) {
                // exData must be an Integer here, because the cast unboxes it; a null or another
                // type throws.
                int dateCount = (int) exData;
                feedAdapter.pageCount = dateCount;
                audios.clear();
                audios.addAll(result);
                // Every item is marked TYPE_HORIZONTAL before the adapter is notified;
                // loadMoreAudios marks appended pages the same way.
                for (int i = 0; i < audios.size(); i++) {
                    audios.get(i).setItemType(AudioFeedAdapter.TYPE_HORIZONTAL);
                }
                feedAdapter.pageIndex = 1;
                // Load-more stays on only for a full page: with a page size of 20, 20 results keep
                // it on and 19 switch it off. pageCount is not checked here; loadMoreAudios checks
                // it before each request.
                boolean hasMore = result.size() >= audioLoader.getPageSize();
                loadMoreListener.setHasMore(hasMore);
                feedAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }
            @Override
            public void onFailure(ShuHttpException e, Object exData) {
                // A failed refresh keeps the current list but stops paging until a later refresh
                // turns it back on.
                loadMoreListener.setHasMore(false);
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Replaces the feed with one Audio whose id is set to -999, hides the load-more footer, stops
     * the refresh header and turns load-more off. The local list named audios shadows the field,
     * so the field list is left as it was.
     */
    public void showEmptyPlaceholder() {
        Audio emptyPlaceholder = new Audio();
        emptyPlaceholder.setId(-999);
        ArrayList<Audio> audios = new ArrayList<>();
        audios.add(emptyPlaceholder);
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        feedAdapter.setDataList(audios);
        refreshLayout.refreshComplete();
        loadMoreListener.setHasMore(false);
    }

    /**
     * Only switches the adapter's load-more state to STATE_ERROR; data, pageIndex, pageCount and
     * the hasMore flag are unchanged.
     */
    public void showLoadError() {
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Order matters: initList calls refreshLayout.refreshComplete(), so initRefreshLayout must run
     * first, and initList reassigns layoutManager after initAudioTypeList has set it.
     */
    private void initView(View view) {
        initAudioTypeList(view);
        initRefreshLayout(view);
        initList(view);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        ShuuuuRefreshHeader refreshHeaderView = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(refreshHeaderView);
        // Any exception while registering the header as a UI handler is rethrown as a
        // ClassCastException, which ends view setup.
        try {
            refreshLayout.addPtrUIHandler(refreshHeaderView);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        refreshLayout.disableWhenHorizontalMove(true);
        // A pull-down gesture runs onRefresh, which reloads page 1 of the current categoryId.
        refreshLayout.setPtrHandler(new com.prinofen.fyoung.commonbase.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout container) {
                onRefresh();
            }
        });
    }

    private void initAudioTypeList(View view) {
        audioTypeList = (RecyclerView) view.findViewById(R.id.audio_type_list);
        audioTypeList.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        audioTypeList.setLayoutManager(layoutManager);
        typeAdapter = new AudioTypeAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Seeds the list with whatever categoryLoader already holds, so rows can appear before
        // loadCategories returns.
        categories.addAll(categoryLoader.getCategories());
        typeAdapter.setDataList(categories);
        audioTypeList.setAdapter(typeAdapter);
        typeAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<AudioCategory>() {
            @Override
            public void onItemClick(int position, AudioCategory data, int subType, int subTypePos, BaseListAdapter.ClickInfo clickInfo) {
                // The tap only changes categoryId. The feed is reloaded 200 ms later through onRefresh(),
                // replacing page 1.
                categoryId = data.getTypeId();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 200L);
            }
        });
    }

    private void initList(View view) {
        feedList = (RecyclerView) view.findViewById(R.id.main_feed);
        feedList.setItemAnimator(null);
        // The field now holds this two-column GridLayoutManager, and the load-more listener below
        // receives it.
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedAdapter = new AudioFeedAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The feed starts with the load-more footer hidden and no load-more controller; the list
        // stays empty until onRefresh fills it.
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        feedAdapter.setDataList(audios);
        // Needs refreshLayout, so initRefreshLayout must already have run.
        refreshLayout.refreshComplete();
        feedAdapter.setLoadMoreController(null);
        feedList.setAdapter(feedAdapter);
        feedAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<Audio>() {
            @Override
            public void onItemClick(int position, Audio data, int subType, int subTypePos, BaseListAdapter.ClickInfo clickInfo) {
                openAudioDetail(position, data);
            }
        });
        // The listener's onLoadMore callback starts loadMoreAudios; the refresh and load-more
        // callbacks switch paging on and off through this listener's setHasMore.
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

    /**
     * Requests the page after pageIndex while it is below the page total in pageCount. For example,
     * pageIndex 2 and pageCount 5 fetch page 3. Otherwise load-more is switched off without a
     * request.
     */
    private void loadMoreAudios() {
        if (feedAdapter.pageIndex < feedAdapter.pageCount) {
            audioLoader.loadAudios(AudioRepository.typeKind, categoryId, feedAdapter.pageIndex + 1, new HttpCallback<ArrayList<Audio>>() {
                @Override
                public void onSuccess(ArrayList<Audio> result, int code, Object exData) {
                    // exData, held in spanCount, is the page total that becomes pageCount; it must
                    // be an Integer for the unboxing cast.
                    int spanCount = (int) exData;
                    int indexTarget;
                    for (indexTarget = 0; indexTarget < result.size(); indexTarget++) {
                        result.get(indexTarget).setItemType(AudioFeedAdapter.TYPE_HORIZONTAL);
                    }
                    feedAdapter.addData(result, -1);
                    feedAdapter.pageCount = spanCount;
                    // pageIndex now names the page just received; for example, 2 becomes 3 after
                    // page 3 arrives.
                    feedAdapter.pageIndex++;
                    feedAdapter.notifyDataSetChanged();
                    // Paging stops at the last page or on a short page: page 3 of 3 stops it; page
                    // 3 of 5 with 19 results at a page size of 20 also stops it; a full page 3 of
                    // 5 keeps it on.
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
                    // A failed page leaves pageIndex, pageCount and the load-more flag unchanged,
                    // so the next load-more call asks for the same page again.
                    refreshLayout.refreshComplete();
                }
            });
        } else {
            loadMoreListener.setHasMore(false);
        }
    }

    /**
     * Gives the same result as the anonymous listener that initList registers on feedAdapter: both
     * open the detail screen for the tapped audio.
     */
    @Override
    public void onItemClick(int position, Audio data, int subType, int subTypePos, BaseListAdapter.ClickInfo clickInfo) {
        openAudioDetail(position, data);
    }

    /**
     * Packs the audio's id, title, cover URL, narrator and mp3 URL into a Bundle under fixed keys,
     * then starts AudioDetailActivity with it and this fragment's hashCode().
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
}
