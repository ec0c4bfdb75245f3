/*
 * Shows every row with one layout on top of SimpleRecyclerAdapter: getItemViewType returns a fixed
 * type, createBaseViewHolder inflates getLayoutId, and convert forwards to convertItem without the
 * type. Because of this, no ItemTypeResolver is needed.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SingleLayoutAdapter<T> extends SimpleRecyclerAdapter<T> {
    /**
     * typeResolver stays null here, because both methods that would use it are overridden.
     */
    public SingleLayoutAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(v);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    public abstract int getLayoutId();

    public abstract void convertItem(BaseViewHolder holder, T t, int position);

    @Override
    public void convert(BaseViewHolder holder, T t, int position, int viewType) {
        convertItem(holder, t, position);
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed type for all rows, so any holder can be reused for any row.
        return 10000;
    }
}
