/*
 * Lists audio categories, each row showing the category name and its audio count, on top of
 * BaseListAdapter with a load-more controller tied to a retry listener. View types come from the
 * base class unchanged. createItemViewHolder builds an empty-state holder for TYPE_EMPTY and the
 * category row layout for everything else, and bindItem fills only TYPE_AUDIO rows. The parent
 * captured during holder creation is what lets bindItem stretch the empty row.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.AudioCategory;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class AudioTypeAdapter extends BaseListAdapter<AudioCategory, RecyclerView.ViewHolder> {

    private static final String TAG = "AudioTypeAdapter";
    private static final boolean DEBUG = true;

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_NONE = 9999;

    private ViewGroup parent;

    public AudioTypeAdapter(Context context, View.OnClickListener retryClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new AudioTypeEmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_AUDIO:
                return new AudioTypeViewHolder(inflater.inflate(R.layout.audio_typelist_item, parent, false));
        }
        // Unknown types still get the category layout, but bindItem leaves them unfilled because
        // it binds only TYPE_AUDIO.
        return new AudioTypeViewHolder(inflater.inflate(R.layout.audio_typelist_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, AudioCategory item, int position) {
        if (viewType == TYPE_NONE) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Stretch the empty view over the space left below the first child
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Example: a 1200 px parent whose first child is 200 px gives the empty row 1000
                // px.
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }
        if (viewType == TYPE_AUDIO) {
            bindAudioType(item, (AudioTypeViewHolder) holder);
        }
    }

    private void bindAudioType(AudioCategory item, AudioTypeViewHolder holder) {
        // A null item leaves this reused row showing whatever it was last bound to.
        if (item == null)  return;

        holder.typeView.setText(item.getName());
        // The count becomes a string followed by a single counter character, e.g. 12 becomes 12本.
        holder.countView.setText(item.getAudioCount()+"本");
    }



    public class AudioTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public TextView countView;
        AudioTypeViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.autio_type);
            countView = (TextView) itemView.findViewById(R.id.autio_count);
        }
    }

    class AudioTypeEmptyViewHolder extends RecyclerView.ViewHolder {
        public AudioTypeEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
