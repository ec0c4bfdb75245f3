/*
 * Lists the child replies of one parent reply in a RecyclerView, with a load-more controller and
 * an empty-state view sized to the space left in the list. Each reply row shows its author,
 * content and creation time. Only the current user's own replies get a delete button, which
 * carries the reply, stamped with the parent id, as its tag for the caller's listener.
 */
package com.prinofen.fyoung.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class ReplyChildsAdapter extends BaseListAdapter<DetailReply, RecyclerView.ViewHolder> {
    public static final int TYPE_LOADING = 9999;

    private static final String TAG = "ReplyChildsAdapter";
    private static final boolean DEBUG = true;
    public int pageCount = 1;
    public int pageIndex = 1;

    /**
     * 空内容 界面显示
     */
    public static final int TYPE_EMPTY = 4;
    private ViewGroup parentView;
    /**
     * Parent reply id passed in at construction; bindItem copies it onto each of the current
     * user's replies before tagging the delete button.
     */
    public int replyPid;
    private View.OnClickListener replyClickListener;

    public ReplyChildsAdapter(Context ctx, int replyPid, View.OnClickListener l, View.OnClickListener loadMoreClickListener) {
        super(ctx);
        setLoadMoreController(new DefaultLoadMoreController(this, loadMoreClickListener));
        replyClickListener = l;
        this.replyPid = replyPid;
    }

    /**
     * parent is stored for sizing the empty view, and every view type except TYPE_EMPTY gets the
     * reply row layout.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        parentView = parent;
        switch (viewType) {
            case TYPE_EMPTY: {
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            }
        }
        return new ReplyChildViewHolder(inflater.inflate(R.layout.reply_child_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, DetailReply item, int position) {
        if (viewType == TYPE_LOADING) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // The empty view takes the parent's measured height minus its first child's height,
            // and this applies only once the parent holds a child.
            if (parentView != null && parentView.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parentView.getMeasuredHeight() - parentView.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        } else if (viewType == 1) {
            // reply item
            ReplyChildViewHolder childViewHolder = (ReplyChildViewHolder) holder;
            // This branch runs only for view type 1, a value from the base class getItemViewType
            // that this class passes through unchanged. A null item leaves the row as it was last
            // bound.
            if (item != null) {
                childViewHolder.replyContent.setText(item.getReplyContent());
                // The creation time is shown as the raw string from the reply.
                childViewHolder.replyTime.setText(item.getCreateTime());
                childViewHolder.replyUserName.setText(item.getUname());
                // The delete button is shown only when the reply's uid matches the current user's.
                // The else branch hides it again because a reused holder may have shown it for an
                // earlier reply.
                if (item.getUid() == ShuApplication.getInstance().getCurrentUid()) {
                    childViewHolder.deleteView.setVisibility(View.VISIBLE);
                    childViewHolder.deleteView.setOnClickListener(replyClickListener);
                    // This writes replyPid into the reply object itself, so the tag the click
                    // listener reads already carries its parent id.
                    item.setReplyPid(replyPid);
                    childViewHolder.deleteView.setTag(item);
                } else {
                    childViewHolder.deleteView.setVisibility(View.GONE);
                }
                childViewHolder.replyContent.setText(item.getReplyContent());
            }
        }
    }

    public class ReplyChildViewHolder extends RecyclerView.ViewHolder {
        TextView replyUserName;
        TextView replyTime;
        TextView replyContent;
        TextView deleteView;

        ReplyChildViewHolder(View itemView) {
            super(itemView);
            replyContent = (TextView) itemView.findViewById(R.id.topic_child_reply_content);
            deleteView = (TextView) itemView.findViewById(R.id.club_feed_child_reply_del);
            replyTime = (TextView) itemView.findViewById(R.id.detail_topic_child_reply_time);
            replyUserName = (TextView) itemView.findViewById(R.id.topic_child_reply_name);

        }
    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
