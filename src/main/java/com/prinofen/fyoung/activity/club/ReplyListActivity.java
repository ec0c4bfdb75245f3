/*
 * Lists the child replies of a parent reply with pull-to-refresh and scroll-triggered paging,
 * drawing the parent's own post as a footer row. onCreate reads the extras, builds the title bar,
 * refresh frame and list, then schedules the first refresh. refreshReplies reloads page one and
 * replaces the data, while loadNextPage appends the next page; both recompute whether more pages
 * remain. The delete button on a child row routes through onClick to a confirmation dialog whose
 * success handler removes the row from the adapter's list.
 */
package com.prinofen.fyoung.activity.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter2.ReplyChildsAdapter;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.post.ClubPostModel;
import com.prinofen.fyoung.post.PostOperations;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the child replies of one parent reply, identified by the "pid" extra. The adapter's footer
 * factory draws the parent itself from the other extras. Paging state lives on the adapter:
 * pageIndex is the last loaded page, and pageCount is the total page count reported by the request
 * callback.
 */
public class ReplyListActivity extends BaseActivity implements View.OnClickListener {

    private PtrFrameLayout ptrFrame;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private ReplyChildsAdapter adapter;

    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;

    /**
     * Network model shared by the first-page and next-page loads.
     */
    private ClubPostModel replyListRequest;

    private int replyIndex = -1;

    /**
     * Parent reply id from the "pid" extra. Every page request and the adapter are keyed by it,
     * and a missing extra reads as 0.
     */
    private int parentPid = 0;

    /**
     * These fields feed the footer binder, which redraws the parent reply from them.
     */
    private String replyTime = "";

    private String userName = "";

    private String headIconUrl = "";

    private String replyText = "";

