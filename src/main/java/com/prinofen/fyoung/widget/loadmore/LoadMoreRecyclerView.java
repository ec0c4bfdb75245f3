/*
 * Adds only the two constructors to RecyclerView, plus a State enum and a LoadMoreState holder
 * whose state starts at IDLE; the class itself never reads or sets that state.
 */
package com.prinofen.fyoung.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose footer follows a LoadMoreState.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum State {
        IDLE, LOADING, LOADING_NO_MORE
    }

    public static class LoadMoreState {
        public State state = State.IDLE;
    }
}
