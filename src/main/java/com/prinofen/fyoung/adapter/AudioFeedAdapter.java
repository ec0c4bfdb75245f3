/*
 * Binds Audio items into RecyclerView rows using the shared BaseListAdapter list machinery, which
 * also gets a load-more footer wired to the caller's click listener. createItemViewHolder inflates
 * a layout for each view type and remembers the parent it was given. getItemViewType lifts tip
 * items to their own type, and bindItem routes each type to a bind method for its holder. The
 * remembered parent lets an empty-state row be stretched to fill the space below the first child
 * of the list.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

/**
 * Feed list whose row layout follows the view type. Items flagged as tips are given
 * TYPE_GROUP_TIP whatever the base type would be.
 */
public class AudioFeedAdapter extends BaseListAdapter<Audio, RecyclerView.ViewHolder> {


    /**
     * Public paging state that starts at page 1; pageCount below has no initializer, so it holds 0
     * until something assigns it.
     */
    public int pageIndex = 1;
    public final static int TYPE_AUDIO = 1;
    public final static int TYPE_GROUP_HEADER = 2;
    /**
     * createItemViewHolder gives this type the default bare-View holder, and bindItem returns at
     * once for it, so such rows show an empty, unbound view.
     */
    public final static int TYPE_HIDDEN = 9999;
    public final static int TYPE_EMPTY = 4;
    public final static int TYPE_AUDIO_ITEM = 5;
    public final static int TYPE_GROUP_TIP = 6;
    public final static int TYPE_HORIZONTAL = 7;
    public int pageCount;

    private static final String TAG = "AudioAdapter";
    private static final boolean DEBUG = true;
    /**
     * The last parent passed to createItemViewHolder; it stays null until the first holder is
     * created, and while it is null bindItem skips sizing the empty row.
     */
    private ViewGroup parent;

    public AudioFeedAdapter(Context context, View.OnClickListener listener) {
        super(context);
        // The caller's listener is handed to the load-more controller, so the footer's click
        // handling is supplied from outside this class.
        setLoadMoreController(new DefaultLoadMoreController(this,listener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {

        // Stored on every creation so that bindItem can measure the list when it sizes TYPE_EMPTY
        // rows.
        this.parent = parent;
        // Each type is paired with the holder that bindItem casts it to: TYPE_AUDIO_ITEM to
        // AudioViewHolder, TYPE_GROUP_TIP to GroupTipViewHolder, TYPE_HORIZONTAL to
        // HorizontalAudioViewHolder. Changing one side without the other throws ClassCastException
        // on bind.
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_AUDIO_ITEM:
                return new AudioViewHolder(inflater.inflate(R.layout.audio_feed_audio_item, parent, false));
            case TYPE_GROUP_TIP:
                return new GroupTipViewHolder(inflater.inflate(R.layout.audio_feed_audio_item_group_tip, parent, false));
            case TYPE_HORIZONTAL://横向的item
                return new HorizontalAudioViewHolder(inflater.inflate(R.layout.audio_feed_audio_horiznotal_item, parent, false));
            // Any other type, including TYPE_AUDIO, TYPE_GROUP_HEADER and TYPE_HIDDEN, gets an
            // AudioViewHolder over a bare View; its findViewById calls find nothing, so its fields
            // are null, and no case in bindItem's switch touches them.
            default:
                return new AudioViewHolder(new View(context));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null item with its tip flag set is forced to TYPE_GROUP_TIP; null items and
        // items without the flag keep the base adapter's type.
        Audio item=super.getItem(position);
        if(item!=null){
            if(item.isIstip())
                return TYPE_GROUP_TIP;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int type, final Audio data, int position) {

        if (type == TYPE_HIDDEN) {
            return;
        }

        if (type == TYPE_EMPTY) {
            // The empty row fills what is left of the list below its first child. With a parent
            // measured at 1200 px and a first child of 200 px, the row becomes 1000 px tall. With
            // no remembered parent or no children, the row keeps its inflated size.
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }



        // Types without a case here, such as TYPE_AUDIO or TYPE_GROUP_HEADER, pass through
        // unbound.
        switch(type){
            case TYPE_AUDIO_ITEM:
                bindAudio(data,(AudioViewHolder)holder);
                break;
            case TYPE_GROUP_TIP:
                bindGroupTip(data,(GroupTipViewHolder) holder);
                break;
            case TYPE_HORIZONTAL:
                bindHorizontal(data,(HorizontalAudioViewHolder) holder);
                break;

        }



    }



    /**
     * Fills the horizontal card: the title from the item, and the cover from its URL, or null when
     * the item has no URL. A null item leaves the card as it was last bound.
     */
    private void bindHorizontal(Audio data, HorizontalAudioViewHolder holder) {
       if(data!=null){
           holder.title.setText(data.getTitle());
           if(data.getCoverUrl()!=null){
               holder.cover.setNetImageUrl(data.getCoverUrl());
               holder.title.setText(data.getTitle());
           } else {
               holder.cover.setNetImageUrl(null);
           }
       }
    }

    /**
     * Fills title, narrator and description from the item. A null item leaves every view as it
     * was; on a recycled holder that means the previous item's content.
     */
    private void bindAudio(Audio data, AudioViewHolder holder) {
        if (data != null) {
            holder.title.setText(data.getTitle());
            holder.narrator.setText(data.getNarrator());
            holder.desc.setText(data.getDesc());
            // With a null cover URL the cover is cleared.
            if (data.getCoverUrl() != null) {
                holder.cover.setNetImageUrl(data.getCoverUrl());
                holder.title.setText(data.getTitle());
            } else {
                holder.cover.setNetImageUrl(null);
            }
        }
    }


    /**
     * Shows the item's tip text; this is reached only for rows that getItemViewType marked as
     * tips.
     */
    private void bindGroupTip(Audio data, GroupTipViewHolder holder) {
        if (data != null) {
            holder.groupTip.setText(data.getTip());
        }
    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for TYPE_AUDIO_ITEM rows, and for every unlisted type through the default branch; in
     * the default case all four fields are null.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ShuImageView cover;
        public TextView desc;
        public TextView narrator;
        AudioViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mytitle);
            cover = (ShuImageView) itemView.findViewById(R.id.imgaudio);
            desc=(TextView)itemView.findViewById(R.id.mydesc);
            narrator = (TextView)itemView.findViewById(R.id.narrator);
        }

    }

    public class GroupTipViewHolder extends RecyclerView.ViewHolder {
        public TextView groupTip;
        GroupTipViewHolder(View itemView) {
            super(itemView);
            groupTip = (TextView) itemView.findViewById(R.id.grouptip);
        }

    }

    public class  HorizontalAudioViewHolder  extends RecyclerView.ViewHolder{
        public TextView title;
        public ShuImageView cover;
        HorizontalAudioViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mytitle);
            cover = (ShuImageView) itemView.findViewById(R.id.imgaudio);
        }
    }

}
