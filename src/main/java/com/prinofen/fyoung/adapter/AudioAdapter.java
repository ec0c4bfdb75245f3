/*
 * Shows radio programme rows in a RecyclerView, on top of BaseListAdapter, with a load-more
 * controller wired to the given retry click listener. The base class decides each position's view
 * type through getItemViewType, which passes it through unchanged. createItemViewHolder turns that
 * code into a holder, and bindItem sends the same code to the matching binder.
 * createItemViewHolder remembers the parent ViewGroup so bindItem can later size the empty-state
 * row from the parent's measurements, so an empty row can only be stretched after a holder has
 * been created.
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
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

import java.text.SimpleDateFormat;

public class AudioAdapter extends BaseListAdapter<FmProgram, RecyclerView.ViewHolder> {

    private static final String TAG = "AudioAdapter";
    private static final boolean DEBUG = true;

    /**
     * These type codes are shared by createItemViewHolder and bindItem. Only TYPE_EMPTY, TYPE_ITEM
     * and TYPE_NONE change behaviour here, and the codes must match what the base class returns
     * for a position.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER3 = 2;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_ITEM = 5;
    public static final int TYPE_SECTION = 6;
    public static final int TYPE_GROUP = 7;
    public static final int TYPE_NONE = 9999;

    private ViewGroup parent;


    public AudioAdapter(Context context, View.OnClickListener retryClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Kept for the empty-row sizing in bindItem; each newly created holder overwrites it with
        // the latest parent.
        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new AudioEmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_ITEM:
                return new FmProgramViewHolder(inflater.inflate(R.layout.fmsong_item, parent, false));
        }
        // Any other type gets a bare View, so findViewById finds none of the ids and the holder's
        // fields are null. bindItem never binds such rows, because it only binds TYPE_ITEM.
        return new FmProgramViewHolder(new View(context));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, com.prinofen.fyoung.entities.media.FmProgram item, int position) {
        if (viewType == TYPE_NONE) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Stretch the empty view over the space left below the first child
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height is the parent height minus the first child's height, e.g. 1920 - 400
                // = 1520 px. requestLayout makes the new size take effect.
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        switch (viewType){
            case TYPE_ITEM:
                bindProgram(item, (FmProgramViewHolder) holder);
                break;
        }
    }

    private void bindProgram(FmProgram item, FmProgramViewHolder holder) {
        if (item !=null) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setText(item.getTitle());
            // Times print as two-digit hours and minutes joined by a dash, e.g. a start of 8:05
            // and an end of 9:30 give 08:05-09:30.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            holder.timeView.setText(format.format(item.getStartTime()) + "-" + format.format(item.getEndTime()));

            // Both branches set the background, both text colours and the icon visibility, because
            // holders are reused and a row that once showed the playing state would otherwise keep
            // it.
            if (item.isPlay()){//当前正在播放的FmProgram
                holder.itemView.setBackgroundResource(R.color.audio_detail_main_bg);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.main_txt));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.main_txt));
                holder.playIcon.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setBackgroundResource(R.color.white);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.main_txt));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.main_lightgary_text));
                holder.playIcon.setVisibility(View.GONE);
            }
        }
    }

    public class FmProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;//开始时间、结束时间
        public ImageView playIcon;
        FmProgramViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mytitle);
            timeView  = (TextView) itemView.findViewById(R.id.fm_time);
            playIcon  = (ImageView) itemView.findViewById(R.id.ic_fmplay);
        }
    }

    class AudioEmptyViewHolder extends RecyclerView.ViewHolder {
        public AudioEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
