/*
 * Lists AudioSelection entries in a RecyclerView backed by BaseListAdapter, with a load-more
 * footer driven by the caller's listener. createItemViewHolder inflates a layout for each view
 * type and remembers the parent. bindItem skips hidden rows and stretches the empty row into the
 * space below the first child. It sends TYPE_SELECTION rows to bindSelection, which fills the
 * title, the time and a pay label.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.AudioSelection;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class AudioSelectionsAdapter extends BaseListAdapter<AudioSelection, RecyclerView.ViewHolder> {


    public int pageIndex = 1;
    public int pageCount;
    public final static int TYPE_HIDDEN = 9999;
    public final static int TYPE_EMPTY = 4;
    public final static int TYPE_SELECTION = 5;


    private static final String TAG = "AudioSelectionsAdapter";
    private static final boolean DEBUG = true;
    /**
     * Set by createItemViewHolder; bindItem reads it to size the empty row and skips the sizing
     * while it is still null.
     */
    private ViewGroup parent;

    public AudioSelectionsAdapter(Context context, View.OnClickListener listener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this,listener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {

        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_SELECTION:
                return new SelectionViewHolder(inflater.inflate(R.layout.audio_selections_item, parent, false));

            default:
                // Unlisted types get a holder over a bare View whose fields are null; bindItem
                // never binds them, because only TYPE_SELECTION reaches bindSelection.
                return new SelectionViewHolder(new View(context));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int type, final AudioSelection data, int position) {

        if (type == TYPE_HIDDEN) {
            return;
        }

        if (type == TYPE_EMPTY) {
            // The height is the parent's measured height minus that of its first child, for
            // example 900 − 150 = 750 px. With no children, the row keeps its inflated size.
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        if (type == TYPE_SELECTION) {
            bindSelection(data,(SelectionViewHolder)holder);
        }


    }

    /**
     * The label depends on two fields: 购买 appears only when getIsPay() is 0 and the price is above
     * 0, and every other case shows 播放. For example, isPay 0 with price 5 gives 购买, isPay 0 with
     * price 0 gives 播放, and isPay 1 gives 播放 whatever the price.
     */
    private void bindSelection(AudioSelection data,SelectionViewHolder holder) {
        if(data!=null){
            holder.title.setText(data.getItemname());
            holder.time.setText(data.getEffectivetime());
            if(data.getIsPay()==0){
               if(data.getPrice()>0){
                   holder.payStatus.setText("购买");
               }
               else {
                   holder.payStatus.setText("播放");
               }
            }
           else {
               holder.payStatus.setText("播放");
            }
        }
    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for TYPE_SELECTION rows; its fields come from the audio_selections_item layout and
     * are null when it is built over the default bare View.
     */
    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView payStatus;
        public TextView time;

        SelectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mytitle);
            payStatus = (TextView) itemView.findViewById(R.id.is_pay);
            time = (TextView) itemView.findViewById(R.id.time);
        }

    }


}
