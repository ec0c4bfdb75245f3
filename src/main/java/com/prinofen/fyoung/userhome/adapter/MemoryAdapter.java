package com.prinofen.fyoung.userhome.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.adapter.ActivityAdapter;
import com.prinofen.fyoung.commonbase.adapter.BaseViewHolder;
import com.prinofen.fyoung.entities.userhome.Memory;
import com.prinofen.fyoung.util.ImageHelper;

/**
 * Each Memory row shows only its cover image; screenWidth is handed unchanged to the base adapter.
 */
public class MemoryAdapter extends ActivityAdapter<Memory> {

    public MemoryAdapter(Context activityContext, int screenWidth) {
        super(activityContext, screenWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.userhome_memory_item_list;
    }

    @Override
    public void convertItem(BaseViewHolder holder, Memory item, int position) {
        // The cover view comes from the reused holder, so every bind reloads the image for the
        // current item.
        SimpleDraweeView ivCover = holder.findView(R.id.iv_cover);
        ImageHelper.loadImage(item.getCover_img(), ivCover);
    }
}
