/*
 * Lists filter thumbnails from a SparseArray of NamedBitmap given by setFilters, which rebinds
 * every row. Each row is a 64dp square center-cropped ImageView made here. Binding sets the
 * bitmap, uses the name as content description and sets a click handler that reports the holder,
 * view, model and current position to the listener, if one is set. Positions double as SparseArray
 * keys, so the keys must run from 0 to size() - 1.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.materialprocessor.graphicslib.gpu.models.NamedBitmap;
import com.prinofen.ugc.utilslib.DensityUtils;

/**
 * Shows the filter thumbnails, keyed by position, and reports a tapped one.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

    private final Context context;
    /**
     * Null until setFilters; getItemCount then reports 0, so no row is bound.
     */
    private SparseArray<NamedBitmap> filters;
    private ItemClickListener<FilterViewHolder, NamedBitmap> itemClickListener;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public SparseArray<NamedBitmap> getFilters() {
        return filters;
    }

    public void setFilters(SparseArray<NamedBitmap> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<FilterViewHolder, NamedBitmap> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = DensityUtils.dp2px(64);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        final NamedBitmap filter = filters.get(position);
        holder.thumbView.setImageBitmap(filter.bitmap);
        holder.thumbView.setContentDescription(filter.name);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at click time, since the row may have moved since it was bound.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder, v, filters.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }
}
