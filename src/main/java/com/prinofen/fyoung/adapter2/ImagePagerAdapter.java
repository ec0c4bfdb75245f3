/*
 * Pages through a caller-supplied list of prebuilt image views, adding each view to the pager
 * container when it is needed and removing it on destroy. Each view is tagged with its position
 * and given the shared click listener, so the listener can tell which page was tapped.
 */
package com.prinofen.fyoung.adapter2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.fyoung.widget.ShuImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<ShuImageView> imageViews;
    private View.OnClickListener clickListener;

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The image views themselves serve as page keys, which is why instantiateItem returns the
        // view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        imageView.setTag(position);
        imageView.setOnClickListener(clickListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }

    public ImagePagerAdapter(ArrayList<ShuImageView> imageViews, View.OnClickListener listen) {
        this.imageViews = imageViews;
        this.clickListener = listen;
    }

    public ImagePagerAdapter() {

    }
}
