/*
 * Builds one grid cell in code as a FrameLayout with four stacked children: the preview fills the
 * cell, the shade covers it at the same size, the video length sits bottom-right and the check
 * mark top-right. Callers switch each layer by visibility. The checked state is kept in the check
 * image's selected flag, so isChecked reads back what setChecked stored.
 */
package com.prinofen.album;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;
import com.prinofen.ugc.viewslib.customview.ShuImageView;

/**
 * One square cell of the album grid: the preview (R.id.photo_preview), a shade over videos that are
 * too long, the video's length and the check mark.
 */
public class PhotoView extends FrameLayout {
    private ShuImageView preview;
    private View shader;
    private TextView videoTime;
    private ImageView check;

    public PhotoView(Context context, int width, int height) {
        super(context);
        // The given width and height fix the cell and both full-size layers; the two small views
        // wrap their content.
        setLayoutParams(new LayoutParams(width, height));
        preview = new ShuImageView(context);
        preview.setId(R.id.photo_preview);
        addView(preview, new LayoutParams(width, height));
        shader = new View(context);
        // Alpha 0x99 over black gives a partly see-through dark shade; it is added after the
        // preview, so it draws above it.
        shader.setBackgroundColor(0x99000000);
        addView(shader, new LayoutParams(width, height));
        videoTime = new TextView(context);
        videoTime.setTextColor(Color.WHITE);
        addView(videoTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        check = new ImageView(context);
        addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starting unchecked gives the check image a drawable and a selected state before the
        // first bind.
        setChecked(false);
    }

    public void setImageResource(int resId) {
        preview.setImageResource(resId);
    }

    public void setPreviewUri(String uri, int width, int height) {
        preview.setLocalImageUrl(uri, width, height);
    }

    public void setCheckVisible(boolean visible) {
        check.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        check.setSelected(checked);
        // Both the selected flag and the icon change here, so they stay in step.
        check.setImageResource(checked ? R.drawable.check_true_icon : R.drawable.check_false_icon);
    }

    public boolean isChecked() {
        return check.isSelected();
    }

    public void setVideoTimeVisible(boolean visible) {
        videoTime.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The length in milliseconds, shown as minutes and seconds. */
    public void setVideoTime(long timeMs) {
        // Integer division drops the part below a second: 61999 ms becomes 61 seconds.
        videoTime.setText(DateAndTimeUtils.formatMinutesSeconds((int) (timeMs / 1000)));
    }

    public void setShaderVisible(boolean visible) {
        shader.setVisibility(visible ? VISIBLE : GONE);
    }
}
