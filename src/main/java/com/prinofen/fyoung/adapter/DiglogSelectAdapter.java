/*
 * Shows a list of selectable names for a dialog, one text view per row, on top of BaseListAdapter
 * with a load-more controller that calls the given retry listener. The base class supplies each
 * row's view type: type 1 is the name row and TYPE_EMPTY is the empty-state row.
 * createItemViewHolder and bindItem must agree on these literal codes. The parent from holder
 * creation is kept so the empty row can be sized during binding.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class DiglogSelectAdapter extends BaseListAdapter<Selectitem, RecyclerView.ViewHolder> {

    private static final String TAG = "DiglogSelectAdapter";

    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_NONE = 9999;

    private ViewGroup parent;

    public DiglogSelectAdapter(Context context, View.OnClickListener retryClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new DiglogSelectEmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            // Type 1 is written as a literal here and again in bindItem, so changing it means
            // changing both places.
            case 1:
                return new DiglogSelectViewHolder(inflater.inflate(R.layout.diglog_select_item, parent, false));
        }
        // Other types get a plain View whose nameView lookup yields null. bindItem skips them
        // because it only binds type 1.
        return new DiglogSelectViewHolder(new View(context));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, com.prinofen.fyoung.entities.diglogselect.Selectitem item, int position) {
        if (viewType == TYPE_NONE) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Stretch the empty view over the space left below the first child
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The empty row takes the parent height left after the first child, e.g. 800 - 120
                // = 680 px.
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        switch (viewType){
            case 1:
                bindName(item, (DiglogSelectViewHolder) holder);
                break;
        }
    }

    private void bindName(com.prinofen.fyoung.entities.diglogselect.Selectitem item, DiglogSelectViewHolder holder) {
        // With a null item, the text keeps whatever an earlier binding left in this reused holder.
        if (item != null){
            holder.nameView.setText(item.getName());
        }
    }

    public class DiglogSelectViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        DiglogSelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);

        }
    }

    class DiglogSelectEmptyViewHolder extends RecyclerView.ViewHolder {
        public DiglogSelectEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
