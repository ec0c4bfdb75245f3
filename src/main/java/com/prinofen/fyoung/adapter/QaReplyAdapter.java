/*
 * Shows question-and-answer replies. Each row carries the asker's name, avatar, question and time,
 * plus an answer box that appears only when an answer exists. Unlike the other list adapters, it
 * has no empty-state handling. The base class supplies the view type, createItemViewHolder
 * inflates the reply layout for TYPE_ITEM, and bindItem fills only those rows. The constructor
 * wires a load-more controller to the retry listener and reads the current user from the
 * application once.
 */
package com.prinofen.fyoung.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.UserInfo;
import com.prinofen.fyoung.entities.media.QaDetailReply;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class QaReplyAdapter extends BaseListAdapter<QaDetailReply,RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_NONE = 9999;
    public int pageIndex = 1;
    public int pageCount;
    private boolean sending;
    private final UserInfo user;
    private android.view.View.OnClickListener replyClickListener;

    public QaReplyAdapter(Context context, android.view.View.OnClickListener replyClickListener, android.view.View.OnClickListener retryClickListener) {
        super(context);
        this.replyClickListener=replyClickListener;
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
        user = ShuApplication.getInstance().getUserInfo();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                return new QaReplyViewHolder(inflater.inflate(R.layout.fm_qa_reply_item, parent, false));
        }
        // Any other type gets an anonymous holder around a blank View, which bindItem leaves
        // alone.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, QaDetailReply item, int position) {
        if (viewType == TYPE_ITEM) {
            bindReply(((QaReplyViewHolder) holder), item);
        }
    }

    /**
     * The item is dereferenced without a null check, so every TYPE_ITEM position must carry a
     * non-null item.
     */
    private void bindReply(QaReplyViewHolder holder,QaDetailReply item) {
        holder.nameView.setText(item.getUname());
        holder.replyView.setText(item.getQuestion());
        holder.headView.setNetImageUrl(item.getUlogo());
        holder.timeView.setText(item.getQuestionTime());

        // 有回答时显示回答框
        if(item.getAnswer()==null||item.getAnswer().isEmpty()){
            holder.childLayout.setVisibility(View.GONE);
        }else {
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.childTimeView.setText(item.getAnswerTime());
            holder.childContentView.setText("问题回复:"+item.getAnswer());
        }
    }


    /**
     * Static, so a holder keeps no reference to the adapter. Its private fields are still
     * reachable from bindReply, because Java lets the outer class read a nested class's private
     * members.
     */
    public static class QaReplyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout replyLayout;
        private TextView timeView;
        private ShuImageView headView;
        private TextView replyView;
        private TextView nameView;
        private TextView sendingView;

        private TextView moreCountView;
        private View childLayout;
        private TextView childNameView;
        private TextView childTimeView;
        private TextView childContentView;


        QaReplyViewHolder(View itemView) {
            super(itemView);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
            headView = (ShuImageView) itemView.findViewById(R.id.detail_topic_reply_user_head);
            replyView = (TextView) itemView.findViewById(R.id.topic_reply);
            nameView = (TextView) itemView.findViewById(R.id.username);
            timeView = (TextView) itemView.findViewById(R.id.topic_reply_time);
            sendingView = (TextView) itemView.findViewById(R.id.reply_sending);

            childLayout = itemView.findViewById(R.id.reply_child_layout);
            childNameView = (TextView) itemView.findViewById(R.id.topic_child_reply_name1);
            childTimeView = (TextView) itemView.findViewById(R.id.qa_reply_time);
            childContentView = (TextView) itemView.findViewById(R.id.topic_child_reply_content1);
            childNameView = (TextView) itemView.findViewById(R.id.topic_child_reply_name1);
            childContentView = (TextView) itemView.findViewById(R.id.topic_child_reply_content1);
            moreCountView = (TextView) itemView.findViewById(R.id.topic_child_more_count);

        }

    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }
}
