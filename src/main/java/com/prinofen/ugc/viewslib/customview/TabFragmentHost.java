package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * Tab host whose tabs are fragments (setup, then addTab with a fragment class).
 */
public class TabFragmentHost extends FragmentTabHost {

    private OnTabChangeListener tabChangeListener;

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

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        super.setOnTabChangedListener(l);
        tabChangeListener = l;
    }

    /**
     * TabHost ignores a tap on the tab already shown: here the listener hears it too, with the
     * current tab's tag, so that it can tell the page (TabPageListener.onTabReselected).
     */
    @Override
    public void setCurrentTab(int index) {
        if (index == getCurrentTab() && tabChangeListener != null) {
            tabChangeListener.onTabChanged(getCurrentTabTag());
            return;
        }
        super.setCurrentTab(index);
    }
}
