/*
 * Shows a pull-to-refresh list of audio subjects and opens the audio list for the subject the user
 * taps. onViewCreated sets up the refresh header, then the RecyclerView and its adapter, fills the
 * shared subjects list from what the loader already holds, and posts a first onRefresh 200 ms
 * later. onRefresh is also reached from a pull gesture through the PtrHandler and from tab
 * reselection; every path asks the loader for subjects and ends the refresh animation on success
 * or failure. Except while showPlaceholder has swapped in its own one-item list, the adapter shows
 * the subjects field, which is refilled in place.
 */
package com.prinofen.fyoung.fragment.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.audio.AudioListActivity;
import com.prinofen.fyoung.adapter.AudioSubjectAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.entities.media.AudioSubject;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.presenter.media.AudioSubjectModel;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;
import com.prinofen.ugc.viewslib.customview.TabFragmentHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AudioSubjectFragment extends BaseFragment implements View.OnClickListener,
        BaseListAdapter.OnItemClickListener<AudioSubject>, SwipeRefreshLayout.OnRefreshListener, TabFragmentHost.TabPageListener {
    private RecyclerView feedList;
    private PtrFrameLayout refreshLayout;
    private AudioSubjectAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BaseListAdapter.LoadMoreScrollListener scrollLoader;
    private AudioSubjectModel loader;
    /**
     * Owned by the fragment and handed to the adapter by reference; it is cleared and refilled
     * both in initRecyclerView and after each successful load.
     */
    private ArrayList<AudioSubject> subjects = new ArrayList();

    /**
     * Works only after initRecyclerView has created layoutManager; called before onViewCreated it
     * throws NullPointerException.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so initRecyclerView can read
        // its current subjects and every later refresh reuses the same loader.
        loader = new AudioSubjectModel(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean hideStory = false;
        // Missing arguments, or a HideStory key that is absent or false, leave the flag false.
        if (getArguments() != null && getArguments().getBoolean("HideStory")) {
            hideStory = true;
        }
        initViews(view, hideStory);

        // Runs on the UI thread 200 ms after onViewCreated, once initViews has set refreshLayout,
        // adapter and subjects, which onRefresh and its callbacks use.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTabReselected() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Both callbacks end with refreshComplete, so the pull header is released whether the load
        // succeeds or fails.
        loader.loadSubjects(new HttpCallback<ArrayList<AudioSubject>>() {
            @Override
            public void onSuccess(ArrayList<AudioSubject> data, int resultCode, Object tag) {
                // Clears and refills this same list in place, hands it to the adapter, which may
                // hold a placeholder list, and notifies it.
                AudioSubjectFragment.this.subjects.clear();
                AudioSubjectFragment.this.subjects.addAll(data);
                AudioSubjectFragment.this.adapter.setDataList(AudioSubjectFragment.this.subjects);
                AudioSubjectFragment.this.adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onFailure(ShuHttpException ex, Object tag) {
                refreshLayout.refreshComplete();

            }
        });
    }

    private void stopLoadMore() {
        scrollLoader.setHasMore(false);
    }

    /**
     * Replaces the adapter's data with a single AudioSubject whose id is -999, hides the load-more
     * footer and clears hasMore, so one placeholder row shows instead of subjects. The subjects
     * field itself is untouched, and the next successful onRefresh hands it back to the adapter.
     */
    public void showPlaceholder() {
        final AudioSubject placeholder = new AudioSubject();
        placeholder.setId(-999);
        ArrayList lists = new ArrayList();
        lists.add(placeholder);
        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        adapter.setDataList(lists);
        refreshLayout.refreshComplete();
        scrollLoader.setHasMore(false);
    }

    /**
     * Changes only the footer state; the current rows and the hasMore flag stay as they are.
     */
    public void showLoadError() {
        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onItemClick(int position, AudioSubject model, int actionId, int actionType, BaseListAdapter.ClickInfo clickInfo) {
        openThemeList(position, model);
    }

    /**
     * The new screen gets only the subject's themeId in its bundle, and the fragment's hashCode is
     * passed as the third argument to launchWithBundle.
     */
    private void openThemeList(int position, AudioSubject subject) {
        Bundle bundle = new Bundle();
        bundle.putInt("themeId", subject.getThemeId());
        AudioListActivity.launchWithBundle(getActivity(), bundle, this.hashCode());
    }

    /**
     * Order matters: initRefreshLayout must run before initRecyclerView, which calls
     * refreshComplete on refreshLayout.
     */
    private void initViews(View fragmentView, boolean hideStoryAndScrollTop) {
        this.initTitleBar(fragmentView);
        this.initRefreshLayout(fragmentView);
        this.initRecyclerView(fragmentView, hideStoryAndScrollTop);
    }

    private void initRefreshLayout(View fragmentView) {
        this.refreshLayout = (PtrFrameLayout) fragmentView.findViewById(R.id.ptrFrameLayout);
        ShuuuuRefreshHeader header = new ShuuuuRefreshHeader(this.getActivity());
        this.refreshLayout.setHeaderView(header);
        // Any exception from registering the header as a UI handler is turned into a
        // ClassCastException with a fixed message.
        try {
            this.refreshLayout.addPtrUIHandler(header);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        this.refreshLayout.setKeepHeaderWhenRefresh(true);
        // A pull gesture calls the same onRefresh as tab reselection and the delayed first load.
        this.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AudioSubjectFragment.this.onRefresh();
            }
        });
    }

    private void initRecyclerView(View rootView, boolean hideStory) {
        this.feedList = (RecyclerView) rootView.findViewById(R.id.main_feed);

        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        this.feedList.setItemAnimator(null);
        this.layoutManager = new LinearLayoutManager(this.getContext());
        // 1 is the vertical orientation constant.
        this.layoutManager.setOrientation(1);
        this.feedList.setLayoutManager(this.layoutManager);
        this.adapter = new AudioSubjectAdapter(this.getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Rows the loader already holds show at once, before the delayed refresh returns.
        this.subjects.clear();
        this.subjects.addAll(loader.getSubjects());
        this.adapter.setDataList(this.subjects);
        this.refreshLayout.refreshComplete();
        this.feedList.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this);
        // Built on the same layoutManager and adapter. Its onLoadMore does nothing, and
        // stopLoadMore and showPlaceholder use it only to clear hasMore.
        this.scrollLoader = new BaseListAdapter.LoadMoreScrollListener(this.layoutManager, this.adapter) {
            @Override
            public void onLoadMore() {

            }
        };

    }

    private void initTitleBar(View fragmentView) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }
}
