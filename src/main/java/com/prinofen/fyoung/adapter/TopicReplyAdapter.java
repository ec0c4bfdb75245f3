/*
 * Binds a paged list of topic replies to a RecyclerView. Rows of type TYPE_REPLY get a
 * ReplyViewHolder inflated from the reply item layout, and every other view type gets an empty
 * placeholder view. bindItem sends reply rows to bindReply, which fills in the author, text, time,
 * badge and like state, then shows up to three nested child replies and a count link. Every
 * clickable control shares the one listener passed to the constructor, and each control carries a
 * tag (a reply id or a DetailReply) so that listener can tell which item was tapped. Loading more
 * pages is handed to a DefaultLoadMoreController built with the second listener.
 */
package com.prinofen.fyoung.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.account.FriendInfoActivity;
import com.prinofen.fyoung.entities.UserInfo;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class TopicReplyAdapter extends BaseListAdapter<DetailReply, RecyclerView.ViewHolder> {

    /**
     * TYPE_REPLY is the only type that createItemViewHolder and bindItem handle; any other value
     * gets a blank placeholder row.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_FOOTER5 = 5;
    public static final int TYPE_SPACE = 4;
    public static final int TYPE_ALL = 9999;

    /**
     * Paging state is public so callers can read and set it; it starts at page 1, and pageCount
     * stays 0 until assigned.
     */
    public int pageIndex = 1;
    public int pageCount;
    /**
     * One listener serves the like, reply, own-item and count-link controls of every row, so it
     * must use the view's id and tag to decide what to do.
     */
    private View.OnClickListener clickListener;
    private boolean editable;
    /**
     * Read once at construction; bindReply instead asks ShuApplication for the current uid on
     * every bind.
     */
    private final UserInfo currentUser;

    public TopicReplyAdapter(Context context, View.OnClickListener listener, View.OnClickListener onLoadMoreClickListener) {
        super(context);
        clickListener = listener;
        // The second listener goes only to the load-more controller, which keeps load-more clicks
        // apart from row clicks.
        setLoadMoreController(new DefaultLoadMoreController(this, onLoadMoreClickListener));
        currentUser = ShuApplication.getInstance().getUserInfo();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_REPLY:
                return new ReplyViewHolder(inflater.inflate(R.layout.audio_detail_topic_reply_item, parent, false));
        }

        // RecyclerView.ViewHolder is abstract, so the placeholder is an empty anonymous subclass
        // wrapping a bare View.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, final DetailReply reply, int position) {
        // Only reply rows are filled; placeholder rows have nothing to bind.
        switch (viewType) {
            case TYPE_REPLY:
                bindReply((ReplyViewHolder) holder, reply);
                break;
        }
    }

    /**
     * Every visibility is set on both branches, or reset before use, because holders are recycled
     * and would otherwise keep state from an earlier reply.
     */
    private void bindReply(final ReplyViewHolder holder, final DetailReply reply) {
        holder.d.setText(reply.getUname());
        holder.e.setText(reply.getReplyContent());

        // The control bound to club_feed_reply_del shows only when the reply's uid equals the
        // current user's uid. Its tag is the reply id, so the shared listener knows which reply it
        // belongs to.
        if (reply.getUid() == ShuApplication.getInstance().getCurrentUid()) {
            holder.j.setVisibility(View.VISIBLE);
            holder.j.setOnClickListener(clickListener);
            holder.j.setTag(reply.getId());
        } else {
            holder.j.setVisibility(View.GONE);
        }

        holder.b.setNetImageUrl(reply.getUlogo());
        // Tapping the avatar opens FriendInfoActivity with the author's uid under "fuid". The cast
        // requires the adapter to have been built with an Activity context, or the click throws
        // ClassCastException.
        holder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("fuid", reply.getUid());
                FriendInfoActivity.start((Activity) context, bundle);
            }
        });

        // A level of 0 uses INVISIBLE rather than GONE, so the badge keeps its space and the row
        // layout stays aligned. Levels 1 to 3 pick a badge drawable, and any other non-zero level
        // shows the image the recycled view already held.
        if (reply.getVlevel() == 0) {
            holder.c.setVisibility(View.INVISIBLE);
        } else {
            if (reply.getVlevel() == 1) {
                holder.c.setImageResource(R.drawable.ic_v_yellow);
            } else if (reply.getVlevel() == 2) {
                holder.c.setImageResource(R.drawable.ic_v_blue);
            } else if (reply.getVlevel() == 3) {
                holder.c.setImageResource(R.drawable.ic_v_red);
            }
            holder.c.setVisibility(View.VISIBLE);
        }
        holder.f.setText(reply.getCreateTime());


        // The like icon is tagged with the whole DetailReply, so the listener can read and flip
        // its like state. The reply button gets only the id.
        holder.i.setTag(reply);
        holder.h.setTag(reply.getId());

        // Only an isliked value of exactly 1 counts as liked; any other value shows the normal
        // icon.
        if (reply.getIsliked() == 1) {
            holder.i.setImageResource(R.drawable.reply_like_icon_selected);
        } else {
            holder.i.setImageResource(R.drawable.reply_like_icon_norrmal);
        }
        holder.i.setOnClickListener(clickListener);
        holder.h.setOnClickListener(clickListener);

        // All three child rows and the count link are hidden first; the switch below then shows
        // only as many as there are children.
        holder.k.setVisibility(View.GONE);
        holder.l.setVisibility(View.GONE);
        holder.m.setVisibility(View.GONE);
        holder.z.setVisibility(View.GONE);


        // A null child array shows no child rows, the same as an empty one.
        if (reply.getChildReply() != null) {
            int childCount = reply.getChildReply().length;
            // The count is clamped to 3 because the layout has three child slots. For example, 5
            // children pick case 3, which shows the first three, and the full count goes to the
            // link below.
            switch (childCount > 3 ? 3 : childCount) {
                case 0:
                    break;
                case 1:
                    holder.k.setVisibility(View.VISIBLE);
                    holder.n.setText(reply.getChildReply()[0].getUname());
                    holder.q.setText(reply.getChildReply()[0].getCreateTime());
                    holder.t.setText(reply.getChildReply()[0].getReplyContent());
                    if (reply.getChildReply()[0].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.w.setVisibility(View.VISIBLE);
                        holder.w.setOnClickListener(clickListener);
                        // The child is modified in place to record its parent's id before it
                        // becomes the tag. A listener reading that tag then has both the child and
                        // the parent reply id.
                        reply.getChildReply()[0].setReplyPid(reply.getId());
                        holder.w.setTag(reply.getChildReply()[0]);
                    } else {
                        holder.w.setVisibility(View.GONE);
                    }
                    break;
                // Case 2 fills slots 1 and 2 and gives each its own uid check, so the two own-item
                // controls are set independently.
                case 2:
                    holder.k.setVisibility(View.VISIBLE);
                    holder.l.setVisibility(View.VISIBLE);
                    holder.n.setText(reply.getChildReply()[0].getUname());
                    holder.q.setText(reply.getChildReply()[0].getCreateTime());
                    holder.t.setText(reply.getChildReply()[0].getReplyContent());

                    holder.o.setText(reply.getChildReply()[1].getUname());
                    holder.r.setText(reply.getChildReply()[1].getCreateTime());
                    holder.u.setText(reply.getChildReply()[1].getReplyContent());
                    if (reply.getChildReply()[0].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.w.setVisibility(View.VISIBLE);
                        holder.w.setOnClickListener(clickListener);
                        reply.getChildReply()[0].setReplyPid(reply.getId());
                        holder.w.setTag(reply.getChildReply()[0]);
                    } else {
                        holder.w.setVisibility(View.GONE);
                    }
                    if (reply.getChildReply()[1].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.x.setVisibility(View.VISIBLE);
                        holder.x.setOnClickListener(clickListener);
                        reply.getChildReply()[1].setReplyPid(reply.getId());
                        holder.x.setTag(reply.getChildReply()[1]);
                    } else {
                        holder.x.setVisibility(View.GONE);
                    }
                    break;
                // Case 3 fills all three slots. Each slot's own-item control is shown and tagged
                // only when that child's uid matches the current user.
                case 3:
                    holder.k.setVisibility(View.VISIBLE);
                    holder.l.setVisibility(View.VISIBLE);
                    holder.m.setVisibility(View.VISIBLE);

                    holder.k.setVisibility(View.VISIBLE);
                    holder.l.setVisibility(View.VISIBLE);
                    holder.n.setText(reply.getChildReply()[0].getUname());
                    holder.q.setText(reply.getChildReply()[0].getCreateTime());
                    holder.t.setText(reply.getChildReply()[0].getReplyContent());
                    holder.o.setText(reply.getChildReply()[1].getUname());
                    holder.r.setText(reply.getChildReply()[1].getCreateTime());
                    holder.u.setText(reply.getChildReply()[1].getReplyContent());

                    holder.p.setText(reply.getChildReply()[2].getUname());
                    holder.s.setText(reply.getChildReply()[2].getCreateTime());
                    holder.v.setText(reply.getChildReply()[2].getReplyContent());
                    if (reply.getChildReply()[0].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.w.setVisibility(View.VISIBLE);
                        holder.w.setOnClickListener(clickListener);
                        reply.getChildReply()[0].setReplyPid(reply.getId());
                        holder.w.setTag(reply.getChildReply()[0]);
                    } else {
                        holder.w.setVisibility(View.GONE);
                    }
                    if (reply.getChildReply()[1].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.x.setVisibility(View.VISIBLE);
                        holder.x.setOnClickListener(clickListener);
                        reply.getChildReply()[1].setReplyPid(reply.getId());
                        holder.x.setTag(reply.getChildReply()[1]);
                    } else {
                        holder.x.setVisibility(View.GONE);
                    }

                    if (reply.getChildReply()[2].getUid() == ShuApplication.getInstance().getCurrentUid()) {
                        holder.y.setVisibility(View.VISIBLE);
                        holder.y.setOnClickListener(clickListener);
                        reply.getChildReply()[2].setReplyPid(reply.getId());
                        holder.y.setTag(reply.getChildReply()[2]);
                    } else {
                        holder.y.setVisibility(View.GONE);
                    }
                    // The link appears when the array holds more than 3 children or the server
                    // count exceeds 3. For example, an array of 3 with getChildReplyCount() of 7
                    // shows the link with 7, because the label uses the server count, not the
                    // array length. The tag is the parent reply, so the listener can open its full
                    // thread.
                    if (childCount > 3 || reply.getChildReplyCount() > 3) {
                        holder.z.setText("共" + reply.getChildReplyCount() + "条回复 >");
                        holder.z.setVisibility(View.VISIBLE);
                        holder.z.setOnClickListener(clickListener);
                        holder.z.setTag(reply);
                    } else {
                        holder.z.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Holds the views of one reply row, found once when the row is inflated so that binding never
     * searches the view tree again.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout a;
        private ShuImageView b;
        private ImageView c;
        private TextView e;
        private TextView d;
        private TextView f;
        private TextView g;
        private View h;
        private ImageView i;
        private View j;
        private View k;
        private View l;
        private View m;
        private TextView n;
        private TextView o;
        private TextView p;
        private TextView q;
        private TextView r;
        private TextView s;
        private TextView t;
        private TextView u;
        private TextView v;
        private View w;
        private View x;
        private View y;
        private TextView z;
        /**
         * Each field is bound to a fixed view id from audio_detail_topic_reply_item. The three
         * numbered groups (name, time, content, own-item control) match child slots 1 to 3 used by
         * bindReply.
         */
        ReplyViewHolder(View view) {
            super(view);
            a = (LinearLayout) view.findViewById(R.id.reply_layout);
            b = (ShuImageView) view.findViewById(R.id.detail_topic_reply_user_head);
            c = (ImageView) view.findViewById(R.id.ic_vip_level);
            e = (TextView) view.findViewById(R.id.topic_reply);
            d = (TextView) view.findViewById(R.id.username);
            f = (TextView) view.findViewById(R.id.topic_reply_time);
            g = (TextView) view.findViewById(R.id.reply_sending);
            h = view.findViewById(R.id.btn_audi_topic_reply);
            i = (ImageView) view.findViewById(R.id.btn_audi_topic_reply_like);

            // Containers for the three child rows; bindReply toggles these to show or hide a whole
            // child at once.
            k = view.findViewById(R.id.reply_child_item_layout1);
            l = view.findViewById(R.id.reply_child_item_layout2);
            m = view.findViewById(R.id.reply_child_item_layout3);

            n = (TextView) view.findViewById(R.id.topic_child_reply_name1);
            o = (TextView) view.findViewById(R.id.topic_child_reply_name2);
            p = (TextView) view.findViewById(R.id.topic_child_reply_name3);

            q = (TextView) view.findViewById(R.id.detail_topic_child_reply_time1);
            r = (TextView) view.findViewById(R.id.detail_topic_child_reply_time2);
            s = (TextView) view.findViewById(R.id.detail_topic_child_reply_time3);

            t = (TextView) view.findViewById(R.id.topic_child_reply_content1);
            u = (TextView) view.findViewById(R.id.topic_child_reply_content2);
            v = (TextView) view.findViewById(R.id.topic_child_reply_content3);

            n = (TextView) view.findViewById(R.id.topic_child_reply_name1);
            o = (TextView) view.findViewById(R.id.topic_child_reply_name2);
            p = (TextView) view.findViewById(R.id.topic_child_reply_name3);

            q = (TextView) view.findViewById(R.id.detail_topic_child_reply_time1);
            r = (TextView) view.findViewById(R.id.detail_topic_child_reply_time2);
            s = (TextView) view.findViewById(R.id.detail_topic_child_reply_time3);

            t = (TextView) view.findViewById(R.id.topic_child_reply_content1);
            u = (TextView) view.findViewById(R.id.topic_child_reply_content2);
            v = (TextView) view.findViewById(R.id.topic_child_reply_content3);

            // One control per child slot; bindReply shows each only on the current user's own
            // child reply and tags it with that child.
            w =view.findViewById(R.id.club_feed_child_reply_del1);
            x =view.findViewById(R.id.club_feed_child_reply_del2);
            y =view.findViewById(R.id.club_feed_child_reply_del3);

            // Cast to TextView because bindReply writes the total count text into it.
            z = (TextView) view.findViewById(R.id.topic_child_more_count);

            // Row-level counterpart of the child controls, shown only on the current user's own
            // top-level reply.
            j = view.findViewById(R.id.club_feed_reply_del);
        }
    }
}
