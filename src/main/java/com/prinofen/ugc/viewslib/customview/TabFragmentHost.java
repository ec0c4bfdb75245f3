package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * Tab host whose tabs are fragments (setup, then addTab with a fragment class).
 */
public class TabFragmentHost extends FragmentTabHost {

    /**
     * A tab's fragment that wants to know when its page is shown or hidden.
     */
    public interface TabPageListener {
        void onPageShow();

        void onPageHide();

        /**
         * The tab of the page already shown was tapped again; pages that do not care ignore it.
         */
        default void onTabReselected() {
        }
    }

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
