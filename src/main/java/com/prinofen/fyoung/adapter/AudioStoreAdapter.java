/*
 * Lists StoreAudio entries in a RecyclerView backed by BaseListAdapter with a load-more footer.
 * Each row has a title, a narrator and a delete icon that opens a confirmation dialog.
 * createItemViewHolder inflates a layout for each view type and remembers the parent. bindItem
 * skips hidden rows, sizes the empty row from that parent and binds TYPE_DOWNLOADED rows. The
 * delete icon carries its row's item as a view tag, which the dialog's confirm handler reads back
 * before refreshing the list.
 */
package com.prinofen.fyoung.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.StoreAudio;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class AudioStoreAdapter extends BaseListAdapter<StoreAudio, RecyclerView.ViewHolder> {

    /**
     * Zero is the one type that bindItem fills; unlisted types are inflated with the same layout
     * but left unbound.
     */
    public final static int TYPE_DOWNLOADED = 0;
    public final static int TYPE_HIDDEN = 9999;
    public final static int TYPE_EMPTY = 4;


    private static final String TAG = "AudioStoreAdapter";
    private static final boolean DEBUG = true;
    /**
     * Remembered from createItemViewHolder so bindItem can size the empty row; it is null until
     * the first holder is created.
     */
    private ViewGroup parent;

    public AudioStoreAdapter(Context context, View.OnClickListener listener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, listener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {

        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_DOWNLOADED:
                return new StoreAudioViewHolder(inflater.inflate(R.layout.down_audio_item, parent, false));
            // Any unlisted type still inflates down_audio_item, so its holder has real views, but
            // bindItem fills them only for TYPE_DOWNLOADED.
            default:
                return new StoreAudioViewHolder(inflater.inflate(R.layout.down_audio_item, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int type, final StoreAudio data, int position) {

        if (type == TYPE_HIDDEN) {
            return;
        }

        if (type == TYPE_EMPTY) {
            // The row's height is the parent's measured height minus the first child's, for
            // example 1200 − 300 = 900 px; with no children it keeps its inflated size.
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }
        if (type == TYPE_DOWNLOADED) {
            StoreAudioViewHolder vh = (StoreAudioViewHolder) holder;
            if (data != null) {
                vh.name.setText(data.getTitle());
                // The narrator goes into the desc view, while the name view shows the title.
                vh.desc.setText(data.getNarrator());
                // The tag is rewritten on every bind, so after recycling it always holds the item
                // currently shown.
                vh.deleteIcon.setTag(data);
                // A new listener replaces the previous one on each bind.
                vh.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The dialog is built on the adapter's context, which must be one that can
                        // show windows, such as an Activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("删除音乐");
                        builder.setMessage("您确定要删除该音乐吗");
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads back the item this icon was last bound to, then redraws
                                // every row with the base adapter's notifyDataSetChanged.
                                StoreAudio audio = (StoreAudio) view.getTag();
                                AudioStoreAdapter.super.notifyDataSetChanged();
                            }
                        });
                        // Cancel does nothing itself; an AlertDialog closes on its own when one of
                        // its buttons is pressed.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                });
            }
        }

    }


    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for down_audio_item rows, used both for TYPE_DOWNLOADED and for the default branch.
     */
    public class StoreAudioViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView desc;
        public View deleteIcon;

        StoreAudioViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.audio_name);
            desc = (TextView) itemView.findViewById(R.id.audio_desc);
            deleteIcon = itemView.findViewById(R.id.ic_delete_file);
        }

    }


}
