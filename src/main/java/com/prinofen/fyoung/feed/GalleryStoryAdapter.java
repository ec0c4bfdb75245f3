/*
 * Shows PhotoItems as fixed-size thumbnails and shows a duration label on video items. Thumbnail
 * dimensions are read from resources into static fields when the class loads, so the application
 * context must already be set by then. Binding loads the thumbnail URI; a video with no thumbnail
 * URI is passed to a ThumbnailScheduler along with its position and the adapter's handler. Clicks
 * are passed to OnStoryClickListener with the holder's current adapter position.
 */
package com.prinofen.fyoung.feed;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.album.PhotoItem;
import com.prinofen.album.thumbnail.ThumbnailScheduler;
import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;

import java.util.ArrayList;

public class GalleryStoryAdapter extends RecyclerView.Adapter {
    /**
     * Resolved once through AppContextHolder when the class is first loaded.
     */
    private static final int photoWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_story_photo_width);
    private static final int photoHeight = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_story_photo_height);

    private ArrayList<? extends PhotoItem> items = new ArrayList<>();
    private int displayMode = 1;
    private ThumbnailScheduler loader = new ThumbnailScheduler();
    private OnStoryClickListener clickListener;

    /**
     * Passed to the thumbnail loader; it stays null when the no-argument constructor is used.
     */
    private Handler handler;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder always returns a PhotoStoryHolder, so this cast holds.
        bindHolder((PhotoStoryHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GalleryStoryAdapter() {
    }

    public GalleryStoryAdapter(Handler handler,OnStoryClickListener clickListener) {
        this.handler = handler;
        this.clickListener = clickListener;
    }

    public void setClickListener(OnStoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * A null list is ignored; otherwise the given list is kept by reference, so later changes to
     * it need another notify call.
     */
    public void setItems(ArrayList<? extends PhotoItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public PhotoStoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_story, parent, false);
        return new PhotoStoryHolder(view);
    }

    public void bindHolder(PhotoStoryHolder holder, final int position) {
        // Every view type uses the same layout, so binding does not depend on the item's type
        // beyond the video label.
        final PhotoItem item = (PhotoItem) items.get(position);
        // A null entry clears the image, hides the duration and removes the click listener, so a
        // recycled holder shows nothing from its previous item.
        if (item == null) {
            holder.photoStory.setLocalImageUrl(null, photoWidth, photoHeight);
            holder.videoTime.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        String uri = item.getThumbUri();

        holder.photoStory.setLocalImageUrl(uri, photoWidth, photoHeight);

        // type 2 is a video item
        boolean isVideo = item.getType() == 2;
        long videoTime = item.getVideoTime();
        if (isVideo) {
            // The duration is in milliseconds and is converted to whole seconds, for example 95000
            // ms becomes 95.
            holder.videoTime.setText(DateAndTimeUtils.formatMinutesSeconds((int) (videoTime / 1000)));
            holder.videoTime.setVisibility(View.VISIBLE);
        } else {
            holder.videoTime.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    // The holder is read from the clicked view's tag under a key equal to the
                    // view's own id, and its live adapter position is reported, while item is the
                    // one captured at bind time.
                    PhotoStoryHolder holder = (PhotoStoryHolder) v.getTag(v.getId());
                    clickListener.onStoryClick(holder.getAdapterPosition(), item);
                }
            }
        });

        // Thumbnails are generated lazily, only for video items that still have no thumbnail URI.
        if (item.getType() == 2 && TextUtils.isEmpty(item.getThumbUri())) {
            loader.loadThumbnail(item, position, handler);
        }
    }

    /**
     * A null entry reports -1 and any other entry reports its own type; onCreateViewHolder ignores
     * the value.
     */
    @Override public int getItemViewType(int position) {
        PhotoItem item = items.get(position);
        return item == null ? -1 : item.getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnStoryClickListener {

        void onStoryClick(int position, PhotoItem item);
    }
}
