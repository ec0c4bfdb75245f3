/*
 * Turns a list of Feed entries into RecyclerView rows: photo, video, multi-item recall carousel,
 * an empty filler row, and a blank row for any other type. createItemViewHolder picks a layout by
 * view type and records the parent; bindItem then fills each feed row in a fixed order: user
 * header, the type-specific media block, action icons, text, and up to two reply previews. Each
 * media block is as wide as the screen, and its height is capped at 1.25 times that width. A
 * recall holder keeps its page listener and hide timer so that the next bind can remove them. When
 * a row leaves the window, its carousel is reset or its video is stopped.
 */
package com.prinofen.fyoung.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Attr;
import com.prinofen.fyoung.entities.Clickable;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.entities.FeedReply;
import com.prinofen.fyoung.util.ViewSizeUtils;
import com.prinofen.fyoung.ui.MediaFloatPhoto;
import com.prinofen.fyoung.ui.MediaFloatVideo;
import com.prinofen.fyoung.widget.ArcProgressDrawable;
import com.prinofen.fyoung.widget.CircleIndicator;
import com.prinofen.fyoung.widget.FolderTextView;
import com.prinofen.fyoung.widget.RecallView;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.span.ColorLinkSpan;
import com.prinofen.fyoung.widget.span.ContextLinkSpan;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.utilslib.NetworkUtils;
import com.prinofen.ugc.utilslib.NumberFormatUtils;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;
import com.prinofen.ugc.viewslib.textlink.LinkTouchMovementMethod;
import com.prinofen.ugc.viewslib.textlink.view.LinkConsumableTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseListAdapter<Feed, RecyclerView.ViewHolder> {
    /**
     * View types handled by createItemViewHolder and bindItem; bindItem returns at once for
     * TYPE_PLACEHOLDER, and TYPE_EMPTY only resizes its row.
     */
    public static final int TYPE_PHOTO       = 1;
    public static final int TYPE_VIDEO       = 2;
    public static final int TYPE_RECALL      = 3;
    public static final int TYPE_PLACEHOLDER = 9999;
    public static final int TYPE_EMPTY       = 4;

    private static final String TAG = "FeedAdapter";
    private static final boolean DEBUG = true;

    /**
     * The parent from the latest createItemViewHolder call; the empty row uses it to work out its
     * height, and it stays null until the first holder is created.
     */
    private ViewGroup parentView;

    /**
     * Installs a DefaultLoadMoreController that is handed this adapter and the caller's load-more
     * click listener.
     */
    public FeedAdapter(Context context, View.OnClickListener loadMoreListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, loadMoreListener));
    }

    /**
     * Each layout is inflated with attachToRoot false because RecyclerView attaches the row
     * itself; parent is recorded first so bindItem can measure it later.
     */
    @Override protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // 先记录父容器
        this.parentView = parent;

        switch (viewType) {
            case TYPE_PHOTO:
                return new PhotoHolder(inflater.inflate(R.layout.home_feed_photo_item, parent, false));
            case TYPE_VIDEO:
                return new VideoHolder(inflater.inflate(R.layout.home_feed_video_item, parent, false));
            case TYPE_RECALL:
                return new RecallHolder(inflater.inflate(R.layout.home_feed_recall_item, parent, false));
            case TYPE_EMPTY:
                return new EmptyHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            default:
                // Any unlisted type, TYPE_PLACEHOLDER included, gets a FeedHolder over a bare View
                // that has no children to look up.
                return new FeedHolder(new View(context));
        }
    }

    @Override protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int viewType, Feed feed, int position) {
        if (TYPE_PLACEHOLDER == viewType) {
            return;
        } else if (TYPE_EMPTY == viewType) {
            // 填满第一个子视图下方的剩余高度
            if (parentView != null && parentView.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The empty row fills what is left below the first child, for example a measured
                // parent of 1920 px and a first child of 600 px give a 1320 px row; both
                // measurements come from the last layout pass.
                holder.itemView.getLayoutParams().height  = parentView.getMeasuredHeight() - parentView.getChildAt(0).getMeasuredHeight();
                // Needed so the changed layout params take effect on this pass.
                holder.itemView.requestLayout();
            }

            return;
        }
        // Every holder created for the photo, video and recall types is a FeedHolder subclass, so
        // this cast holds for them.
        FeedHolder feedHolder = (FeedHolder) holder;

        // The header is bound before the media block, and actions, text and replies after it.
        bindUser(feedHolder, feed);
        switch (viewType) {
            case TYPE_PHOTO:
                bindPhoto(feed, (PhotoHolder) holder);
                break;
            case TYPE_VIDEO:
                bindVideo(feed, (VideoHolder) holder);
                break;
            case TYPE_RECALL:
                bindRecall(feed, (RecallHolder) holder);
                break;
            default:
                break;
        }
        bindActions(feedHolder, feed);
        bindText(feedHolder, feed);
        bindReplies(feedHolder, feed);
    }

    /**
     * The location row shows only when the landmark is non-empty; otherwise it is set to GONE so a
     * recycled row does not keep an older feed's landmark.
     */
    private void bindUser(@NonNull final FeedHolder holder, @NonNull final Feed feed) {
        holder.userName.setText(feed.getUname());
        holder.headImage.setImageUrl(feed.getHead_img(), R.drawable.ic_home_feed_head_default);
        if (!TextUtils.isEmpty(feed.getLbs_landmark())) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(feed.getLbs_landmark());
            // The location click is bound only while the location is visible.
            bindClickListener(holder, feed, holder.location);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // Bind click listeners.
        bindClickListener(holder, feed, holder.headImage);
        bindClickListener(holder, feed, holder.userName);
        bindClickListener(holder, feed, holder.menuMore);
    }

    /**
     * With no content the method returns before any sizing, listener or click setup.
     */
    private void bindRecall(@NonNull final Feed feed, @NonNull final RecallHolder holder) {
        if (feed.getContent() == null || feed.getContent().size() <= 0) {
            return;
        }

        int screenWidth = DensityUtils.getScreenWidth();
        int height = 0;
        // Uses the tallest item at screen width, for example contents of 800 px and 1500 px at a
        // width of 1080 give 1500, which the cap below cuts to 1350.
        for (Content content : feed.getContent()) {
            height = Math.max((int)content.getHeightForWidth(screenWidth), height);
        }
        // The cap is 1.25 times the screen width, the same cap used by bindVideo and bindPhoto.
        if (height > screenWidth * 1.25F) {
            height = (int)(screenWidth * 1.25F);
        }

        //set size and content
        holder.recallContainer.getLayoutParams().height = height;
        holder.recallContainer.getLayoutParams().width = screenWidth;
        holder.recallView.getLayoutParams().height = height;
        holder.recallView.getLayoutParams().width = screenWidth;
        holder.recallView.setDatas(feed.getContent());

        // The carousel's own play callback also keeps the counter in step, using a 1-based
        // position over the content size.
        holder.recallView.setOnViewPlayListener(new RecallView.OnViewPlayListener() {
            @Override
            public void onPlay(int position, int setupType, int pageIndex) {
                //update current position
                holder.recallCountText.setText(position+1+"/"+ feed.getContent().size());
            }
        });

        holder.recallIndicator.setVisibility(View.VISIBLE);
        // The indicator follows the carousel's inner ViewPager.
        ViewPager viewPager = holder.recallView.getViewPager();
        holder.recallIndicator.setViewPager(viewPager);

        // A recycled holder's pager still carries the listener from the previous bind, and that
        // listener captured the old feed; removing it stops stale counter updates.
        if (holder.pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(holder.pageChangeListener);
        }
        // Cancels a hide still pending from an earlier bind, so it cannot hide the icons of the
        // new feed.
        if (holder.hideRunnable != null) {
            holder.recallIcon.removeCallbacks(holder.hideRunnable);
        }
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                holder.recallIcon.setVisibility(View.INVISIBLE);
                holder.recallCountText.setVisibility(View.INVISIBLE);
            }
        };
        // Saved on the holder so the next bind can cancel it.
        holder.hideRunnable = hideRunnable;

        // Each page selection shows the icon and counter, then restarts a single 5-second hide
        // timer: the earlier post is removed first, so only the newest one is pending.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                holder.recallIcon.setVisibility(View.VISIBLE);
                holder.recallCountText.setVisibility(View.VISIBLE);
                holder.recallCountText.setText(position+1+"/"+ feed.getContent().size());
                holder.recallIcon.removeCallbacks(hideRunnable);
                holder.recallIcon.postDelayed(hideRunnable, 5 * 1000L);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // DO NOTHING
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // DO NOTHING
            }
        };
        // Saved on the holder next, so the next bind can detach it.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        holder.pageChangeListener = onPageChangeListener;

        // Trigger update.
        onPageChangeListener.onPageSelected(0);
        // The onPageSelected(0) call above shows the icon and counter and starts the hide timer;
        // this sets the first counter text, for example "1/3" for three contents.
        holder.recallCountText.setText("1/" + feed.getContent().size());

        // The holder's adapter position is stored as the carousel's tag.
        holder.recallView.setTag(holder.getAdapterPosition());
        // Bind click listeners.
        bindClickListener(holder, feed, holder.recallView);
    }

    /**
     * Only the first content entry is shown, sized like the photo block.
     */
    private void bindVideo(@NonNull final Feed feed, @NonNull final VideoHolder holder) {
        if (feed.getContent() == null || feed.getContent().size() <= 0) {
            return;
        }

        Content content = feed.getContent().get(0);
        int screenWidth = DensityUtils.getScreenWidth();
        int height = (int)content.getHeightForWidth(screenWidth);
        if (height > screenWidth * 1.25F) {
            height = (int)(screenWidth * 1.25F);
        }

        ViewSizeUtils.setSize(holder.videoParent, screenWidth, height);
        ViewSizeUtils.setSize(holder.videoView, screenWidth, height);

        Attr extAttrs = content.getAttr();
        // Playback is stopped before new URLs are set, so a recycled view does not keep playing
        // the previous feed's video.
        holder.videoView.stopPlayback();
        // The thumbnail comes from the content URL, while the video source comes from the extra
        // attributes.
        holder.videoView.setVideoThumbUrl(content.getUrl());
        // Without attributes the video URL is cleared and duration, voice state and play-button
        // visibility keep their previous values.
        if (extAttrs == null) {
            holder.videoView.setVideoUrl(null);
        } else {
            holder.videoView.setVideoUrl(extAttrs.getV_src());
            holder.videoView.getVideoInfo().setVideoTime(extAttrs.getV_time());
            // A muted flag maps to voice state 3 and unmuted to 1.
            holder.videoView.getVideoInfo().setVoiceState(extAttrs.getV_mute() ? 3 : 1);
            // The play button is shown only when the network is not Wi-Fi.
            holder.videoView.setPlayButtonVisible(!NetworkUtils.isWifi());
        }
        holder.videoView.setTag(holder.getAdapterPosition());
        // Bind click listener.
        bindClickListener(holder, feed, holder.videoView);
    }

    /**
     * Only the first content entry is shown; its height is capped at 1.25 times the screen width,
     * for example at most 1350 px on a 1080 px screen.
     */
    private void bindPhoto(@NonNull final Feed feed, @NonNull PhotoHolder holder) {
        if (feed.getContent() == null ||
                feed.getContent().size() <= 0) {
            return ;
        }
        Content content = feed.getContent().get(0);
        String url = content.getUrl();
        int screenWidth = DensityUtils.getScreenWidth();
        int height = (int)content.getHeightForWidth(screenWidth);
        if (height > screenWidth * 1.25F) {
            height = (int)(screenWidth * 1.25F);
        }

        ViewSizeUtils.setSize(holder.photoParent, screenWidth, height);
        ViewSizeUtils.setSize(holder.photoView, screenWidth, height);

        // A new ArcProgressDrawable is set as the loading indicator on each bind, when the drawee
        // hierarchy exists.
        GenericDraweeHierarchy hierarchy = holder.photoView.getPhotoView().getHierarchy();
        if (hierarchy != null) {
            hierarchy.setProgressBarImage(new ArcProgressDrawable());
        }
        // Trigger load.
        holder.photoView.setPhotoUrl(url);
        // Bind click listener.
        bindClickListener(holder, feed, holder.photoView);
    }

    /**
     * A flag value of exactly 1 selects the highlighted icon, and any other value shows the black
     * icon.
     */
    private void bindActions(@NonNull FeedHolder holder, @NonNull Feed feed) {
        // Favor icon.
        holder.favorIcon.setImageResource(feed.getIscollect() == 1 ? R.drawable.favor_selected : R.drawable.favor_black);
        // Like icon.
        holder.likeIcon.setImageResource(feed.getIsclick() == 1 ? R.drawable.like_selected : R.drawable.like_black);
        // Bind clicks.
        bindClickListener(holder, feed, holder.favorIcon);
        // A Close_reply value of 1 hides the reply button and binds no click on it; bindReplies
        // hides the reply list for the same flag.
        if (feed.getClose_reply() == 1) {
            // 禁止评论、回复
            holder.replyButton.setVisibility(View.GONE);
        } else {
            holder.replyButton.setVisibility(View.VISIBLE);
            bindClickListener(holder, feed, holder.replyButton);
        }
        bindClickListener(holder, feed, holder.likeIcon);
    }

    /**
     * Photo and recall rows show the like count with the like template, and video rows show the
     * play count with the play template instead.
     */
    private void bindText(@NonNull FeedHolder holder, @NonNull Feed feed) {
        String likeText = NumberFormatUtils.formatCount(feed.getLike_count());
        int likeTemplate = R.string.home_feed_like_count;
        if (holder.getItemViewType() == TYPE_PHOTO) {
            likeText = NumberFormatUtils.formatCount(feed.getLike_count());
        } else if (holder.getItemViewType() == TYPE_VIDEO) {
            likeTemplate = R.string.home_feed_play_count;
            likeText = NumberFormatUtils.formatCount(feed.getPlay_count());
        }
        // The formatted count is inserted into the chosen string template.
        holder.likeCount.setText(context.getString(likeTemplate, likeText));
        // A non-empty description gets link touch handling and the feed's clickable ranges; an
        // empty one hides the text view.
        if (!TextUtils.isEmpty(feed.getDesc())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(feed.getDesc());
            holder.contentText.setMovementMethod(LinkTouchMovementMethod.getInstance());
            holder.contentText.setClickable(feed.getClickables());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        // The subtitle combines the creation time, made relative to the current clock, with the
        // device name.
        holder.contentSub.setText(context.getString(R.string.home_feed_time_device, DateAndTimeUtils.relativeTimeText(feed.getCreate_time().getTime(), System.currentTimeMillis()), feed.getDevice_name()));
        bindClickListener(holder, feed, holder.likeCount);
        bindClickListener(holder, feed, holder.contentText);
    }

    /**
     * Reply previews are hidden when replies are closed or there are none; otherwise up to
     * replyTexts.length of them fill the slots in order, and unused slots are set to GONE.
     */
    private void bindReplies(@NonNull final FeedHolder holder, @NonNull final Feed feed) {
        if (feed.getClose_reply() == 1) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            ArrayList<FeedReply> replies = feed.getReplys();
            if (replies != null && replies.size() > 0) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.replyCount.setText(context.getString(R.string.home_feed_reply_count, feed.getReply_count()));
                for (int i = 0; i < holder.replyTexts.length; i++) {
                    if (i < replies.size()) {
                        FeedReply reply = replies.get(i);
                        holder.replyTexts[i].setVisibility(View.VISIBLE);
                        holder.replyTexts[i].setMovementMethod(LinkTouchMovementMethod.getInstance());
                        List<Clickable> clickable = reply.getClickables();
                        // Each preview reads as user name, a full-width colon and the content, for
                        // example "Ann：hi", which is 6 characters long.
                        SpannableString span = new SpannableString(reply.getUname() + "：" + reply.getContent());
                        if (clickable != null) {
                            for (Clickable clk : clickable) {
                                // User-name ranges get a ColorLinkSpan and every other type a
                                // ContextLinkSpan; a range whose end is past the text is skipped,
                                // so in "Ann：hi" a range 0 to 3 is styled but one ending at 7 is
                                // dropped.
                                if (clk.getType() == Clickable.Companion.getTYPE_USER_NAME()) {
                                    if (clk.getEnd() <= span.length()) {
                                        span.setSpan(new ColorLinkSpan(clk.getLabel(), clk.getColor()),
                                                clk.getStart(), clk.getEnd(),
                                                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                } else {
                                    if (clk.getEnd() <= span.length()) {
                                        span.setSpan(new ContextLinkSpan(holder.replyButton.getContext(),clk.getLabel(), clk.getColor()),
                                                clk.getStart(), clk.getEnd(),
                                                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                            }
                        }
                        holder.replyTexts[i].setText(span);

                        // Reply text clicks are bound only when the base adapter has an item click
                        // listener, while the reply count click below is always bound.
                        if (itemClickListener != null) {
                            bindClickListener(holder, feed, holder.replyTexts[i]);
                        }
                    } else {
                        holder.replyTexts[i].setVisibility(View.GONE);
                    }
                }
                bindClickListener(holder, feed, holder.replyCount);
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A row leaving the window has its recall carousel reset or its video stopped before the base
     * class handles the detach.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof RecallHolder){
            ((RecallHolder)holder).getRecallView().resetPosition();
        }else if(holder instanceof VideoHolder){
            ((VideoHolder)holder).getVideoView().stopPlayback();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Looks up the common header, action, text and reply views, and stores itself as the item
     * view's tag so code holding the view can reach the holder.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {
        private ShuImageView headImage;
        private TextView userName;
        private TextView location;
        private View menuMore;
        public ImageView favorIcon;
        private View replyButton;
        public ImageView likeIcon;
        public TextView likeCount;

        private FolderTextView contentText;
        private TextView contentSub;
        private View replyLayout;
        private TextView replyCount;
        /**
         * The array length of 2 is the maximum number of reply previews bindReplies shows.
         */
        private LinkConsumableTextView[] replyTexts = new LinkConsumableTextView[2];

        FeedHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            headImage = (ShuImageView) itemView.findViewById(R.id.home_feed_user_head);
            userName = (TextView) itemView.findViewById(R.id.home_feed_user_name);
            location = (TextView) itemView.findViewById(R.id.home_feed_location);
            menuMore = itemView.findViewById(R.id.home_feed_menu_more);

            favorIcon = (ImageView) itemView.findViewById(R.id.home_feed_favor);
            replyButton = itemView.findViewById(R.id.home_feed_reply);
            likeIcon = (ImageView) itemView.findViewById(R.id.home_feed_like);
            likeCount = (TextView) itemView.findViewById(R.id.home_feed_like_count);

            contentText = (FolderTextView) itemView.findViewById(R.id.home_feed_content_txt);
            contentSub = (TextView) itemView.findViewById(R.id.home_feed_content_sub);

            replyLayout = itemView.findViewById(R.id.home_feed_reply_layout);
            replyCount = (TextView) itemView.findViewById(R.id.home_feed_reply_count);
            replyTexts[0] = (LinkConsumableTextView) itemView.findViewById(R.id.home_feed_reply_comment_1);
            replyTexts[1] = (LinkConsumableTextView) itemView.findViewById(R.id.home_feed_reply_comment_2);
        }
    }

    /**
     * Adds the photo container and photo view, both sized by bindPhoto.
     */
    class PhotoHolder extends FeedHolder {
        private View photoParent;
        private MediaFloatPhoto photoView;
        public View getPhotoParent() {
            return photoParent;
        }
        public MediaFloatPhoto getPhotoView() {
            return photoView;
        }

        PhotoHolder(View itemView) {
            super(itemView);
            photoParent = itemView.findViewById(R.id.float_photo_parent);
            photoView = (MediaFloatPhoto) itemView.findViewById(R.id.float_photo);
        }
    }

    /**
     * Adds the video container and player, both sized by bindVideo; onViewDetachedFromWindow uses
     * getVideoView to stop playback.
     */
    public class VideoHolder extends FeedHolder{
        private View videoParent;
        private MediaFloatVideo videoView;
        public View getVideoParent() {
            return videoParent;
        }
        public MediaFloatVideo getVideoView() {
            return videoView;
        }
        VideoHolder(View itemView) {
            super(itemView);
            videoParent = itemView.findViewById(R.id.float_video_parent);
            videoView = (MediaFloatVideo) itemView.findViewById(R.id.float_video);
        }
    }

    /**
     * Besides its views, this holder keeps the page listener and hide runnable from its latest
     * bind, so bindRecall can detach and cancel them before it binds again.
     */
    public class RecallHolder extends FeedHolder {
        private FrameLayout recallContainer;
        private RecallView recallView;
        private View recallIcon;
        private TextView recallCountText;
        private CircleIndicator recallIndicator;
        private ViewPager.OnPageChangeListener pageChangeListener;
        private Runnable hideRunnable;

        public RecallView getRecallView() {
            return recallView;
        }

        RecallHolder(View itemView) {
            super(itemView);
            recallContainer = itemView.findViewById(R.id.global_frame_layout_parent);
            recallIndicator = itemView.findViewById(R.id.circle_indicator);
            recallView = itemView.findViewById(R.id.recall_content);
            recallIcon = itemView.findViewById(R.id.recall_icon);
            recallCountText = itemView.findViewById(R.id.recall_content_count);
        }
    }

    /**
     * Has no view lookups; its size is set in bindItem.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
