/*
 * Works out where a linear RecyclerView should snap so that an item lines up with one chosen edge,
 * and reports the result once scrolling stops. findSnapView picks the target item by how much of
 * the edge item is visible, and calculateDistance gives the pixel offset needed to align it. Both
 * flip start and end when the configuration is right-to-left. attach must run first: it reads the
 * layout direction and registers the scroll listener. The snapped flag links the two: findSnapView
 * sets it, and the listener reads it when the scroll state reaches idle.
 */
package com.prinofen.fyoung.gallery;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

class GravitySnapDelegate {

    /**
     * Created lazily by the getters below and cached for the first layout manager passed to them.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Exactly one of Gravity.START, END, TOP or BOTTOM; the constructor enforces this.
     */
    private int gravity;
    /**
     * Read once in attach and only for START or END gravity, so it stays false for TOP and BOTTOM.
     */
    private boolean rtl;

    /**
     * When the list is already at its far end, decides whether the edge item is still snapped to
     * (true) or no snap happens (false).
     */
    private boolean snapAtEdge;

    private GravityPagerSnapHelper.OnSnapListener listener;

    /**
     * True when the last findSnapView call found a target; the scroll listener clears it.
     */
    private boolean snapped;

    /**
     * Added only when a listener exists, so the onSnapped callbacks fire only for views passed to
     * attach with a non-null listener.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A new settle phase clears any earlier result, so an idle state reports only if a
            // snap target was found after this point.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapped = false;
            }

            // Reports once per snap: the flag is reset after reporting, so a later idle state with
            // no new snap target stays silent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapped) {
                if (listener != null) {
                    int snapPosition = getSnapPosition(recyclerView);
                    // NO_POSITION means no item is fully visible at the gravity edge, and then
                    // nothing is reported.
                    if (snapPosition != RecyclerView.NO_POSITION) {
                        listener.onSnapped(snapPosition);
                    }

                    snapped = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Logs each horizontal scroll delta at debug level under the tag "hh".
            Log.d("hh","dx="+dx);
        }
    };

    public GravitySnapDelegate(int gravity, boolean snapAtEdge, GravityPagerSnapHelper.OnSnapListener listener) {
        // The comparison is exact, so combined values such as START | TOP, or LEFT and RIGHT, are
        // rejected.
        if (gravity != Gravity.START
                && gravity != Gravity.END
                && gravity != Gravity.BOTTOM
                && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }

        this.snapAtEdge = snapAtEdge;

        this.gravity = gravity;
        this.listener = listener;
    }

    public GravitySnapDelegate(int gravity) {
        this(gravity, false, null);
    }

    public GravitySnapDelegate(int gravity, GravityPagerSnapHelper.OnSnapListener listener) {
        this(gravity, false, listener);
    }

    public void attach(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Clears any fling listener already on the view, because SnapHelper refuses to attach
            // while one is set.
            recyclerView.setOnFlingListener(null);

            // Configuration.getLayoutDirection exists only from API 17, so on older devices rtl
            // stays false. The direction comes from the app resources, not from the view itself.
            if ((gravity == Gravity.START || gravity == Gravity.END) && Build.VERSION.SDK_INT >= 17) {
                rtl = recyclerView.getContext().getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
            }

            if (listener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Returns {dx, dy}, the scroll needed to bring targetView's decorated edge to the padded edge
     * of the list. For example, with gravity START, a child whose start is at 40 and a padding
     * start of 16 gives dx = 24.
     */
    public int[] calculateDistance(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // For a horizontal list, every gravity except START (END, TOP or BOTTOM) aligns the
            // end edges.
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        // Mirrors the horizontal case: every gravity except TOP aligns the bottom edges.
        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Only LinearLayoutManager (and so GridLayoutManager) is handled; any other manager returns
     * null and clears the snapped flag.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View out = null;
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                out = findStartSnapView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                out = findEndSnapView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                out = findStartSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                out = findEndSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }

