/*
 * Shows the photos held by a photo picker presenter in a grid. The adapter keeps no list of its
 * own: getItemCount and getPhoto ask the presenter on every call, so the grid reflects the
 * presenter's state when it lays out and binds. Each cell is a PhotoGridHolder built from one item
 * layout and filled in bindItem.
 */
package com.prinofen.fyoung.photo.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseItemAdapter;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.photo.grid.holder.PhotoGridHolder;
import com.prinofen.fyoung.photopicker.PhotoPickerContract;

/**
 * Both the count and the items come from the presenter. getPhotos().size() must match the
 * positions that getPhoto accepts.
 */
public class PhotoGridAdapter extends BaseItemAdapter {
    private Context context;
    private LayoutInflater inflater;
    private PhotoPickerContract.PhotoPresenter photoSource;

    public PhotoGridAdapter(Context context, PhotoPickerContract.PhotoPresenter photoSource){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photoSource = photoSource;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup group, int viewType) {
        // Every cell inflates the same layout; viewType is not consulted.
        View itemView = inflater.inflate(R.layout.item_grid_image,group,false);
        return new PhotoGridHolder(context, itemView);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Photo item = getPhoto(position);
        // Rows whose photo is null, or whose holder is of another type, are left unbound.
        if(null != item && holder instanceof PhotoGridHolder){
            ((PhotoGridHolder)holder).bindPhoto(item);
        }
    }

    @Override
    public int getItemCount() {
        // getPhotos is called on every count query, so it must not return null.
        return photoSource.getPhotos().size() ;
    }

    public Photo getPhoto(int position){
        return photoSource.getPhoto(position);
    }
}