    /**
     * 0 hides the VIP badge; 1 to 3 pick a coloured badge.
     */
    private int vipLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replychilds);
        replyListRequest = new ClubPostModel(0);

        Bundle extras = getIntent().getExtras();
        parentPid = extras.getInt("pid");
        // Absent string extras arrive as null and replace the empty-string defaults.
        replyTime = extras.getString("time");
        userName = extras.getString("name");
        headIconUrl = extras.getString("headicon");
        replyText = extras.getString("replytxt");
        vipLevel = extras.getInt("viplevel");
        initViews();
        // The first load is posted to the refresh frame with a 200 ms delay. It runs on the UI
        // thread after initViews has created the adapter and load-more listener that the callbacks
        // use.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshReplies();
            }
        }, 200);
    }

    public static void start(Activity context, Bundle extras) {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Replaces the list with a single marker reply whose id is -999, hides the load-more footer,
     * ends any refresh and switches paging off.
     */
    public void showPlaceholder() {

        DetailReply emptyReply = new DetailReply();
        emptyReply.setId(-999);
        ArrayList<DetailReply> temp = new ArrayList<DetailReply>();
        temp.add(emptyReply);

        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
        adapter.setData(temp);
        ptrFrame.refreshComplete();
        loadMoreListener.setHasMore(false);
    }

    public void stopRefresh() {
        ptrFrame.refreshComplete();
    }

    /**
     * Only switches the load-more footer to its error state; the paging flags are left alone.
     */
    public void showLoadError() {
        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
    }

    /**
     * Reloads from page 1, replacing the adapter data. The callback's other argument is the total
     * page count as an Integer; for example, a count of 1 means hasMore becomes false and loading
     * more is switched off.
     */
    public void refreshReplies() {
        replyListRequest.loadChildReplies(parentPid, 1, ApiUrls.pageSize,
                new HttpCallback<List<DetailReply>>() {
                    @Override
                    public void onSuccess(List<DetailReply> result, int code, Object other) {
                        int pageCount = (Integer) other;
                        adapter.pageIndex = 1;
                        adapter.pageCount = pageCount;
                        adapter.setData(result);
                        if (adapter.pageIndex >= adapter.pageCount) {
                            loadMoreListener.setHasMore(false);
                        } else {
                            loadMoreListener.setHasMore(true);
                        }
                        ptrFrame.refreshComplete();
                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object other) {
                        ptrFrame.refreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.club_feed_child_reply_del:
            // The delete button's tag must hold the row's DetailReply; both the parent pid and the
            // id come from it.
            DetailReply childrenReply = (DetailReply) v.getTag();
            confirmDelete(childrenReply.getReplyPid(), childrenReply.getId());
            break;
        }

    }

    private void initViews() {
        initTitleBar();
        initPtrFrame();
        initRecyclerView();

    }

    private void initTitleBar() {
        TextView recomTv = (TextView) findViewById(R.id.top_title);
        recomTv.setText("评论详情");
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }

    /**
     * The header view also serves as the frame's UI handler so it can follow pull and refresh
     * progress. Any failure while registering it is rethrown as a ClassCastException.
     */
    private void initPtrFrame() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        ShuuuuRefreshHeader headerView = new ShuuuuRefreshHeader(this);
        ptrFrame.setHeaderView(headerView);
        try {
            ptrFrame.addPtrUIHandler(headerView);
        } catch (Exception e) {
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Keeps the header visible for the whole refresh, until refreshComplete is called in a
        // callback.
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshReplies();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.main_feed);
        // Item animations are turned off, so the full notifyDataSetChanged calls used after paging
        // and deletion redraw rows without animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // This activity is passed as a click listener so onClick can receive delete clicks; the
        // second listener does nothing.
        adapter = new ReplyChildsAdapter(this, parentPid, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        recyclerView.setAdapter(adapter);
        // Scroll-triggered paging: the listener calls onLoadMore, which delegates to loadNextPage.
        // Calling setHasMore on it is how the callbacks turn paging on or off.
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, adapter) {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A new holder is inflated from replychilds_head_item for each footer. Binding only reads
        // activity fields, so every bind shows the same parent.
        adapter.setFooterFactory(new BaseListAdapter.FooterHolderFactory() {

            @Override
            public BaseListAdapter.FooterHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View headView = inflater
                        .inflate(R.layout.replychilds_head_item, parent, false);
                return new BaseListAdapter.FooterHolder(headView);
            }

            @Override
            public void bindViewHolder(BaseListAdapter.FooterHolder holder) {
                ShuImageView headIcon = (ShuImageView) holder.itemView
                        .findViewById(R.id.detail_topic_reply_user_head);
                ImageView vipIcon = (ImageView) holder.itemView
                        .findViewById(R.id.ic_vip_level);
                // This local shadows the userName field, hence the qualified
                // ReplyListActivity.this.userName below.
                TextView userName = (TextView) holder.itemView
                        .findViewById(R.id.username);
                TextView replyTxt = (TextView) holder.itemView
                        .findViewById(R.id.topic_reply);

                TextView replyTimes = (TextView) holder.itemView
                        .findViewById(R.id.topic_reply_time);
                replyTimes.setText(replyTime);
                userName.setText(ReplyListActivity.this.userName);
                replyTimes.setText(replyTime);
                replyTxt.setText(replyText);
                headIcon.setNetImageUrl(headIconUrl);
                // Level 0 uses INVISIBLE, so the badge keeps its space in the row. Any other level
                // outside 1 to 3 makes the badge visible without setting a new image.
                if (vipLevel == 0) {
                    vipIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (vipLevel == 1) {
                        // 黄
                        vipIcon.setImageResource(R.drawable.ic_v_yellow);
                    } else if (vipLevel == 2) {
                        // 蓝
                        vipIcon.setImageResource(R.drawable.ic_v_blue);
                    } else if (vipLevel == 3) {
                        // 红
                        vipIcon.setImageResource(R.drawable.ic_v_red);
                    }
                    vipIcon.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Requests page pageIndex + 1 and appends it. For example, with pageIndex 1 and pageCount 3,
     * page 2 loads, pageIndex becomes 2 and paging stays on; after page 3, paging is switched off.
     */
    private void loadNextPage() {
        // Stops once the last page is loaded, e.g. pageIndex 3 of pageCount 3.
        if (adapter.pageIndex >= adapter.pageCount) {
            loadMoreListener.setHasMore(false);
            return;
        }
        replyListRequest.loadChildReplies(parentPid, adapter.pageIndex + 1, ApiUrls.pageSize,
                new HttpCallback<List<DetailReply>>() {
                    @Override
                    public void onSuccess(List<DetailReply> result, int code, Object other) {
                        int pageCount = (Integer) other;
                        adapter.addData(result, -1);
                        adapter.pageCount = pageCount;
                        // The index only advances after a successful load, so a failed page keeps
                        // the same pageIndex and the next attempt asks for it again.
                        adapter.pageIndex = adapter.pageIndex + 1;
                        adapter.notifyDataSetChanged();
                        if (adapter.pageIndex >= adapter.pageCount) {
                            loadMoreListener.setHasMore(false);
                        } else {
                            loadMoreListener.setHasMore(true);
                        }
                        // Also ends any pull-to-refresh that was running while the page loaded.
                        ptrFrame.refreshComplete();
                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object other) {
                        ptrFrame.refreshComplete();
                    }
                });
    }

    /**
     * Asks for confirmation before sending the request for replyId. Cancelling, or pressing the
     * negative button, just dismisses the dialog.
     */
    private void confirmDelete(final int replyPid, final int replyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("删除");
        builder.setMessage("您确定要删除该内容吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PostOperations().likePost(replyId, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, int code, Object other) {
                        Toast.makeText(ReplyListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed from the local list only when replyPid is positive.
                        // The first entry whose id equals replyId is dropped and the loop stops,
                        // so any duplicates after it stay.
                        if (replyPid > 0) {
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                DetailReply reply = (DetailReply) adapter.getData().get(i);
                                if (reply.getId() == replyId) {
                                    adapter.getData().remove(i);
                                    break;
                                }
                            }
                        }
                        // The adapter is notified in every success case, even when nothing was
                        // removed.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object other) {
                        // On failure the list is left as it was and only a toast is shown.
                        Toast.makeText(ReplyListActivity.this, "删除失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
