/*
 * Draws a thin line under each item: getItemOffsets reserves dividerHeight pixels below every
 * child and onDraw fills that gap for all visible children except the last.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private Paint dividerPaint = new Paint();

    public DividerDecoration(Context context) {
        dividerPaint.setColor(Color.parseColor("#999999"));
        // Half the display density truncated to an int, so density 3.0 gives 1 px and 2.0 gives 1
        // px.
        dividerHeight = (int) (context.getResources().getDisplayMetrics().density * 0.5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The last attached child is skipped, so the gap under it is left blank even though its
        // offset was reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
