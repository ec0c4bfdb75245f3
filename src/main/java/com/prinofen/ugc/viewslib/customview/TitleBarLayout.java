package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinofen.fyoung.R;

/**
 * Title bar that holds a left and a right button, found by the ids titlebar_btn_left and
 * titlebar_btn_right; either may be absent.
 */
public class TitleBarLayout extends RelativeLayout {

    public TitleBarLayout(Context context) {
        super(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getLeftButton() {
        return findViewById(R.id.titlebar_btn_left);
    }

    public View getRightButton() {
        return findViewById(R.id.titlebar_btn_right);
    }
}
