/*
 * Shows the community post list: a row of type tabs loaded from the server, a pull-to-refresh
 * RecyclerView of ClubFeed items, and a focus-image banner set through the adapter's footer
 * factory. A pull refresh, or a tab change through autoRefresh, calls loadFeeds, which reloads the
 * banner and asks for posts newer than the first one shown. Scrolling near the end runs the
 * load-more listener, which asks for posts older than the last one. Both requests share the
 * lastFeedId cursor and currentTypeId. On each resume the public static fields are read to patch
 * or drop one post in place, and then they are reset.
 */
package com.prinofen.fyoung.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.adapter2.ClubFeedAdapter;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.activity.publish.PublishFeedActivity;
import com.prinofen.fyoung.adapter2.ImagePagerAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.entities.club.ClubFeedType;
import com.prinofen.fyoung.entities.club.ClubHomeData;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.post.ClubFeedTypeModel;
import com.prinofen.fyoung.post.ClubHomeModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.widget.CircleIndicator;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：社区帖子列表
 */
public class ClubFeedFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Id of the post whose change onResume should apply; only a value above 0 starts the patch,
     * and onResume sets it back to 0 afterwards. Like the other public static fields here, it is
     * shared by every instance of this class.
     */
    public static int pendingFeedId = 0;
    // removeFlag：1 删除；likeAction：1 取消喜欢，2 喜欢
    public static int removeFlag = 0;
    public static int likeAction = 0;
    /**
     * Added to the matched post's reply count when above 0; reset to 0 in onResume.
     */
    public static int replyDelta = 0;
    /**
     * When above -1, this replaces the matched post's reply count after replyDelta has been added,
     * so it wins: 5 replies, a delta of 2 and an override of 10 end at 10. Reset to -1 in
     * onResume.
     */
    public static int replyCountOverride = -1;
    /**
     * When above 0, onResume rebuilds the title bar, which also requests the type tabs again, and
     * then sets this back to -1.
     */
    public static int titleBarDirty = -1;

    /**
     * Tag id of the selected type tab, sent in two argument slots of each feed request; 0 until a
     * tab is selected.
     */
    private int currentTypeId = 0;

    private TabLayout typeTabs;

    /**
     * Types from the last successful type request; passed as "typelist" to the publish screen.
     */
    private ArrayList<ClubFeedType> feedTypes = new ArrayList<>();

    private ClubHomeData homeData;

    private RecyclerView feedList;

    private LinearLayoutManager layoutManager;

    private ClubFeedAdapter feedAdapter;

    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;

    private PtrFrameLayout refreshLayout;
    /**
     * Created in onCreate with 0; it also gives the page size that decides whether more posts may
     * exist.
     */
    private ClubHomeModel feedRequest;

    private boolean isFirstLoad = false;

    /**
     * Post id cursor shared by refresh and load-more, with -1 for an empty list. The callbacks
     * read this field when they run, not when their request was sent.
     */
    private int lastFeedId = -1;

    /**
     * Packs the given values under fixed string keys for use as fragment arguments.
     */
    public static Bundle buildArguments(int type, int lastFeedId, ArrayList<Feed> feeds, int position,
                                        boolean hideStory) {
        Bundle args = new Bundle();
        args.putInt("FeedModelType", type);
        args.putInt("LastFeedId", lastFeedId);
        args.putParcelableArrayList("cachedFeeds", feeds);
        args.putInt("position", position);
        args.putBoolean("HideStory", hideStory);
        return args;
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
        feedRequest = new ClubHomeModel(0);

        isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // The first posts come from the type request instead of this delayed call: its first
        // addTab selects a tab, and the tab listener clears the list and calls
        // refreshLayout.autoRefresh().
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
    }

    /**
     * Required by SwipeRefreshLayout.OnRefreshListener. The body is empty, so the delayed call posted in
     * onViewCreated has no effect.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Replaces the list with a single ClubFeed whose id is -999, hides the load-more footer and
     * turns load-more off. A later pull refresh sends -999 as its "up" cursor, and because -999 is
     * not above 1, the result replaces this item instead of being put in front of it.
     */
    public void showPlaceholderFeed() {
        ClubFeed feed = new ClubFeed();
        feed.setId(-999);
        ArrayList<ClubFeed> feeds = new ArrayList<>();
        feeds.add(feed);
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        feedAdapter.setData(feeds);
        refreshLayout.refreshComplete();
        loadMoreListener.setHasMore(false);
    }

    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * Switches the adapter's load-more footer to its error state; the list data is left as it is.
     */
    public void showLoadError() {
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
    }

    /**
     * 加载社区数据
     */
    public void loadFeeds() {
        // 只要刷新，就重新加载下焦点图
        feedRequest.loadFocusImages(1, 1, currentTypeId, new HttpCallback<List<FoucsImag>>() {
            @Override
            public void onSuccess(List<FoucsImag> result, int code, Object args) {
                // Each refresh rebuilds the banner from the new image list; a failed image request
                // leaves the current banner in place.
                bindBanner(result);
            }

            @Override
            public void onFailure(ShuHttpException error, Object args) {
            }
        });

        // "up" 以第一个帖子id请求更新的帖子，"down" 以最后一个帖子id请求更多帖子
        if (feedAdapter.getDataCount() > 0){
            // With posts 57, 56 and 55 shown, the cursor becomes 57.
            lastFeedId = feedAdapter.getData().get(0).getId();
        } else {
            // 用于首次初始化刷新数据
            lastFeedId = -1;
        }

        // Both callbacks end the pull animation, whether the request succeeds or fails.
        feedRequest.loadFeedsByTag("up", lastFeedId, currentTypeId,
                1, currentTypeId, new HttpCallback<List<ClubFeed>>() {

                    @Override
                    public void onSuccess(List<ClubFeed> result, int code, Object args) {
                        // A cursor above 1 means posts were already shown, so new ones go on top
                        // and hasMore is left alone. A cursor of -1, 0 or 1 replaces the list and
                        // sets hasMore from whether a full page came back, that is, a size of at
                        // least getPageSize().
                        if (lastFeedId > 1) {
                            // 下拉刷新的情况下，需要把刷新的数据追加到列表的最前面
                            feedAdapter.addData(result, 0);
                        } else {
                            feedAdapter.setData(result);
                            if (result.size() >= feedRequest.getPageSize()) {
                                loadMoreListener.setHasMore(true);
                            } else {
                                loadMoreListener.setHasMore(false);
                            }
                        }
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(ShuHttpException error, Object args) {
                        // On failure the list is kept; only the pull animation is ended.
                        refreshLayout.refreshComplete();
                    }
                });
    }

    /**
     * Appends the home data's posts at the end and sets hasMore straight from clear; this method
     * never empties the list, whatever clear holds.
     */
    public void applyHomeData(ClubHomeData homeData, boolean clear) {
        feedAdapter.appendData(homeData.getClubFeedlist());
        loadMoreListener.setHasMore(clear);
    }

    /**
     * Installs the banner footer factory only when banners is non-empty; with an empty list the
     * adapter keeps whatever footer factory it already had.
     */
    public void bindBanner(final List<FoucsImag> banners) {
        /**
         * 轮播
         */
        List<ShuImageView> shuImageViews = new ArrayList<>();

        if (banners.size() > 0) {
            feedAdapter.setFooterFactory(new BaseListAdapter.FooterHolderFactory() {
                @Override
                public BaseListAdapter.FooterHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                    View view = layoutInflater.inflate(R.layout.home_clubfeed_head_item, parent, false);
                    return new BaseListAdapter.FooterHolder(view);
                }

                @Override
                public void bindViewHolder(BaseListAdapter.FooterHolder holder) {
                    // Each bind builds fresh image views, one per entry of the captured banners
                    // list, and a new pager adapter, so the pager shows the list given to the
                    // latest bindBanner call that had entries.
                    ViewPager vp = (ViewPager) holder.itemView.findViewById(R.id.vp);
                    ArrayList<ShuImageView> shuImageViews = new ArrayList<>();
                    for (int i=0;i<banners.size();i++){
                        ShuImageView shuImageView = new ShuImageView(getContext());
                        shuImageView.setNetImageUrl(banners.get(i).getImgUrl());
                        shuImageViews.add(shuImageView);
                    }
                    ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(shuImageViews, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view's tag is read as its index into banners. Every
                            // banner opens the post detail screen with its targetId as "feedid".
                            int index = (int) v.getTag();
                            FoucsImag focusImage = banners.get(index);
                            // 只处理帖子
                            Bundle bundle = new Bundle();
                            bundle.putInt("feedid", focusImage.getTargetId());
                            ClubFeedDetailActivity.startWithExtras(getActivity(), bundle, hashCode());
                        }
                    });

                    vp.setAdapter(imagePagerAdapter);
                    CircleIndicator circleIndicator = (CircleIndicator) holder.itemView.findViewById(R.id.indicator);
                    circleIndicator.setViewPager(vp);
                }
            });
            // The banner row shifts every post down one place: the rows are bound again.
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 更新帖子数据,包括删除，喜欢，回帖数量
        if (pendingFeedId > 0) {
            if (feedAdapter.getData() != null) {
                for (int i = 0; i < feedAdapter.getData().size(); i++) {
                    // Only the first post with the matching id is changed, and then the loop
                    // stops.
                    if (feedAdapter.getData().get(i).getId() == pendingFeedId) {
                        if (ClubFeedFragment.removeFlag == 1) {
                            feedAdapter.getData().remove(i);
                            // A removed post takes no like or reply patch.
                            feedAdapter.notifyDataSetChanged();
                            break;
                        }

                        if (ClubFeedFragment.likeAction == 1) {
                            // 取消赞
                            feedAdapter.getData().get(i).setIsliked(0);
                            int likeCount = feedAdapter.getData().get(i).getLikeCount();
                            // Unliking never takes the count below 0: 0 stays 0, and 3 becomes 2.
                            if (likeCount > 0) {
                                likeCount = likeCount - 1;
                            }
                            feedAdapter.getData().get(i).setLikeCount(likeCount);
                        }

                        if (ClubFeedFragment.likeAction == 2) {
                            // 喜欢帖子
                            feedAdapter.getData().get(i).setIsliked(1);
                            int likeCount = feedAdapter.getData().get(i).getLikeCount();
                            // Liking adds 1 with no upper cap: 3 becomes 4.
                            likeCount = likeCount + 1;
                            feedAdapter.getData().get(i).setLikeCount(likeCount);
                        }

                        if (replyDelta > 0) {
                            int replyCount = feedAdapter.getData().get(i).getReplyCount();
                            feedAdapter.getData().get(i).setReplyCount(replyCount + replyDelta);
                        }
                        if (replyCountOverride > -1) {
                            feedAdapter.getData().get(i).setReplyCount(replyCountOverride);
                        }

                        feedAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            // The reset runs whether or not a matching post was found, so a change for a post that
            // is not in the list is dropped.
            ClubFeedFragment.removeFlag = 0;
            ClubFeedFragment.likeAction = 0;
            ClubFeedFragment.replyDelta = 0;
            ClubFeedFragment.pendingFeedId = 0;
            replyCountOverride = -1;
        }

        if (titleBarDirty > 0) {
            // super.getView() is the fragment's root view. initTitleBar re-binds the buttons,
            // replaces the tab listener and requests the types again.
            initTitleBar(super.getView());
            titleBarDirty = -1;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_publish_feed:
                // The publish screen opens only when checkLogin returns true.
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    Bundle bundle = new Bundle();
                    // The types from the last type request, or an empty list if that request has
                    // not succeeded yet.
                    bundle.putSerializable("typelist", feedTypes);
                    PublishFeedActivity.start(getActivity(), bundle, hashCode());
                }
                break;
        }
    }

    /**
     * Sends both the id and the whole post object to the detail screen, with this fragment's
     * hashCode() as the last argument.
     */
    private void openFeedDetail(ClubFeed feed) {
        Bundle bundle = new Bundle();
        bundle.putInt("feedid", feed.getId());
        bundle.putSerializable("feed", feed);
        ClubFeedDetailActivity.startWithExtras(getActivity(), bundle, hashCode());
    }

    /**
     * Builds the title bar, the pull-to-refresh frame and the list; the initData call that follows
     * adds nothing.
     */
    private void initView(View view) {
        initTitleBar(view);
        initRefreshLayout(view);
        initList(view);
    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        view.findViewById(R.id.btn_publish_feed).setOnClickListener(this);

        typeTabs = (TabLayout) view.findViewById(R.id.tab_club_type);
        typeTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Clearing first keeps a second initTitleBar call, made from onResume, from stacking
        // listeners on the same TabLayout.
        typeTabs.clearOnTabSelectedListeners();
        typeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // The tag is the type's tag id that was set when the tab was added, unboxed to
                // int.
                currentTypeId = (int)tab.getTag();

                // The adapter is notified of the clear. Because the list is now empty, the refresh
                // that follows sends -1 as the cursor and its result replaces the list.
                feedAdapter.getData().clear();
                feedAdapter.notifyDataSetChanged();

                refreshLayout.status = 1;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        new ClubFeedTypeModel().loadFeedTypes(new HttpCallback<List<ClubFeedType>>() {
            @Override
            public void onSuccess(List<ClubFeedType> result, int code, Object args) {
                // The tabs are rebuilt from scratch. The first addTab on an empty TabLayout
                // selects that tab, which runs the listener above and loads that type's posts.
                typeTabs.removeAllTabs();

                for (int i=0;i<result.size();i++){
                    typeTabs.addTab(typeTabs.newTab()
                            .setText(result.get(i).getTagname())
                            .setTag(result.get(i).getTagid()));
                }
                // 保存分类信息
                feedTypes.clear();
                feedTypes.addAll(result);
            }

            @Override
            public void onFailure(ShuHttpException error, Object args) {

            }
        });

    }

    private void initRefreshLayout(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        // header
        ShuuuuRefreshHeader header = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        // Any exception from registering the header is turned into a ClassCastException, which is
        // not caught here.
        try {
            refreshLayout.addPtrUIHandler(header);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Horizontal drags do not start a pull refresh, so sideways swipes inside the frame are
        // not taken as a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, and each autoRefresh from a tab change, comes here.
                loadFeeds();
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

        // The click listener given to the adapter does nothing; taps on posts go through
        // setItemClickListener below.
        feedAdapter = new ClubFeedAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        feedList.setAdapter(feedAdapter);

        // item的点击事件
        feedAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<ClubFeed>() {
            @Override
            public void onItemClick(int position, ClubFeed item, int containerid, int resId, BaseListAdapter.ClickInfo clickInfo) {
                openFeedDetail(item);
            }
        });

        // 滚动监听加载更多
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, feedAdapter) {

            @Override
            public void onLoadMore() {

                // 以最后一个帖子id请求更多帖子
                final int count = feedAdapter.getDataCount();
                if (count > 0){
                    // With an empty list the cursor keeps whatever value the last refresh or
                    // load-more left in it, for example -1.
                    lastFeedId = feedAdapter.getData().get(count-1).getId();
                }
                feedRequest.loadFeedsByTag("down", lastFeedId, currentTypeId,
                        1, currentTypeId, new HttpCallback<List<ClubFeed>>() {

                            @Override
                            public void onSuccess(List<ClubFeed> result, int code, Object args) {
                                // Appends only when the cursor is above 1. Otherwise the result is
                                // dropped, but hasMore is still set from its size: a short page,
                                // say 3 posts when getPageSize() is 10, ends load-more.
                                if (lastFeedId > 1) {
                                    // 上拉加载的情况下，需要把刷新的数据追加到列表的未尾
                                    feedAdapter.addData(result, feedAdapter.getDataCount());
                                }

                                if (result.size() >= feedRequest.getPageSize()) {
                                    loadMoreListener.setHasMore(true);
                                } else {
                                    loadMoreListener.setHasMore(false);
                                }
                            }

                            @Override
                            public void onFailure(ShuHttpException error, Object args) {
                                // A failed load-more ends the pull animation but leaves hasMore
                                // and the footer state unchanged.
                                refreshLayout.refreshComplete();
                            }
                        });
            }

        };
        feedList.addOnScrollListener(loadMoreListener);
        // This second scroll listener only forwards to the base method.
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Empty; it is called after initView in onViewCreated.
     */
    private void initData() {

    }
}
