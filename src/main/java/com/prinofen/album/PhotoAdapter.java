/*
 * Shows a list of PhotoItems as a RecyclerView grid of PhotoViews and tracks selection in two
 * structures: selectedItems holds the items and checkedPositions maps each checked adapter
 * position to itself. A video with no thumbnail asks ThumbnailScheduler to build one, passing its
 * position and this adapter's handler. The handler then sets the item's thumbnail uri and rebinds
 * that cell. Null items render blank, and type -1 renders the camera tile.
 */
package com.prinofen.album;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prinofen.album.thumbnail.ThumbnailScheduler;
import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.viewslib.customview.TopToast;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAdapter extends RecyclerView.Adapter{
    private ArrayList<? extends PhotoItem> items = new ArrayList<>();
    /**
     * Videos at or above 60000 ms are drawn shaded, and clicks on videos longer than this are
     * refused.
     */
    public static final int VIDEO_TIME_LIMIT_MS = 60000;
    /**
     * Modes 2 and 5 show check marks and let clicks toggle selection.
     */
    private int selectMode=1;
    private HashMap<Integer,Integer>checkedPositions=new HashMap<>();
    private ArrayList<PhotoItem>selectedItems=new ArrayList<>();
    private OnItemClickListener listener;
    private ThumbnailScheduler thumbLoader = new ThumbnailScheduler();
    private int previewWidth;
    private int previewHeight;
    public PhotoAdapter(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public HashMap<Integer, Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void setCheckedPositions(HashMap<Integer, Integer> checkedPositions) {
        this.checkedPositions = checkedPositions;
    }

    public ArrayList<PhotoItem> getSelectedItems() {
        return selectedItems;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode( int selectMode){
        this.selectMode=selectMode;
    }

    /**
     * A null list is ignored and the current one kept; the given list is held by reference.
     */
    public void setItems(ArrayList<? extends PhotoItem> items) {
        if(items!=null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoView photoView = new PhotoView(parent.getContext(),previewWidth,previewHeight);
        View view = photoView.findViewById(R.id.photo_preview);
        if(viewType == -1){
            view.setBackgroundColor(AppContextHolder.instance.getColor(R.color.grid_item_bg));
        }else{
            view.setBackgroundDrawable(null);
        }
        return new PhotoViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoItem((PhotoViewHolder) holder, position);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A video's thumbnail has been written: show it in its cell.
                    if (msg.arg1 < items.size() && items.get(msg.arg1) instanceof Photo) {
                        ((Photo) items.get(msg.arg1)).setThumbUri("file://" + msg.obj);
                        notifyItemChanged(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public void bindPhotoItem(final PhotoViewHolder holder, final int position) {
        final PhotoItem item = items.get(position);
        final PhotoView photoView = holder.getPhotoView();
        // A recycled view is fully reset so it shows nothing left over from a previous item.
        if (item == null) {
            photoView.setImageResource(0);
            photoView.setCheckVisible(false);
            photoView.setVideoTimeVisible(false);
            photoView.setShaderVisible(false);
            photoView.setOnClickListener(null);
            return;
        }
        if (item.getType() == -1) {
            photoView.setImageResource(R.drawable.home_camera_logo_black);
        } else {
            String thumbUri = item.getThumbUri();
            // The cell stays blank until the handler delivers the thumbnail; images without a
            // thumbnail are left blank.
            if(TextUtils.isEmpty(thumbUri)){
                photoView.setImageResource(0);
                if(item.getType() == 2){
                    thumbLoader.loadThumbnail(item,position,handler);
                }
            }else {
                photoView.setPreviewUri(thumbUri,previewWidth,previewHeight);
            }
        }
        photoView.setCheckVisible(item.showCheck());
        boolean showVideoTime = item.showVideoTime();
        photoView.setVideoTimeVisible(showVideoTime);
        final long videoTime = item.getVideoTime();
        if(showVideoTime){
            photoView.setVideoTime(videoTime);
        }
        // The shade follows duration alone, independent of the select mode.
        boolean overVideoLimit = videoTime>= VIDEO_TIME_LIMIT_MS;
        photoView.setShaderVisible(overVideoLimit);
        //已选模式或混选模式下显示check
        photoView.setCheckVisible(2==selectMode||5==this.selectMode);
        photoView.setChecked(checkedPositions.containsKey(position));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Over-limit videos show a toast and are neither selected nor passed to the
                // listener.
                if(videoTime> VIDEO_TIME_LIMIT_MS){
                    TopToast.makeTopToastRes(v.getContext(), R.string.video_time_limit,Toast.LENGTH_SHORT).show();
                }else{
                    //已选模式或混选模式下切换选中状态
                    if(5==selectMode||2 ==selectMode){
                        // Clicks update selectedItems, checkedPositions and the view.
                        if(selectedItems.contains(item)){
                            selectedItems.remove(item);
                            // The position is read at click time, so the map key follows moves
                            // made since binding.
                            checkedPositions.remove(holder.getAdapterPosition());
                            photoView.setChecked(false);
                        }else{
                            selectedItems.add(item);
                            checkedPositions.put(holder.getAdapterPosition(), holder.getAdapterPosition());
                            photoView.setChecked(true);
                        }
                    }
                    // The listener runs after the toggle, so it sees the updated selection.
                    if(listener!=null){
                        listener.onItemClick(holder.getAdapterPosition(),item);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        PhotoItem item = items.get(position);
        return item == null ? -1 : item.getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, PhotoItem item);
    }
}
