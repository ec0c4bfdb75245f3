package com.prinofen.fyoung.commonbase.ptr;

import android.view.View;

/**
 * The screen's side of a PtrFrameLayout: whether a pull may start, and the refresh itself.
 */
public interface PtrHandler {

    /**
     * By default the header may be pulled only while the content is scrolled to its top.
     */
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * The refresh starts; the screen ends it with frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
