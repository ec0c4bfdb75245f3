/*
 * Makes a RecyclerView snap one item per fling, like PagerSnapHelper, but lines the item up with
 * an edge (START, END, TOP or BOTTOM) instead of the centre. The class checks the layout manager
 * when attached. It hands the snap distance and the choice of target view to a
 * GravitySnapDelegate, which also reports the snapped position through OnSnapListener.
 */
package com.prinofen.fyoung.gallery;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GravityPagerSnapHelper extends PagerSnapHelper {

    /**
     * Holds the gravity, edge-snap flag, listener and snap state; every override below forwards to
     * it.
     */
    private GravitySnapDelegate helper;

    /**
     * The delegate rejects any gravity other than the four edge constants with
     * IllegalArgumentException, so a bad value fails here at construction.
     */
    public GravityPagerSnapHelper(int gravity, boolean snapAtEdge, OnSnapListener listener) {
        helper = new GravitySnapDelegate(gravity, snapAtEdge, listener);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be excluded on its own.
            // A null view skips the check and is passed on so the helper can detach.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    || recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                throw new IllegalStateException("GravityPagerSnapHelper needs a RecyclerView with a LinearLayoutManager");
            }
        }

        // setup the scroll gravity
        this.helper.attach(recyclerView);

        // Runs after the delegate has cleared the view's fling listener, because SnapHelper throws
        // if one is already set when it installs its own.
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return helper.calculateDistance(layoutManager, targetView);
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return helper.findSnapView(layoutManager);
    }

    /**
     * Receives the adapter position of the item that was fully visible at the snap edge when
     * scrolling stopped.
     */
    public interface OnSnapListener {
        void onSnapped(int position);
    }
}
