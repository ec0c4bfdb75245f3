/*
 * Shows a pull-to-refresh list of nearby activity events. Loading starts 200 ms after the views
 * are built and again on each pull: loadEvents asks for events for a logged-in user and replaces
 * the whole list with the result. Reaching the end of the list asks for nothing more. Tapping an
 * event opens NearbyActivity with that event's id, title and logo.
 */
package com.prinofen.fyoung.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.feed.event.ActivityEventAdapter;
import com.prinofen.fyoung.activity.nearby.NearbyActivity;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.entities.nearby.ActivityEvent;
import com.prinofen.fyoung.nearby.NearbyEventPresenter;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：附近
 */
public class NearFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<ActivityEvent> {

    private RecyclerView feedList;

    private LinearLayoutManager layoutManager;

    private ActivityEventAdapter feedAdapter;

    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;

    private PtrFrameLayout refreshLayout;

    private NearbyEventPresenter eventRequest;

    /**
     * Holds the latest result; it is cleared and refilled on each success, and this same list
     * object is passed to the adapter every time.
     */
    private ArrayList<ActivityEvent> events = new ArrayList<>();

    /**
     * Ignores every parameter and returns an empty Bundle.
     */
    public static Bundle buildArguments(int type, int lastFeedId, ArrayList<Feed> feeds, int position,
                                        boolean hideStory) {
        return new Bundle();
    }

    /**
     * Valid only after onViewCreated, because layoutManager is built in initList.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventRequest = new NearbyEventPresenter(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_near, container, false);
    }

    @Override
    public void onViewCreated(View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so a click routed here does nothing.
        switch (v.getId()) {

        }
    }

    /**
     * Empty: banner data passed here is ignored.
     */
    public void bindBanner(final List<FoucsImag> banners) {
    }


    private void initView(View view) {
        initTitleBar(view);
        initRefreshLayout(view);
        initList(view);
        // The first load is posted 200 ms later instead of running now; by then initRefreshLayout
        // has set refreshLayout, which loadEvents uses.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEvents();
            }
        }, 200);
    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initRefreshLayout(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        // header
        ShuuuuRefreshHeader header = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        try {
            refreshLayout.addPtrUIHandler(header);
        } catch (Exception e) {
            // Any exception from registering the header is turned into a ClassCastException, which
            // is not caught here.
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Horizontal drags do not start a pull refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadEvents();
            }
        });
    }

    private void initList(View view) {
        feedList = (RecyclerView) view.findViewById(R.id.main_feed);
        // 关闭item change效果，因为下拉刷新时，item的动画变化会有闪烁效果
        feedList.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedAdapter = new ActivityEventAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on an item reach onItemClick in this fragment.
        feedAdapter.setItemClickListener(this);
        feedList.setAdapter(feedAdapter);
        // 滚动监听加载更多
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, feedAdapter) {
            // Empty, so reaching the end of the list loads nothing more.
            @Override
            public void onLoadMore() {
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

    private void loadEvents() {
        // A uid of 0 counts as not logged in: a toast asks the user to log in, and the refresh
        // animation ends without sending a request.
        if (ShuApplication.getInstance().getUid() == 0) {
            ToastUtil.show("请先登录");
            refreshLayout.refreshComplete();
            return;
        }
        // The two 0 arguments are fixed. On success the old list is fully replaced, not merged,
        // and both outcomes end the pull animation.
        eventRequest.loadEvents(0,0, new HttpCallback<ArrayList<ActivityEvent>>() {
            @Override
            public void onSuccess(ArrayList<ActivityEvent> result, int code, Object args) {
                events.clear();
                events.addAll(result);
                feedAdapter.setData(events);
                feedAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onFailure(ShuHttpException error, Object args) {
                // A failure keeps the current list.
                refreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(int position, ActivityEvent item, int containerViewId, int itemViewId, BaseListAdapter.ClickInfo clickInfo) {
        openEvent(position, item);
    }

    /**
     * The event's logo is sent under "mImage", next to "eventid" and "title"; this fragment's
     * hashCode() is passed as the last argument.
     */
    private void openEvent(int position, ActivityEvent event) {
        Bundle bundle = new Bundle();
        bundle.putInt("eventid", event.getId());
        bundle.putString("title", event.getTitle());
        bundle.putString("mImage", event.getLogo());
        NearbyActivity.startWithExtras(getActivity(), bundle, hashCode());
    }
}
