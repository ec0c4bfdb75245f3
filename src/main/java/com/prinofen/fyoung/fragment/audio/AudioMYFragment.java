/*
 * Shows the current user's orders in a single-column list, paged through
 * AudioRepository.loadOrders with the uid from ShuApplication. After onViewCreated builds the top
 * bar, refresh header and list, onRefresh runs 200 ms later and calls loadOrders for page 1;
 * pull-down calls loadOrders as well. The scroll listener calls loadMoreOrders to add later pages,
 * and tapping an order opens the audio detail screen with that order's audio fields.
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
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.adapter.OrderAdapter;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.Order;
import com.prinofen.fyoung.presenter.media.AudioRepository;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Lists the orders of the user whose id comes from ShuApplication.getUid(). It pages the same way
 * as the audio lists: the adapter's pageIndex is the last loaded page, and pageCount is the page
 * total from exData.
 */
public class AudioMYFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<Order>, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView feedList;
    private LinearLayoutManager layoutManager;

    private OrderAdapter orderAdapter;
    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;
    private PtrFrameLayout refreshLayout;

    private AudioRepository orderLoader;

    private ArrayList<Order> orders = new ArrayList<>();
    private int page = 1;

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
        // One AudioRepository serves both the first page and later pages.
        orderLoader = new AudioRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView, initRefreshLayout and initList must all run before the delayed onRefresh,
        // whose callbacks use orderAdapter, loadMoreListener and refreshLayout.
        initView(view);
        initRefreshLayout(view);
        initList(view);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Sets a fixed title and sends back-button taps to onClick, which calls finish().
     */
    public void initView(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        TextView txtView = (TextView) view.findViewById(R.id.top_title);
        txtView.setText("我的订单");
    }

    /**
     * Replaces the list with page 1 and records exData, which must be an Integer, as the page
     * total.
     */
    public void loadOrders() {
        orderLoader.loadOrders(ShuApplication.getInstance().getUid(), 1, new HttpCallback<ArrayList<Order>>() {
            @Override
            public void onSuccess(ArrayList<Order> result, int code, Object exData) {
                orderAdapter.getData().clear();
                orderAdapter.appendData(result);
                int maxIndex = (int) exData;
                orderAdapter.pageIndex = 1;
                orderAdapter.pageCount = maxIndex;
                // Load-more is turned on by a full page, not by the page total. With a page size
                // of 20, 20 results and exData 1 turn it on, yet loadMoreOrders then sees
                // pageIndex 1 not below pageCount 1 and switches it off without a request.
                boolean hasMore = result.size() >= orderLoader.getPageSize();
                loadMoreListener.setHasMore(hasMore);
                orderAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }
            @Override
            public void onFailure(ShuHttpException e, Object exData) {
                // A failed first page disables paging but keeps any rows already shown.
                loadMoreListener.setHasMore(false);
                refreshLayout.refreshComplete();
            }
        });
    }

    public void loadMoreOrders() {
        // Requests the next page while pageIndex is below pageCount. Otherwise load-more is
        // switched off without a request.
        if (orderAdapter.pageIndex < orderAdapter.pageCount) {
            orderLoader.loadOrders(ShuApplication.getInstance().getUid(), orderAdapter.pageIndex + 1, new HttpCallback<ArrayList<Order>>() {
                @Override
                public void onSuccess(ArrayList<Order> result, int code, Object exData) {
                    // exData must be an Integer; it overwrites pageCount before pageIndex
                    // advances.
                    int maxIndex = (int) exData;
                    orderAdapter.addData(result, -1);
                    orderAdapter.pageCount = maxIndex;
                    orderAdapter.pageIndex = orderAdapter.pageIndex + 1;
                    orderAdapter.notifyDataSetChanged();
                    // Uses the same stop rule as the audio lists: the last page or a short page
                    // ends paging, for example page 2 of 4 with 12 results at a page size of 20.
                    if (orderAdapter.pageIndex >= orderAdapter.pageCount) {
                        loadMoreListener.setHasMore(false);
                    } else if (result.size() < orderLoader.getPageSize()) {
                        loadMoreListener.setHasMore(false);
                    } else {
                        loadMoreListener.setHasMore(true);
                    }
                }
                @Override
                public void onFailure(ShuHttpException e, Object exData) {
                    // On failure pageIndex is not advanced, so a later load-more retries the same
                    // page.
                    refreshLayout.refreshComplete();
                }
            });
        } else {
            loadMoreListener.setHasMore(false);
        }
    }

    @Override
    public void onItemClick(int position, Order data, int subType, int subTypePos, BaseListAdapter.ClickInfo clickInfo) {
        openOrderDetail(position, data);
    }

    /**
     * Builds the same Bundle keys the audio lists use, from the order's audio id, title, cover and
     * narrator, and starts AudioDetailActivity with this fragment's hashCode().
     */
    private void openOrderDetail(int position, Order data) {
        Bundle bundle = new Bundle();
        bundle.putInt("audioid", data.getAudioId());
        bundle.putString("audio_title", data.getTitle());
        bundle.putString("audio_cover", data.getCoverUrl());
        bundle.putString("audio_narrator", data.getNarrator());
        bundle.putString("audio_mp3url", "");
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
        // Pull-down calls loadOrders, which does the same work as onRefresh.
        refreshLayout.setPtrHandler(new com.prinofen.fyoung.commonbase.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout container) {
                loadOrders();
            }
        });
    }

    private void initList(View view) {
        feedList = (RecyclerView) view.findViewById(R.id.main_feed);
        feedList.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        orderAdapter = new OrderAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // No data list is set here; loadOrders fills the adapter through getData() and appendData.
        feedList.setAdapter(orderAdapter);
        // The fragment itself handles order taps through onItemClick.
        orderAdapter.setItemClickListener(this);
        // onLoadMore starts loadMoreOrders; both loaders switch paging through this listener's
        // setHasMore.
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, orderAdapter) {
            @Override
            public void onLoadMore() {
                loadMoreOrders();
            }
        };
        feedList.addOnScrollListener(loadMoreListener);
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }
}
