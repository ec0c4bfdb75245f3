package com.prinofen.fyoung.commonbase.ptr;

import android.view.View;

/**
 * A PtrHandler whose subclasses give only onRefreshBegin, or add their own conditions around
 * checkContentCanBePulledDown.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * True while the content cannot scroll further up, i.e. it shows its first line.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
