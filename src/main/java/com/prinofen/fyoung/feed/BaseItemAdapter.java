/*
 * Creates rows through the subclass's createItemViewHolder, wires one click listener per row at
 * creation time, and hands binding to the subclass's bindItem.
 */
package com.prinofen.fyoung.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of the feed lists: subclasses make and bind BaseViewHolders; a click on a row goes to the
 * ItemClickListener with the row's current position.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wired once per holder here rather than on each bind, so a recycled row keeps a single
        // listener.
        final BaseViewHolder holder = createItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because rows move after binding; NO_POSITION, as during
                // removal or a pending layout, drops the click, as does a missing listener.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder above, which returns a
        // BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(BaseViewHolder holder, int position);

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
