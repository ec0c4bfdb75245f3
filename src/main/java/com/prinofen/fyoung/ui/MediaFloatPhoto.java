/*
 * Floating photo view whose content layout holds an image and a retry control; setPhotoUrl loads
 * the image, and the load callbacks show the retry control on failure and hide it on success.
 * Tapping retry reloads the last URL passed to setPhotoUrl.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.widget.ArcProgressDrawable;
import com.prinofen.fyoung.widget.ShuImageView;

public class MediaFloatPhoto extends MediaFloatLayout {

    private ShuImageView photoView;
    private View retryView;
    private String photoUrl;

    public MediaFloatPhoto(@NonNull Context context) {
        this(context, null);
    }

    public MediaFloatPhoto(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public MediaFloatPhoto(@NonNull Context context, @Nullable AttributeSet attr,
            int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // The child views exist here because the base constructor has already inflated
        // media_float_photo_content.
        photoView = findChildView(R.id.photo);
        retryView = findChildView(R.id.retry);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored URL there is nothing to reload, so the tap is ignored;
                // otherwise the control hides at once and stays hidden unless the new load fails.
                if (!TextUtils.isEmpty(photoUrl)) {
                    retryView.setVisibility(GONE);
                    setPhotoUrl(photoUrl);
                }
            }
        });
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.media_float_photo_content;
    }

    public ShuImageView getPhotoView() {
        return photoView;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        // A fresh ArcProgressDrawable is installed on every call, so each load starts with its own
        // progress indicator; a missing hierarchy just skips this step.
        GenericDraweeHierarchy hierarchy = photoView.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setProgressBarImage(new ArcProgressDrawable());
        }
        photoView.setImageUrl(photoUrl, R.drawable.ic_photo_default,
                new com.prinofen.ugc.viewslib.customview.ShuImageView.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String url,
                            com.prinofen.ugc.viewslib.customview.ShuImageView.ImageSize imageSize) {
                        retryView.setVisibility(GONE);
                    }

                    @Override
                    public void onImageLoadFailed(String url, Throwable t) {
                        retryView.setVisibility(VISIBLE);
                    }
                });
    }
}
