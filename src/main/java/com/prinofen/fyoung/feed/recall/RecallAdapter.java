/*
 * Adapts a private copy of a Content list for a RecyclerView, choosing an image or video holder
 * per item by content type. Both holder kinds receive the playback completion listener and the
 * play-progress listener, and bindItem hands each item to the holder's bindContent. When a row
 * leaves the window, detachHolder resets its holder; for video that shows the cover again and
 * stops playback.
 */
package com.prinofen.fyoung.feed.recall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseItemAdapter;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.feed.recall.holder.AbstractRecallHolder;
import com.prinofen.fyoung.feed.recall.holder.ImageRecallHolder;
import com.prinofen.fyoung.feed.recall.holder.VideoRecallHolder;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.widget.RecallView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecallView 的列表 Adapter, 按内容类型区分图片和视频条目
 */

public class RecallAdapter extends BaseItemAdapter {

    static final int TYPE_IMAGE = 1;
    static final int TYPE_VIDEO = 2;

    /**
     * Owned list: the constructor and setItems copy entries in, so later changes to the caller's
     * list do not show here.
     */
    private List<Content> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private VideoPlayer.CompletionListener completionListener;
    private RecallView.OnViewPlayListener recallListener;

    public RecallAdapter(Context context, List<Content> items, VideoPlayer
            .CompletionListener completionListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.completionListener = completionListener;
        // A null list leaves the adapter empty rather than failing.
        if (items == null) {
            return;
        }
        this.items.addAll(items);
    }

    /**
     * Must be set before holders are created: createItemViewHolder passes the current listener
     * into each new holder, so holders made earlier keep the old one, or null.
     */
    public void setOnItemClickListener(RecallView.OnViewPlayListener listener) {
        recallListener = listener;
    }

    /**
     * Replaces every entry but does not notify the RecyclerView, so callers trigger the refresh; a
     * null list throws from addAll.
     */
    public void setItems(List<Content> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        AbstractRecallHolder recallHolder;
        // Any view type other than TYPE_VIDEO, TYPE_IMAGE included, gets the image layout.
        if (viewType == TYPE_VIDEO) {
            View recallVideo = inflater.inflate(R.layout.view_item_recall_video, parent, false);
            recallHolder = new VideoRecallHolder(context, recallVideo, completionListener, recallListener);
        } else {
            View recallImage = inflater.inflate(R.layout.view_item_recall_image, parent, false);
            recallHolder = new ImageRecallHolder(context, recallImage, completionListener, recallListener);
        }
        return recallHolder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final Content content = getContent(position);
        // Out-of-range positions yield null and leave the holder as it was.
        if (content == null) return;
        holder.bindContent(content);
    }

    @Override
    public int getItemViewType(int position) {
        final Content content = getContent(position);
        if (content == null) return TYPE_IMAGE;
        // Content type 4 maps to video; type 2, any other type and a missing item map to image.
        // For example, types [2, 4, 7] give TYPE_IMAGE, TYPE_VIDEO, TYPE_IMAGE.
        switch (content.getType()) {
            case 4:
                return TYPE_VIDEO;

            case 2:
                return TYPE_IMAGE;
        }
        return TYPE_IMAGE;
    }

    public Content getContent(int position) {
        int size = items.size();
        if (size == 0) return null;
        if (position >= 0 && position < size) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The cast holds for every holder this adapter creates, since each is an
        // AbstractRecallHolder.
        detachHolder((BaseViewHolder) holder);
    }

    /**
     * Public so callers can reset a holder outside the window-detach callback; runs the superclass
     * detach handling first, then reset.
     */
    public void detachHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AbstractRecallHolder) {
            AbstractRecallHolder videoHolder = (AbstractRecallHolder) holder;
            videoHolder.reset();
        }
    }
}
