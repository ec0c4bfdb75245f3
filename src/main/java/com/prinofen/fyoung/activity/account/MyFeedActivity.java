/*
 * Shows a club feed list with pull-to-refresh and paging through ClubHomeModel. onCreate builds
 * the views and then posts the first loadNewerFeeds call. A pull on the header repeats that call,
 * while the scroll listener's onLoadMore asks for items older than the last one shown. Both
 * loaders keep their anchor in lastFeedId, put the results into feedAdapter and then tell
 * loadMoreListener whether more pages exist. Tapping an item opens the detail screen, and onResume
 * later patches or removes that item and resets the static result fields.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter2.ClubFeedAdapter;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.entities.club.ClubFeedType;
import com.prinofen.fyoung.entities.club.ClubHomeData;
import com.prinofen.fyoung.post.ClubHomeModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list of club feeds loaded through ClubHomeModel. loadNewerFeeds fetches
 * newer items and the scroll listener fetches older pages. Detail screens report changes back
 * through the static result fields, which onResume reads.
 */
public class MyFeedActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Starts this screen from the given activity with the push-left enter and exit animations.
     */
    public static void launch(final Activity activity) {
        final Intent intent = new Intent(activity, MyFeedActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclub_feed);

        feedService = new ClubHomeModel(0);
        mIsCreated = true;

        initViews();
        initPlaceholder();
        // The first fetch is posted on the refresh layout to run 200 ms later on the UI thread,
        // once onCreate has returned and the adapter, header and loadMoreListener that
        // loadNewerFeeds uses are all in place.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNewerFeeds();
            }
        }, 200);
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        final View btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);
        initRefreshLayout();
        initFeedList();
    }

    /**
     * The header is both drawn as the pull header and registered as a UI handler, so it follows
     * the pull and refresh states. Any failure to register it is rethrown as a ClassCastException,
     * which ends onCreate.
     */
    private void initRefreshLayout() {
        refreshLayout = (PtrFrameLayout)findViewById(R.id.ptrFrameLayout);
        final ShuuuuRefreshHeader refreshHeader = new ShuuuuRefreshHeader(this);
        refreshLayout.setHeaderView(refreshHeader);
        try {
            refreshLayout.addPtrUIHandler(refreshHeader);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Horizontal drags do not start a pull, so sideways gestures over the list are not taken
        // as a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNewerFeeds();
            }
        });
    }

    private void initFeedList() {
        feedList = (RecyclerView) findViewById(R.id.main_feed);
        // With no item animator, prepends, appends and full reloads show at once without change
        // animations.
        feedList.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedAdapter = new ClubFeedAdapter(MyFeedActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        feedList.setAdapter(feedAdapter);
        feedAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<ClubFeed>() {
            @Override
            public void onItemClick(int position, ClubFeed item, int viewId, int tag, BaseListAdapter.ClickInfo clickInfo) {
                openFeedDetail(item);
            }
        });
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, feedAdapter) {
            @Override
            public void onLoadMore() {
                // The request is anchored on the id of the last item shown. With an empty list,
                // lastFeedId keeps whatever value the previous load left there. The "down" request
                // sends that id with the other arguments fixed at -1, 1 and -1.
                final int count = feedAdapter.getSafeDataCount();
                if(count > 0){
                    lastFeedId = feedAdapter.getData().get(count - 1).getId();
                }
                feedService.loadFeedsByTag("down", lastFeedId, -1, 1,
                        -1, new HttpCallback<List<ClubFeed>>() {
                    @Override
                    public void onSuccess(List<ClubFeed> feeds, int respCode, Object args) {
                        // Results are appended only when the anchor is above 1. With an anchor of
                        // -1 or 1 the page is dropped, though hasMore is still updated below.
                        if(lastFeedId > 1){
                            feedAdapter.addData(feeds, feedAdapter.getDataCount());
                        }

                        // A full page means more may follow: if getPageSize gave 20, 20 results
                        // keep paging on, while 12 results turn it off.
                        if (feeds.size() >= feedService.getPageSize()) {
                            loadMoreListener.setHasMore(true);
                        } else {
                            loadMoreListener.setHasMore(false);
                        }
                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object args) {
                        refreshLayout.refreshComplete();
                    }
                });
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
     * Passes the feed id and the whole serializable feed, with this activity's hashCode as the
     * request value. Changes made on that screen are picked up in onResume.
     */
    private void openFeedDetail(ClubFeed feed) {
        final Bundle bundle = new Bundle();
        bundle.putInt("feedid", feed.getId());
        bundle.putSerializable("feed", feed);
        ClubFeedDetailActivity.startWithExtras(this, bundle, this.hashCode());

    }

    /**
     * Replaces the list with a single ClubFeed whose id is -999. It hides the load-more footer,
     * stops the refresh header and turns paging off, so scrolling asks for nothing more.
     */
    public void showEmptyFeeds() {
        ClubFeed f = new ClubFeed();
        f.setId(-999);
        List<ClubFeed> feeds = new ArrayList<ClubFeed>();
        feeds.add(f);
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        feedAdapter.setData(feeds);
        refreshLayout.refreshComplete();
        loadMoreListener.setHasMore(false);
    }

    public void hideRefreshing() {
        refreshLayout.refreshComplete();
    }

    /**
     * Only marks the load-more footer as errored; the data already shown is kept.
     */
    public void showLoadError() {
        feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
    }

    /**
     * Anchors on the newest item, which is the first in the list, or on -1 when the list is empty.
     * In onSuccess an anchor above 1 puts the new items in front at index 0; otherwise the result
     * replaces the whole list. So the first load with -1 sets the data, and a later pull with a
     * first id of 57 prepends.
     */
    public void loadNewerFeeds() {
        if (feedAdapter.getSafeDataCount() > 0) {
            lastFeedId = feedAdapter.getData().get(0).getId();
        }else{
            lastFeedId = -1;
        }

        feedService.loadAllFeeds("up",lastFeedId,new HttpCallback<List<ClubFeed>>() {
            @Override
            public void onSuccess(List<ClubFeed> feeds, int respCode, Object args) {
                if(lastFeedId > 1){
                    feedAdapter.addData(feeds,0);
                }else{
                    feedAdapter.setData(feeds);
                }


                refreshLayout.refreshComplete();
                if (feeds.size() >= feedService.getPageSize()) {
                    loadMoreListener.setHasMore(true);
                } else {
                    loadMoreListener.setHasMore(false);
                }
            }

            @Override
            public void onFailure(ShuHttpException e, Object args) {
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Appends the club feed list carried in homeData to the end of the adapter and sets paging
     * from the caller's hasMore flag.
     */
    public void bindFeeds(ClubHomeData homeData, boolean hasMore) {
        feedAdapter.appendData(homeData.getClubFeedlist());
        loadMoreListener.setHasMore(hasMore);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.back_btn){
            finish();
        }
    }




    private ArrayList<ClubFeedType> feedTypes = new ArrayList<ClubFeedType>();
    private ClubHomeModel feedService;

    private RecyclerView feedList;
    private LinearLayoutManager layoutManager;
    private ClubFeedAdapter feedAdapter;
    private PtrFrameLayout refreshLayout;
    private TabLayout tabLayout;
    private int tabIndex = 0;

    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;


    private ClubHomeData homeData;
    /**
     * Each field at its default means no change: 0 for the remove flag, like action, reply delta
     * and feed id, and -1 for the absolute reply count. onResume puts every one back to these
     * values after handling a result.
     */
    public static int resultRemoveFlag;
    public static int resultLikeAction;
    public static int resultReplyDelta;
    public static int resultReplyCount = -1;
    public static int resultFeedId;

    @Override
    protected void onResume() {
        super.onResume();
        // Only a positive feed id starts the patch. The loop edits the first item with that id and
        // stops there; if no item matches, nothing changes but the fields are still reset.
        if (resultFeedId > 0) {
            if (feedAdapter.getData() != null) {
                for (int i = 0; i < feedAdapter.getData().size(); i++) {
                    if (feedAdapter.getData().get(i).getId() == resultFeedId) {
                        if (resultRemoveFlag == 1) {
                            feedAdapter.getData().remove(i);
                            // A removed post takes no like or reply patch.
                            feedAdapter.notifyDataSetChanged();
                            break;
                        }
                        // A like action of 1 marks the item unliked and lowers only a positive
                        // count, so a count of 0 stays 0. An action of 2 marks it liked and adds
                        // one.
                        if (resultLikeAction == 1) {
                            feedAdapter.getData().get(i).setIsliked(0);
                            int like = feedAdapter.getData().get(i).getLikeCount();
                            if (like > 0) {
                                like = like - 1;
                            }
                            feedAdapter.getData().get(i).setLikeCount(like);
                        }
                        if (resultLikeAction == 2) {
                            feedAdapter.getData().get(i).setIsliked(1);
                            int like = feedAdapter.getData().get(i).getLikeCount();
                            like = like + 1;
                            feedAdapter.getData().get(i).setLikeCount(like);
                        }
                        // A positive delta is added first, and then any absolute reply count of 0
                        // or more overrides it. A count of 5 with a delta of 2 becomes 7, but with
                        // resultReplyCount 10 it ends at 10.
                        if (resultReplyDelta > 0) {
                            int reply = feedAdapter.getData().get(i).getReplyCount();
                            feedAdapter.getData().get(i).setReplyCount(reply + resultReplyDelta);
                        }
                        if (resultReplyCount > -1) {
                            feedAdapter.getData().get(i).setReplyCount(resultReplyCount);
                        }
                        feedAdapter.notifyDataSetChanged();
                        break;
                    }

                }
            }

            // The reset runs whether or not a matching item was found, so each result is applied
            // at most once.
            resultRemoveFlag = 0;
            resultLikeAction = 0;
            resultReplyDelta = 0;
            resultFeedId = 0;
            resultReplyCount = -1;
        }
    }

    /**
     * Anchor shared by both loaders: the first item's id for newer feeds, the last item's id for
     * older ones, and -1 when there was no item to take it from.
     */
    private int lastFeedId = -1;

    private boolean mIsCreated = false;

}
