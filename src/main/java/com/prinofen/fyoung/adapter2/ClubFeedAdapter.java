/*
 * Binds a list of club posts into a RecyclerView. createItemViewHolder picks either a post row or
 * an empty-state view by view type, bindItem dispatches on the same type, and bindFeedView fills a
 * post row from its ClubFeed, including a grid of up to nine pictures. The adapter is itself the
 * click listener for each bound like counter, and each counter carries its ClubFeed as a tag. That
 * lets onClick flip the like state, update the count on screen and send the change, putting the
 * old values back if the request fails. createItemViewHolder records the parent view group, which
 * bindItem later uses to size the empty-state view.
 */
package com.prinofen.fyoung.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.account.FriendInfoActivity;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.post.ClubActionModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

/**
 * Rows come from the base list adapter, and view types are compared against the constants below.
 * TYPE_LOADING rows are skipped in bindItem, while TYPE_ITEM and TYPE_EMPTY rows are inflated from
 * their own layouts.
 */
public class ClubFeedAdapter extends BaseListAdapter<ClubFeed, RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Rows of this type are left untouched, because bindItem returns before doing any binding.
     */
    public static final int TYPE_LOADING = 9999;

    private static final String TAG = "ClubFeedAdapter";
    private static final boolean DEBUG = true;

    /**
     * 帖子列表
     */
    public static final int TYPE_ITEM = 0;
    /**
     * 空内容 界面显示
     */
    public static final int TYPE_EMPTY = 4;
    /**
     * Parent of the most recently created holder. It is null until the first createItemViewHolder
     * call, and while it is null bindItem skips sizing the empty view.
     */
    private ViewGroup parentView;


    /**
     * The load-more controller is installed here, before any binding, and is given the caller's
     * listener for taps on the load-more row.
     */
    public ClubFeedAdapter(Context ctx, View.OnClickListener loadMoreClickListener) {
        super(ctx);
        setLoadMoreController(new DefaultLoadMoreController(this, loadMoreClickListener));
    }

    /**
     * Stores parent before choosing a layout, so that a later TYPE_EMPTY bind can measure it.
     * Layouts are inflated with attachToRoot false, so RecyclerView adds the row itself.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        parentView = parent;
        switch (viewType) {
            case TYPE_ITEM:
                return new ClubFeedViewHolder(inflater.inflate(R.layout.club_feed_item, parent, false));
            case TYPE_EMPTY: {
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            }
        }
        // Any view type other than TYPE_ITEM or TYPE_EMPTY gets a bare placeholder view.
        // bindItem only fills TYPE_ITEM holders, so this holder's view fields are
        // never read.
        return new ClubFeedViewHolder(new View(context));
    }

    /**
     * Dispatches on viewType: loading rows get nothing, the empty row is stretched to fill the
     * space left in the list, and a post row is filled by bindFeedView.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, final ClubFeed item, int position) {
        if (viewType == TYPE_LOADING) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Sizing runs only when the parent exists and already holds a child, because the first
            // child's measured height is subtracted.
            if (parentView != null && parentView.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The empty view fills what the parent has left below its first child; for
                // example, a parent measured at 1600 px with a first child of 400 px gives the
                // empty view 1200 px. requestLayout is needed because editing the layout params
                // alone does not remeasure the view.
                holder.itemView.getLayoutParams().height = parentView.getMeasuredHeight() - parentView.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }
        if (viewType == TYPE_ITEM) {
            // The cast holds for TYPE_ITEM because createItemViewHolder inflates a
            // ClubFeedViewHolder for that type.
            ClubFeedViewHolder clubFeedViewHolder = (ClubFeedViewHolder) holder;
            bindFeedView(item, clubFeedViewHolder);
        }
    }


    /**
     * Views that vary per post are reset or rewritten here, since holders are reused across posts.
     * A null feed returns at once and leaves the holder showing whatever it was last bound to.
     */
    private void bindFeedView(final ClubFeed feed, ClubFeedViewHolder holder) {
        if (feed == null)
            return;
        holder.userName.setText(feed.getUserName());
        holder.contentText.setText(feed.getPostContentObj().getText());
        holder.userHead.setImageUrl(feed.getUlogo(), R.drawable.ic_home_feed_head_default);
        // A new listener is set on each bind so that it captures this row's feed. Tapping the
        // avatar passes the poster's uid under the key fuid to FriendInfoActivity, but only after
        // checkLogin passes, and context must be an Activity for both casts.
        holder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShuApplication.getInstance().checkLogin((Activity) context)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", feed.getUid());
                    FriendInfoActivity.start((Activity) context, bundle);
                }
            }
        });

        // The counts are turned into strings first, because TextView.setText(int) would treat a
        // bare int as a string resource id.
        holder.replyCountView.setText("" + feed.getReplyCount());
        holder.likeCountView.setText("" + feed.getLikeCount());
        // The feed travels as the view's tag so the shared onClick can tell which post was tapped;
        // the adapter itself is the listener and filters by the view's id.
        holder.likeCountView.setTag(feed);
        holder.likeCountView.setOnClickListener(this);
        // An isliked value of 1 shows the selected like icon; any other value shows the normal
        // one.
        if (feed.getIsliked() == 1) {
            Drawable nav_up = context.getResources().getDrawable(R.drawable.reply_like_icon_selected);
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        } else {
            Drawable nav_up = context.getResources().getDrawable(R.drawable.reply_like_icon_norrmal);
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }
        // createTime is parsed into a Date, and its millisecond time is turned into text relative
        // to the current time.
        String timeTxt = DateAndTimeUtils.relativeTimeText(DateAndTimeUtils.parseDate(feed.getCreateTime()).getTime(), System.currentTimeMillis());
        holder.replyTime.setText(timeTxt);

        // A level of 0 hides the badge; levels 1, 2 and 3 each pick their own badge drawable
        // before the badge is made visible.
        if (feed.getVlevel() == 0) {
            holder.vipLevelIcon.setVisibility(View.GONE);
        } else {
            if (feed.getVlevel() == 1) {
                holder.vipLevelIcon.setImageResource(R.drawable.ic_v_yellow);
            } else if (feed.getVlevel() == 2) {
                holder.vipLevelIcon.setImageResource(R.drawable.ic_v_blue);
            } else if (feed.getVlevel() == 3) {
                holder.vipLevelIcon.setImageResource(R.drawable.ic_v_red);
            }
            holder.vipLevelIcon.setVisibility(View.VISIBLE);
        }


        // Every image row is hidden and every grid cell made INVISIBLE before the switch, because
        // a reused holder still shows the previous post's layout. INVISIBLE, unlike GONE, keeps a
        // cell's space in its row. picture01 is not reset here, but its row, imageLayout0, is
        // hidden.
        int count = feed.getPostContentObj().getImagesCount();
        holder.imageLayout0.setVisibility(View.GONE);
        holder.imageLayout1.setVisibility(View.GONE);
        holder.imageLayout2.setVisibility(View.GONE);
        holder.imageLayout3.setVisibility(View.GONE);

        holder.picture11.setVisibility(View.INVISIBLE);
        holder.picture12.setVisibility(View.INVISIBLE);
        holder.picture13.setVisibility(View.INVISIBLE);
        holder.picture21.setVisibility(View.INVISIBLE);
        holder.picture22.setVisibility(View.INVISIBLE);
        holder.picture23.setVisibility(View.INVISIBLE);
        holder.picture31.setVisibility(View.INVISIBLE);
        holder.picture32.setVisibility(View.INVISIBLE);
        holder.picture33.setVisibility(View.INVISIBLE);

        // The image count picks the rows: 1 uses the single-image row, 2 fills the first two cells
        // of row 1, and 3 fills row 2 only. 4 fills two cells in each of rows 1 and 2, 5 and 6
        // fill row 1 and then two or three cells of row 2, and 7 to 9 also use row 3. A count of 0
        // or above 9 matches no case, so no image row is shown. getImages() must hold at least
        // count entries.
        switch (count) {
            case 1:
                holder.imageLayout0.setVisibility(View.VISIBLE);
                holder.picture01.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                // Only the single picture is also given the screen width, through
                // ShuImageView.setControllerListener.
                ShuImageView.setControllerListener(holder.picture01,  feed.getPostContentObj().getImages()[0].getUrl(),  ShuImageView.getScreenWidth(context));
                break;
            case 2:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture23.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture23.setVisibility(View.VISIBLE);
                break;
            // Four images are laid out two by two: images 0 and 1 go to row 1 and images 2 and 3
            // to row 2, leaving the third cell of each row invisible.
            case 4:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                break;
            // With five images, row 1 takes images 0 to 2 and row 2 takes images 3 and 4, so
            // picture23 stays invisible.
            case 5:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture13.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[4].getUrl());
                holder.picture13.setVisibility(View.VISIBLE);
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture13.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[4].getUrl());
                holder.picture23.setNetImageUrl(feed.getPostContentObj().getImages()[5].getUrl());
                holder.picture13.setVisibility(View.VISIBLE);
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                holder.picture23.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.imageLayout3.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture13.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[4].getUrl());
                holder.picture23.setNetImageUrl(feed.getPostContentObj().getImages()[5].getUrl());
                holder.picture31.setNetImageUrl(feed.getPostContentObj().getImages()[6].getUrl());
                holder.picture13.setVisibility(View.VISIBLE);
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                holder.picture23.setVisibility(View.VISIBLE);
                holder.picture31.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.imageLayout3.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture13.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[4].getUrl());
                holder.picture23.setNetImageUrl(feed.getPostContentObj().getImages()[5].getUrl());
                holder.picture31.setNetImageUrl(feed.getPostContentObj().getImages()[6].getUrl());
                holder.picture32.setNetImageUrl(feed.getPostContentObj().getImages()[7].getUrl());
                holder.picture13.setVisibility(View.VISIBLE);
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                holder.picture23.setVisibility(View.VISIBLE);
                holder.picture31.setVisibility(View.VISIBLE);
                holder.picture32.setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.imageLayout1.setVisibility(View.VISIBLE);
                holder.imageLayout2.setVisibility(View.VISIBLE);
                holder.imageLayout3.setVisibility(View.VISIBLE);
                holder.picture11.setNetImageUrl(feed.getPostContentObj().getImages()[0].getUrl());
                holder.picture12.setNetImageUrl(feed.getPostContentObj().getImages()[1].getUrl());
                holder.picture13.setNetImageUrl(feed.getPostContentObj().getImages()[2].getUrl());
                holder.picture21.setNetImageUrl(feed.getPostContentObj().getImages()[3].getUrl());
                holder.picture22.setNetImageUrl(feed.getPostContentObj().getImages()[4].getUrl());
                holder.picture23.setNetImageUrl(feed.getPostContentObj().getImages()[5].getUrl());
                holder.picture31.setNetImageUrl(feed.getPostContentObj().getImages()[6].getUrl());
                holder.picture32.setNetImageUrl(feed.getPostContentObj().getImages()[7].getUrl());
                holder.picture33.setNetImageUrl(feed.getPostContentObj().getImages()[8].getUrl());
                holder.picture13.setVisibility(View.VISIBLE);
                holder.picture21.setVisibility(View.VISIBLE);
                holder.picture22.setVisibility(View.VISIBLE);
                holder.picture11.setVisibility(View.VISIBLE);
                holder.picture12.setVisibility(View.VISIBLE);
                holder.picture23.setVisibility(View.VISIBLE);
                holder.picture31.setVisibility(View.VISIBLE);
                holder.picture32.setVisibility(View.VISIBLE);
                holder.picture33.setVisibility(View.VISIBLE);
                break;

        }

    }


    /**
     * Holds direct references to the row's views, looked up once per inflated view. Picture fields
     * are named by row then column, matching imageLayout1 to imageLayout3, while picture01 sits
     * alone in imageLayout0.
     */
    public class ClubFeedViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public ShuImageView userHead;
        public ImageView vipLevelIcon;
        public TextView replyTime;

        public View imageLayout0;
        public View imageLayout1;
        public View imageLayout2;
        public View imageLayout3;
        public ShuImageView picture01;
        public ShuImageView picture11;
        public ShuImageView picture12;
        public ShuImageView picture13;
        public ShuImageView picture21;
        public ShuImageView picture22;
        public ShuImageView picture23;
        public ShuImageView picture31;
        public ShuImageView picture32;
        public ShuImageView picture33;
        public TextView likeCountView;
        public TextView contentText;
        public TextView replyCountView;
        public TextView replyDeleteView;


        /**
         * For the bare placeholder view created in createItemViewHolder none of these ids exist,
         * so every field ends up null.
         */
        ClubFeedViewHolder(View itemView) {
            super(itemView);
            replyDeleteView = (TextView) itemView.findViewById(R.id.club_feed_reply_del);
            userName = (TextView) itemView.findViewById(R.id.club_feed_user_name);
            userHead = (ShuImageView) itemView.findViewById(R.id.club_feed_user_head);
            vipLevelIcon = (ImageView) itemView.findViewById(R.id.ic_vip_level);
            replyTime = (TextView) itemView.findViewById(R.id.club_feed_reply_time);
            imageLayout0 = itemView.findViewById(R.id.club_feed_item_layou0);
            imageLayout1 = itemView.findViewById(R.id.club_feed_item_layou1);
            imageLayout2 = itemView.findViewById(R.id.club_feed_item_layou2);
            imageLayout3 = itemView.findViewById(R.id.club_feed_item_layou3);
            picture01 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img01);
            picture11 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img11);
            picture12 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img12);
            picture13 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img13);
            picture21 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img21);
            picture22 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img22);
            picture23 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img23);
            picture31 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img31);
            picture32 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img32);
            picture33 = (ShuImageView) itemView.findViewById(R.id.club_feed_item_img33);
            likeCountView = (TextView) itemView.findViewById(R.id.club_feed_reply_like_count);
            contentText = (TextView) itemView.findViewById(R.id.club_feed_content_txt);
            replyCountView = (TextView) itemView.findViewById(R.id.club_feed_reply_count);
        }
    }


    /**
     * Carries no fields; the empty-state view is sized in bindItem rather than here.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The like is applied locally before the request is sent. If the request fails, the local
     * toggle and count are put back to what they were before the tap.
     */
    @Override
    public void onClick(View v) {
        // Within this file the adapter is set as listener only on like counters, but the id check
        // still keeps any other view from being treated as one.
        if (R.id.club_feed_reply_like_count == v.getId()) {
            // Nothing changes unless checkLogin passes, and the cast requires context to be an
            // Activity.
            if (ShuApplication.getInstance().checkLogin((Activity) context)) {

                final ClubFeed feed = (ClubFeed) v.getTag();
                // Both values are saved before the toggle, so onFailure can restore exactly what
                // the post showed before the tap.
                final int previousIsliked = feed.getIsliked();
                final int previousLikeCount = feed.getLikeCount();
                // Toggles between 1 and 0; any isliked value other than 1 becomes 1.
                if (feed.getIsliked() == 1) {
                    feed.setIsliked(0);
                } else {
                    feed.setIsliked(1);
                }
                // The count follows the new state: a like adds one, and an unlike subtracts one
                // but never goes below zero. So 5 becomes 6 on a like, 6 becomes 5 on an unlike,
                // and 0 stays 0.
                int feedLikeCount = feed.getLikeCount();
                if (feed.getIsliked() == 1) {
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.reply_like_icon_selected);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                    feedLikeCount++;
                } else {
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.reply_like_icon_norrmal);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                    if (feedLikeCount > 0) {
                        feedLikeCount--;
                    }
                }
                // The model is updated and the tapped view redrawn at once, then
                // submitTargetAction sends the new isliked value with the post id. The result
                // arrives later through the callback.
                feed.setLikeCount(feedLikeCount);
                ((TextView) v).setText("" + feed.getLikeCount());
                //点赞
                new ClubActionModel().submitTargetAction(feed.getIsliked(), feed.getId(), 0, new HttpCallback() {
                    // On failure the feed gets its saved state back and the whole list is rebound,
                    // so the counter returns to its earlier icon and number.
                    @Override
                    public void onFailure(ShuHttpException error, Object result) {
                        feed.setIsliked(previousIsliked);
                        feed.setLikeCount(previousLikeCount);
                        notifyDataSetChanged();
                    }

                    // Nothing is needed on success, since the feed already holds the new state.
                    @Override
                    public void onSuccess(Object result, int page, Object extra) {
                    }

                });
                // Runs right after the request is sent, not after it answers, so every row is
                // rebound from the updated feed before the server replies.
                notifyDataSetChanged();
            }
        }
    }
}
