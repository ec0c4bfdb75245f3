package com.prinofen.fyoung.userhome.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.adapter.ActivityAdapter;
import com.prinofen.fyoung.commonbase.adapter.BaseViewHolder;
import com.prinofen.fyoung.entities.userhome.Topic;
import com.prinofen.fyoung.util.ImageHelper;

/**
 * Each Topic row shows its cover image plus a video badge that appears only for video content.
 */
public class TopicAdapter extends ActivityAdapter<Topic> {

    public TopicAdapter(Context activityContext, int screenWidth) {
        super(activityContext, screenWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.userhome_topic_item_list;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final Topic item, final int position) {
        SimpleDraweeView ivCover = holder.findView(R.id.iv_cover);
        ImageHelper.loadImage(item.getCover_img(), ivCover);
        // Both branches set the visibility, so a reused row never keeps the badge from the item it
        // showed before.
        ImageView ivVideoIcon = holder.findView(R.id.iv_video_icon);
        // content type 2 is a video
        if (item.getContent_type() == 2) {
            ivVideoIcon.setVisibility(View.VISIBLE);
        } else {
            ivVideoIcon.setVisibility(View.GONE);
        }
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
