/*
 * Supplies a RecyclerView with square swatches for the colors in the graffiti_colors resource
 * array, keyed by their index. It also keeps one selected position, which is drawn with a circular
 * border. A tap reports the swatch's color and position to the listener, then moves the selection
 * and redraws both the old and the new swatch.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.color;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.ItemClickListener;

public class ColorChooserAdapter extends RecyclerView.Adapter {

    /**
     * Keys run from 0 to n minus 1 in resource order, so a key is also the adapter position.
     */
    private SparseArray<Integer> colors = new SparseArray<Integer>();
    private int selectedPosition;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener<ColorViewHolder, Integer> listener;
    private int itemSize;

    public ColorChooserAdapter(Context context, ItemClickListener listener,
                               int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
        inflater = LayoutInflater.from(context);

        this.listener = listener;

        int[] colorValues = context.getResources().getIntArray(R.array.graffiti_colors);
        for (int i = 0; i < colorValues.length; i++) {

            colors.put(i, colorValues[i]);
        }
    }

    /**
     * select a specified color
     *
     * @param color the color value to select
     */
    public void selectColor(int color) {
        // If the color appears more than once, the last match wins; if it is absent, the selection
        // stays. No rows are notified here, so the border moves only when rows are next bound.
        for (int i = 0; i < colors.size(); i++) {
            if (color == colors.get(i)) {
                selectedPosition = i;
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The holder is stored under the tag key layout_choosable_color, so this lookup finds
            // it only if the item view's id is that same id.
            ColorViewHolder holder = (ColorViewHolder) v.getTag(v.getId());
            if (holder != null && listener != null) {
                // report the clicked color and move the selection to it

                int position = holder.getAdapterPosition();
                Integer color = colors.get(position);
                listener.onItemClick(holder, v, color, position);

                int lastPosition = selectedPosition;
                selectedPosition = position;
                // The previously selected row and the tapped row are both redrawn so the border
                // moves; tapping the selected row just redraws it.
                ColorChooserAdapter.this.notifyItemChanged(lastPosition);
                ColorChooserAdapter.this.notifyItemChanged(position);
            }
        }
    };

    public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ColorViewHolder viewHolder;
        View view = inflater.inflate(R.layout.graphics_item_color_choosable, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Both sides are set to itemSize, so every swatch is square.
        params.width = itemSize;
        params.height = itemSize;
        view.setOnClickListener(clickListener);
        viewHolder = new ColorViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(ColorViewHolder holder, int position) {

        if (position == selectedPosition) {
            holder.colorView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_border_bg));
        } else {
            // Holders are recycled, so the border must be cleared on rows that are not selected.
            holder.colorView.setBackgroundDrawable(null);
        }

        holder.colorView.setImageDrawable(new ColorDrawable(colors.get(position)));
    }

    public int getColor(int position) {
        return colors.get(position);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.itemview_choosable_color);
            itemView.setTag(R.id.layout_choosable_color, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
