/*
 * Shows purchased orders in three row styles plus an empty-state row. The styles are a group
 * heading, a full row with cover, narrator, summary and purchased-episode count, and a horizontal
 * cover-and-title tile. The base class picks each position's view type; createItemViewHolder
 * inflates the layout for that type, and bindItem sends the item to the matching binder. The
 * parent ViewGroup seen during holder creation is stored so bindItem can stretch the empty row
 * over the space below the first child.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.Order;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class OrderAdapter extends BaseListAdapter<Order, RecyclerView.ViewHolder> {

    private static final String TAG = "OrderAdapter";
    private static final boolean DEBUG = true;

    /**
     * TYPE_HEADER and TYPE_FOOTER4 have no case in createItemViewHolder or bindItem, so rows of
     * those types fall through to the default holder and stay unbound.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER4 = 2;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_ITEM = 5;//正常行显示模式
    public static final int TYPE_GROUP_TIP = 6;//分组标题
    public static final int TYPE_HORIZONTAL_ITEM = 7;//横向显示模式
    public static final int TYPE_NONE = 9999;

    public int pageIndex;
    public int pageCount = 1;

    private ViewGroup parent;


    public OrderAdapter(Context context, View.OnClickListener retryClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new OrderEmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_ITEM:
                return new OrderViewHolder(inflater.inflate(R.layout.audio_feed_audio_item, parent, false));
            case TYPE_GROUP_TIP:
                return new GroupTipViewHolder(inflater.inflate(R.layout.audio_feed_audio_item_group_tip, parent, false));
            case TYPE_HORIZONTAL_ITEM:
                return new HorizontalAudioViewHolder(inflater.inflate(R.layout.audio_feed_audio_horiznotal_item, parent, false));
        }
        // Unmatched types get a bare View, so every OrderViewHolder field is null. bindItem has no
        // case for these types and never touches those fields.
        return new OrderViewHolder(new View(context));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, Order item, int position) {
        if (viewType == TYPE_NONE) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Stretch the empty view over the space left below the first child
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Example: a 1600 px parent with a 300 px first child gives an empty row 1300 px
                // tall.
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        // Each case casts the holder to the class created for the same type, so a type code added
        // to one switch must also be added to the other.
        switch (viewType){
            case TYPE_GROUP_TIP:
                bindGroupTip(item,(GroupTipViewHolder)holder);
                break;
            case TYPE_ITEM:
                bindOrder(item,(OrderViewHolder) holder);
                break;
            case TYPE_HORIZONTAL_ITEM:
                bindHorizontalItem(item,(HorizontalAudioViewHolder)holder);
                break;
        }
    }
    /**
     * 水平模式
     */
    private void bindHorizontalItem(Order item, HorizontalAudioViewHolder holder) {
        // A null item leaves the reused tile showing its previous title and cover.
        if (item != null) {

            holder.titleView.setText(item.getTitle());

            // The cover is only loaded when a URL exists. Otherwise the image view is cleared.
            if (item.getCoverUrl() !=null){
                holder.coverView.setNetImageUrl(item.getCoverUrl());
                holder.titleView.setText(item.getTitle());
            } else {
                // Holders are reused, so without clearing, a row with no URL would show the cover
                // of the row it last displayed.
                holder.coverView.setImageDrawable(null);
            }
        }
    }

    /**
     * 正常模式
     */
    private void bindOrder(Order item, OrderViewHolder holder) {
        // As in the horizontal binder, a null item leaves every field of the reused row as it was.
        if (item != null) {
            // The cover is only loaded when a URL exists. Otherwise the image view is cleared.
            if (item.getCoverUrl() !=null){
                holder.coverView.setNetImageUrl(item.getCoverUrl());
            } else {
                holder.coverView.setImageDrawable(null);
            }
            holder.titleView.setText(item.getTitle());
            holder.narratorView.setText(item.getNarrator());
            holder.summaryView.setText(item.getSummary());
            // Type 1 shows the purchased-all label. Any other type shows the total, e.g. a total
            // of 12 gives 已购12集.
            if (item.getType() == 1){
                holder.totalView.setText("已购"+"全集");
            }else{
                holder.totalView.setText("已购"+item.getTotal()+"集");
            }
        }
    }


    /**
     * 分组显示
     */
    private void bindGroupTip(Order item, GroupTipViewHolder holder) {
        if (item != null){
            holder.groupTipView.setText(item.getTip());
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView totalView;
        public TextView summaryView;
        public TextView narratorView;
        public ShuImageView coverView;

        OrderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mytitle);
            totalView = (TextView) itemView.findViewById(R.id.total);
            coverView = (ShuImageView) itemView.findViewById(R.id.imgaudio);
            summaryView = (TextView) itemView.findViewById(R.id.mydesc);
            narratorView = (TextView) itemView.findViewById(R.id.narrator);
        }
    }
    /**
     * Holder for TYPE_HORIZONTAL_ITEM rows. Its layout must contain the mytitle and imgaudio ids,
     * or bindHorizontalItem hits null fields.
     */
    public class HorizontalAudioViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ShuImageView coverView;
        HorizontalAudioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mytitle);
            coverView = (ShuImageView) itemView.findViewById(R.id.imgaudio);
        }
    }

    public class GroupTipViewHolder extends RecyclerView.ViewHolder {
        public TextView groupTipView;

        GroupTipViewHolder(View itemView) {
            super(itemView);
            groupTipView = (TextView) itemView.findViewById(R.id.grouptip);
        }
    }
    class OrderEmptyViewHolder extends RecyclerView.ViewHolder {
        public OrderEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
