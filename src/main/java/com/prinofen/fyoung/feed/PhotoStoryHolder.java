/*
 * Holds a story cell's thumbnail and duration label, and tags the item view and both children with
 * itself under id keys so click handlers can get the holder back from a view.
 */
package com.prinofen.fyoung.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.viewslib.customview.ShuImageView;

class PhotoStoryHolder extends RecyclerView.ViewHolder {
    ShuImageView photoStory;
    TextView videoTime;

    public PhotoStoryHolder(View itemView) {
        super(itemView);
        photoStory = itemView.findViewById(R.id.item_photo_story);
        videoTime = itemView.findViewById(R.id.item_video_time);
        // GalleryStoryAdapter reads this tag through v.getTag(v.getId()), which finds it only when
        // the clicked view's id equals this key.
        itemView.setTag(R.id.item_story_photo_layout, this);
        photoStory.setTag(R.id.item_photo_story, this);
        videoTime.setTag(R.id.item_video_time, this);
    }
}
