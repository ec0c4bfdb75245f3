/*
 * Thin subclass that passes each of its five constructors unchanged to the library ShuImageView
 * and adds no behavior of its own. ShadowImageView extends it through the three- and four-argument
 * forms.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class ShuImageView extends com.prinofen.ugc.viewslib.customview.ShuImageView {

    public ShuImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ShuImageView(Context context) {
        super(context);
    }

    public ShuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShuImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
