package com.prinofen.album;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one dp between the cells of a grid: every cell but the last of a row has the gap on its
 * right, every row but the first has it above.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerWidth;

    public GridDividerDecoration(Context context) {
        dividerWidth = (int) (1 * context.getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.right = position % spanCount == spanCount - 1 ? 0 : dividerWidth;
        outRect.top = position < spanCount ? 0 : dividerWidth;
    }
}
