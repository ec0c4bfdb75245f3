package com.prinofen.fyoung.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.entities.Content;

/**
 * Holder of the feed lists. It keeps the context it was made with; holders that show a feed
 * Content override bindContent, holders of one kind of item (D) override bind.
 */
public class BaseViewHolder<D> extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public void bindContent(Content content) {
    }

    public void bind(D data) {
    }
}
