/*
 * Lists AudioSubject entries, each with a title, a description and an optional cover, in a
 * RecyclerView backed by BaseListAdapter with a load-more footer. createItemViewHolder inflates a
 * layout for each view type and remembers the parent. bindItem skips hidden rows, sizes the empty
 * row from that parent and fills TYPE_SUBJECT rows. Any type other than TYPE_EMPTY is inflated
 * with the subject layout, but only TYPE_SUBJECT is bound.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.AudioSubject;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class AudioSubjectAdapter extends BaseListAdapter<AudioSubject, RecyclerView.ViewHolder> {


    /**
     * Zero is the only type that bindItem fills.
     */
    public  final  static  int TYPE_SUBJECT=0;
    public final static int TYPE_HIDDEN = 9999;
    public final static int TYPE_EMPTY = 4;


    private static final String TAG = "AudioAdapter";
    private static final boolean DEBUG = true;
    /**
     * Set by createItemViewHolder; while it is null, bindItem leaves the empty row at its inflated
     * size.
     */
    private ViewGroup parent;

    public AudioSubjectAdapter(Context context, View.OnClickListener listener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this,listener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {

        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_SUBJECT:
                return new SubjectViewHolder(inflater.inflate(R.layout.audio_subject_audio_item, parent, false));
            default:
                // Unlisted types inflate the subject layout too, so the holder's views exist even
                // when bindItem leaves them empty.
                return new SubjectViewHolder(inflater.inflate(R.layout.audio_subject_audio_item, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int type, final AudioSubject data, int position) {

        if (type == TYPE_HIDDEN) {
            return;
        }

        if (type == TYPE_EMPTY) {
            // The empty row takes the space below the first child, for example 1100 − 250 = 850
            // px; with no children it is left as inflated.
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }
        if (type==TYPE_SUBJECT){
            SubjectViewHolder vh=(SubjectViewHolder) holder;
            if(data!=null){
                vh.title.setText(data.getTitle());
                // With a null cover URL the cover is hidden; title and description are always set.
                vh.desc.setText(data.getContent());
                if(data.getCoverUrl()!=null){
                    // Visibility is set back to VISIBLE here because a recycled holder may arrive
                    // with its cover made INVISIBLE by an earlier item.
                    vh.cover.setVisibility(View.VISIBLE);
                    vh.cover.setNetImageUrl(data.getCoverUrl());
                    vh.desc.setText(data.getContent());
                    vh.title.setText(data.getTitle());
                } else {
                    // INVISIBLE rather than GONE keeps the cover's space, so rows with and without
                    // a cover share the same layout.
                    vh.cover.setVisibility(View.INVISIBLE);
                }
            }
        }

    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for audio_subject_audio_item rows, used for TYPE_SUBJECT and for the default branch
     * alike.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ShuImageView cover;
        public TextView desc;
        public String content;
        SubjectViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mytitle);
            cover = (ShuImageView) itemView.findViewById(R.id.imgaudio);
            desc=(TextView)itemView.findViewById(R.id.mydesc);
        }

    }


}
