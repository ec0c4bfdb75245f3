/*
 * A horizontal row of switch buttons. setOnSwitchItemClickListener finds a button by id among this
 * layout's descendants and sends its clicks to a listener together with that id, so one listener
 * can serve every button and tell them apart by id.
 */
package com.prinofen.ugc.viewslib.multikeyboard;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of buttons that switch the boards of a BoardLayout.
 */
public class BtnLayout extends LinearLayout {

    public interface OnSwitchItemClickListener {
        void onSwitchItemClick(View view, @IdRes int btnId);
    }

    public BtnLayout(Context context) {
        super(context);
    }

    public BtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A click on the button with this id goes to the listener.
     */
    public void setOnSwitchItemClickListener(@IdRes final int btnId,
            final OnSwitchItemClickListener listener) {
        // The lookup runs once, at this call, so the button has to be inflated already; an id with
        // no matching view is silently ignored.
        View btn = findViewById(btnId);
        if (btn == null) {
            return;
        }
        // This replaces any click listener set earlier on the same button.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still installs this handler, which then does nothing on a click.
                if (listener != null) {
                    listener.onSwitchItemClick(v, btnId);
                }
            }
        });
    }
}
