package com.prinofen.fyoung.userhome.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.adapter.ActivityAdapter;
import com.prinofen.fyoung.commonbase.adapter.BaseViewHolder;
import com.prinofen.fyoung.entities.userhome.LikeCollectRet;
import com.prinofen.fyoung.util.ImageHelper;

/**
 * Binds each LikeCollectRet to an item_like_collect_list row: avatar, a "name的type" label, elapsed
 * time and a cover image.
 */
public class LikeCollectAdapter extends ActivityAdapter<LikeCollectRet> {

    public LikeCollectAdapter(Context activityContext) {
        super(activityContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_like_collect_list;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final LikeCollectRet item, final int position) {
        SimpleDraweeView ivHead = holder.findView(R.id.iv_avatar);
        ImageHelper.loadImage(item.getHead_img(), ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // content_type 1 gives "图片" and 2 gives "视频"; any other value leaves this empty, so the
        // label is just the name followed by "的".
        String doWhat = "";
        if (item.getContent_type() == 1) {
            doWhat = "图片";
        } else if (item.getContent_type() == 2) {
            doWhat = "视频";
        }
        // For example, uname "A" with content_type 2 shows "A的视频".
        holder.setText(R.id.tv, item.getUname() + "的" + doWhat);
        holder.setText(R.id.time, item.getPast_time());

        SimpleDraweeView ivCover = holder.findView(R.id.iv_cover);
        ImageHelper.loadImage(item.getCover_img(), ivCover);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getTarget_type()) {
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        });
    }
}
