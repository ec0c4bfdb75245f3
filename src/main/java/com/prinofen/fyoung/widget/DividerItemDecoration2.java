/*
 * Lays out and paints grid-style dividers for a RecyclerView using the theme's list divider
 * drawable. getItemOffsets reserves a right gap of the drawable's intrinsic width and a bottom gap
 * of its intrinsic height for each item. The last data item loses its bottom gap, and items in the
 * last grid column lose their right gap. onDraw then paints a strip under each visible child and a
 * strip to its right, into those gaps. Header, footer and empty view types get neither gaps nor
 * strips.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.commonbase.adapter.BaseRecyclerAdapter;

/**
 * 对RecyclerView设置分割线
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Read from the theme's listDivider. Its intrinsic width and height are the right and bottom
     * gap sizes. Both draw passes share this one drawable, and each setBounds call replaces the
     * bounds set before it.
     */
    private Drawable divider;

    public DividerItemDecoration2(Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Returns -1 for any manager that is not a GridLayoutManager. That value only reaches
     * isLastColumn, which checks the manager type again before using it.
     */
    private int getGridSpanCount(RecyclerView parent) {
        //只有GridLayoutManager支持
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Draws the strip under each item. Each visible child is mapped to its adapter position and
     * special view types are skipped. Null children are skipped.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The adapter must be a BaseRecyclerAdapter, or this cast throws ClassCastException.
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            final int position = parent.getChildAdapterPosition(child);
            // NO_POSITION is tested first, so isSpecialRow is only given real adapter positions.
            if (position == RecyclerView.NO_POSITION || isSpecialRow(adapter, position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The strip runs one divider width past the right margin so it also covers the corner
            // under the right-hand gap. For example, a child with right edge 300, no margin and a
            // 2x2 divider gets a strip ending at 302.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isSpecialRow(adapter, position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts just past the right margin, filling the outRect.right gap.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * True when pos ends a grid row, counting one span per item. With spanCount 3, positions 2, 5
     * and 8 give (pos+1)%3 == 0. Always false outside a GridLayoutManager.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount) {
        //如果是最后一列，则不需要绘制右边
        boolean res = false;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Matches only the single last item, not the whole bottom row. With 7 items in 3 columns, only
     * position 6 matches.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int childCount) {
        //如果是最后一行，则不需要绘制底部
        boolean res = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos == childCount - 1) {
                res = true;
            }
        }
        return res;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getGridSpanCount(parent);
        RecyclerView.Adapter childAdapter = parent.getAdapter();
        // For a BaseRecyclerAdapter these are converted to data-only values below, so headers do
        // not shift rows or columns.
        int position = parent.getChildAdapterPosition(view);
        int childCount = childAdapter.getItemCount();
        if (childAdapter instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) childAdapter;
            // special view types get no divider
            if (isSpecialRow(adapter, position)) {
                // Returning leaves outRect as RecyclerView passed it, zero on every side.
                return;
            }
            position = adapter.toDataPosition(position);
            childCount = adapter.getDataCount();
        }
        // The last-item test wins over the last-column test. With 6 items in 3 columns, position 5
        // keeps its right gap and loses only the bottom one, while position 2 gets a bottom gap
        // only.
        if (isLastRow(parent, position, childCount)) {
            //如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, position, spanCount)) {
            //如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    /** Header, footer and empty rows get no divider. */
    private static boolean isSpecialRow(BaseRecyclerAdapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        return type == BaseRecyclerAdapter.VIEW_TYPE_HEADER
                || type == BaseRecyclerAdapter.VIEW_TYPE_FOOTER
                || type == BaseRecyclerAdapter.VIEW_TYPE_EMPTY;
    }
}