        // Records whether this call found a target, which the idle branch of the scroll listener
        // depends on.
        snapped = out != null;
        return out;
    }

    /**
     * Takes effect from the next findSnapView call.
     */
    public void setSnapAtEdge(boolean snapAtEdge) {
        this.snapAtEdge = snapAtEdge;
    }

    /**
     * In RTL a start request measures from the end instead. fromEnd = true marks that swap, so
     * distanceToEnd does not swap back and the two methods cannot recurse forever.
     */
    private int distanceToStart(View targetView, OrientationHelper helper, boolean fromEnd) {
        if (rtl && !fromEnd) {
            return distanceToEnd(targetView, helper, true);
        } else {
            // Positive when the view starts past the padded start, so the list scrolls forward by
            // that many pixels.
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    private int distanceToEnd(View targetView, OrientationHelper helper, boolean fromEnd) {
        if (rtl && !fromEnd) {
            return distanceToStart(targetView, helper, true);
        } else {
            // Positive when the view's end lies beyond the padded end.
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    /**
     * Chooses the view to align at the start edge: the first visible item if more than half of it
     * shows, otherwise the next one. At the end of the list it returns that first item only when
     * snapAtEdge is set, or no snap at all.
     */
    private View findStartSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View out = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearManager.findFirstVisibleItemPosition();

            // In a grid the next item to snap to is one full row on, so the step is the span count
            // instead of 1.
            int spanCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                spanCount = gridManager.getSpanCount();
            }

            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);
            // Fraction of the first item still on screen. In LTR, with an item 300 wide whose end
            // sits at 200, this is 200 / 300 ≈ 0.67. In RTL the item is measured from the other
            // side of the total space.
            float visibility = rtl ?
                    (float)(helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child)
                    : ((float)helper.getDecoratedEnd(child)) / helper.getDecoratedMeasurement(child);

            // True when the adapter's last item is fully visible, meaning the list cannot scroll
            // any further forward.
            boolean lastItem = linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            // The lastItem test runs before stepping ahead, so the list never tries to snap past
            // its own end.
            if (visibility > 0.5f && !lastItem) {
                out = child;
            } else if (snapAtEdge && lastItem) {
                out = child;
            } else if (lastItem) {
                return null;
            } else {
                // Returns null if that position has not been laid out.
                out = layoutManager.findViewByPosition(firstChild + spanCount);
            }
        }
        return out;
    }

    /**
     * The mirror of findStartSnapView for the end edge: it starts from the last visible item, and
     * when too little of it shows it steps back by the span count.
     */
    private View findEndSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View out = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            // Despite its name, holds the last visible position.
            int firstChild = linearManager.findLastVisibleItemPosition();

            int spanCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                spanCount = gridManager.getSpanCount();
            }

            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);

            // Fraction of the last item that lies within the total space. In LTR, with a total
            // space of 1000, a start at 850 and an item 300 wide, this is 150 / 300 = 0.5, which
            // is not above 0.5, so the previous item is chosen.
            float visibility = rtl ?
                    ((float)helper.getDecoratedEnd(child)) / helper.getDecoratedMeasurement(child)
                    :(float)(helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child);


            // True when position 0 is fully visible, meaning the list cannot scroll any further
            // back.
            boolean firstItem = linearManager.findFirstCompletelyVisibleItemPosition() == 0;
            if (visibility > 0.5f && !firstItem) {
                out = child;
            } else if (snapAtEdge && firstItem) {
                out = child;
            } else if (firstItem) {
                return null;
            } else {
                out = layoutManager.findViewByPosition(firstChild - spanCount);
            }
        }
        return out;
    }

    /**
     * Gives the fully visible item at the gravity edge: the first for START or TOP, the last for
     * END or BOTTOM. It returns NO_POSITION for other layout managers or when no item is fully
     * visible.
     */
    int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position = RecyclerView.NO_POSITION;

        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                position = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                position = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
            }
        }

        return position;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
