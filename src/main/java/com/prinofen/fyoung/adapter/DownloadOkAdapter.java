/*
 * Lists finished downloads with their title and narrator, and lets the user delete each one after
 * confirming in a dialog. View types come from the base class unchanged. createItemViewHolder maps
 * them to the empty-state or audio row layout, bindItem binds only TYPE_AUDIO rows, and the parent
 * saved at creation sizes the empty row. A delete starts at the row's delete view and goes through
 * the dialog, then to the download database, the download manager and finally the adapter's own
 * data list, which is then redrawn.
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

import com.download.core.DownloadManager;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.db.DownloadAudioDao;
import com.prinofen.fyoung.entities.media.DownloadAudio;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.DefaultLoadMoreController;

public class DownloadOkAdapter extends BaseListAdapter<DownloadAudio, RecyclerView.ViewHolder> {

    private static final String TAG = "DownloadOkAdapter";
    private static final boolean DEBUG = true;

    private ViewGroup parent;

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_NONE = 9999;

    public DownloadOkAdapter(Context context, View.OnClickListener retryClickListener) {
        super(context);
        setLoadMoreController(new DefaultLoadMoreController(this, retryClickListener));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        this.parent = parent;
        switch (viewType) {
            case TYPE_EMPTY:
                return new DownloadOkEmptyViewHolder(inflater.inflate(R.layout.home_feed_empty, parent, false));
            case TYPE_AUDIO:
                return new DownloadAudioViewHolder(inflater.inflate(R.layout.down_audio_item, parent, false));
        }
        // Any type other than TYPE_EMPTY also gets the audio row layout, though only TYPE_AUDIO
        // rows are bound.
        return new DownloadAudioViewHolder(inflater.inflate(R.layout.down_audio_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int viewType, DownloadAudio item, int position) {
        if (viewType == TYPE_NONE) {
            return;
        }
        if (viewType == TYPE_EMPTY) {
            // Stretch the empty view over the space left below the first child
            if (parent != null && parent.getChildCount() > 0) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // For example, a 1000 px parent with a 250 px first child leaves 750 px for the
                // empty row.
                holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() - parent.getChildAt(0).getMeasuredHeight();
                holder.itemView.requestLayout();
            }
            return;
        }

        switch (viewType) {
            case TYPE_AUDIO:
                bindName(item, (DownloadAudioViewHolder) holder);
                break;
        }
    }

    private void bindName(DownloadAudio item, DownloadAudioViewHolder holder) {
        if (item != null) {
            holder.nameView.setText(item.getTitle());
            holder.descView.setText(item.getNarrator());
            // The item is stored on the view and read back when the user confirms, so the delete
            // targets whatever this reused row was last bound to. A fresh listener is set on every
            // bind.
            holder.deleteView.setTag(item);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("删除音乐");
                    builder.setMessage("您确定要删除该音乐吗");
                    // The dialog can be dismissed, and the negative button does nothing, so both
                    // leave the download untouched.
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadAudio audio = (DownloadAudio) view.getTag();
                            // The completed record and the stored file are both removed by file
                            // path. The item is then dropped from the base class's list, and
                            // notifyDataSetChanged redraws every row because no single position is
                            // tracked.
                            new DownloadAudioDao().deleteCompletedByPath(audio.getFilepath());
                            DownloadManager.getInstance().delete(audio.getFilepath());
                            // DownloadOkAdapter.super reaches the base class's getData from inside
                            // the anonymous listener.
                            DownloadOkAdapter.super.getData().remove(audio);
                            notifyDataSetChanged();
                        }
                    });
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


    public class DownloadAudioViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public View deleteView;

        DownloadAudioViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.audio_name);
            descView = (TextView) itemView.findViewById(R.id.audio_desc);
            deleteView = itemView.findViewById(R.id.ic_delete_file);
        }
    }

    class DownloadOkEmptyViewHolder extends RecyclerView.ViewHolder {
        public DownloadOkEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
