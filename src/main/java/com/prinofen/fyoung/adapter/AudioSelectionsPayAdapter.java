/*
 * Lists AudioSelection entries as selectable payment rows, each with a title, time, price and
 * check mark, in a RecyclerView backed by BaseListAdapter with a load-more footer.
 * createItemViewHolder inflates a layout for each view type and remembers the parent. bindItem
 * skips hidden rows, sizes the empty row from that parent and hands TYPE_PAY_SELECTION rows to
 * bindPayItem. The check mark follows each item's isCheck flag only when the row is bound, so a
 * change to that flag must be followed by rebinding the row.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.AudioSelection;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class AudioSelectionsPayAdapter extends BaseListAdapter<AudioSelection, RecyclerView.ViewHolder> {


    public int pageIndex = 1;
    public int pageCount;
    public final static int TYPE_HIDDEN = 9999;
    public final static int TYPE_EMPTY = 4;
    public final static int TYPE_PAY_SELECTION = 5;


    private static final String TAG = "AudioSelectionsAdapter";
    private static final boolean DEBUG = true;
    /**
     * Set by createItemViewHolder; bindItem needs it to size the empty row and leaves that row
     * unsized while it is null.
     */
    private ViewGroup parent;

    public AudioSelectionsPayAdapter(Context context, View.OnClickListener listener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this,listener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {

        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_PAY_SELECTION:
                return new PaySelectionViewHolder(inflater.inflate(R.layout.audio_selections_pay_item, parent, false));

            default:
                // Unlisted types get a holder over a bare View with null fields; only
                // TYPE_PAY_SELECTION is ever bound.
                return new PaySelectionViewHolder(new View(context));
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
            // The empty row takes the parent's height less the first child's, for example 1000 −
            // 180 = 820 px; with no children it keeps its inflated size.
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        if (type == TYPE_PAY_SELECTION) {
            bindPayItem(data,(PaySelectionViewHolder)holder);
        }
    }

    /**
     * The price becomes text through string concatenation, so it shows exactly as its value
     * prints. The icon is set to check_true_icon or check_false_icon on every bind, so a recycled
     * row never keeps another item's mark.
     */
    private void bindPayItem(AudioSelection data,PaySelectionViewHolder holder) {
        if(data!=null){
            holder.title.setText(data.getItemname());
            holder.time.setText(data.getEffectivetime());
            holder.price.setText(data.getPrice()+"");
            if(data.isCheck()){
               holder.checkIcon.setImageResource(R.drawable.check_true_icon);
            }else {
                holder.checkIcon.setImageResource(R.drawable.check_false_icon);
            }

        }
    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for TYPE_PAY_SELECTION rows; its views come from audio_selections_pay_item and are
     * null when it is built over the default bare View.
     */
    public class PaySelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView price;
        public TextView time;
        public ImageView checkIcon;

        PaySelectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mytitle);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            checkIcon=(ImageView) itemView.findViewById(R.id.check_img);
        }

    }


}
