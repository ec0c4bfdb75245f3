/*
 * Binds one local photo file into an image view kept square.
 */
package com.prinofen.fyoung.photo.grid.holder;

import android.content.Context;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.widget.ShuImageView;

public class PhotoGridHolder extends BaseViewHolder {
    private ShuImageView photo;

    public PhotoGridHolder(Context context, View itemView) {
        super(context, itemView);
        photo = (ShuImageView)itemView.findViewById(R.id.itemPhoto);
        // Setting the ratio to 1.0 here makes every tile square whatever the image size.
        photo.setAspectRatio(1.0f);
    }

    public void bindPhoto(Photo item){
        photo.setLocalImageUrl("file://"+item.getPhotoPath(),R.drawable.default_image_bg,100,100);
    }
}
