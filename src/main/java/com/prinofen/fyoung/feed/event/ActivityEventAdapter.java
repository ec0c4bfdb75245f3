/*
 * Feeds a RecyclerView list of activity events through BaseListAdapter, with a
 * DefaultLoadMoreController built from the click listener passed in. createItemViewHolder picks a
 * layout by view type: plain and featured events share one row layout and holder, the empty type
 * gets an empty-state layout, and any other type gets a holder over a bare View. bindItem fills
 * only the two event types; the empty type and the skip value bind nothing.
 */
package com.prinofen.fyoung.feed.event;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.nearby.ActivityEvent;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

/**
 * 活动列表 Adapter
 */
public class ActivityEventAdapter extends BaseListAdapter<ActivityEvent, RecyclerView.ViewHolder> {
    private static final String TAG = "ActivityEventAdapter";
    private static final boolean DEBUG = true;
    /**
     * View type values; TYPE_EVENT_FEATURED works out to 1, and both event types use the same
     * holder and the same binding.
     */
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_EVENT_FEATURED = TYPE_EVENT + 1;
    // 用来使item不做任何操作, 当 bindType 等于此值时 bindViewHolder 将不做任何操作
    public static final int SKIP_TYPE = 9999;

    /**
     * The click listener goes only to the load-more controller; event rows get no click handling
     * in this class.
     */
    public ActivityEventAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, onClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // Falls through on purpose: a featured event is inflated exactly like a plain event
            // row.
            case TYPE_EVENT_FEATURED:

            case TYPE_EVENT:
                holder = new ActivityEventHolder(inflater.inflate(R.layout.activityevent_item, parent, false));
                break;
            case TYPE_EMPTY:
                holder = new EmptyHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
                break;
            default:
                // Unknown view types still get a holder so creation does not fail, but the bare
                // View has no child views, so the holder's text and image fields are null and it
                // must not be bound as an event.
                holder = new ActivityEventHolder(new View(context));
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int bindType, ActivityEvent activityEvent, int positionInAdapter) {
        if (bindType == SKIP_TYPE) return;

        switch (bindType) {
            case ActivityEventAdapter.TYPE_EVENT:
                bindItem(activityEvent, (ActivityEventHolder) viewHolder);
                break;

            case ActivityEventAdapter.TYPE_EVENT_FEATURED:
                bindItem(activityEvent, (ActivityEventHolder) viewHolder);
                break;

            // TYPE_EMPTY lands here; its holder has no views to fill.
            default:
                break;
        }
    }

    /**
     * A null event leaves the row unchanged. With a null logo the image is cleared, so a recycled
     * holder shows nothing of the event it last showed.
     */
    private void bindItem(ActivityEvent activityEvent, ActivityEventHolder viewHolder) {
        if (activityEvent != null) {
            viewHolder.titleView.setText(activityEvent.getTitle());
            viewHolder.descView.setText(activityEvent.getDesc());
            if (activityEvent.getLogo() != null) {
                viewHolder.imageView.setNetImageUrl(activityEvent.getLogo());
                viewHolder.titleView.setText(activityEvent.getTitle());
            } else {
                viewHolder.imageView.setNetImageUrl(null);
            }
        }
    }


    /**
     * Looks up the three row views once at creation so binding does no view searches; the lookups
     * match the activityevent_item layout inflated for event types.
     */
    public class ActivityEventHolder extends RecyclerView.ViewHolder {

        public ShuImageView imageView;
        public TextView titleView;
        public TextView descView;

        ActivityEventHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mytitle);
            imageView = (ShuImageView) itemView.findViewById(R.id.imgaudio);
            descView = (TextView) itemView.findViewById(R.id.mydesc);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

}
