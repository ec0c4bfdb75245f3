/*
 * Wraps the ImageView that is the whole row, so the adapter sets its bitmap and click handler
 * directly.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * One filter thumbnail of the filter list.
 */
public class FilterViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbView;

    public FilterViewHolder(ImageView itemView) {
        super(itemView);
        thumbView = itemView;
    }
}
