/*
 * Builds the whole dialog in its constructor: inflates the layout from getLayoutId, installs it as
 * the content and sizes the window to full width and content height at the bottom.
 */
package com.prinofen.fyoung.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows the subclass's layout across the bottom of the screen.
 */
public abstract class BaseBottomDialog extends Dialog {

    protected View contentView;

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getLayoutId runs here, before the subclass's own field initialisers, so it should return
        // a constant rather than read subclass fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract int getLayoutId();
}
