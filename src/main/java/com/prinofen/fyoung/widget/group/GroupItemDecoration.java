/*
 * Gives the first row of each group a band of groupHeight pixels above it and paints the group's
 * key in that band. getItemOffsets reserves the space and onDraw fills it. Both ask titleAt, which
 * passes the row's adapter position to getGroupTitle. Rows of any other adapter, and rows without
 * a position, get no band.
 */
package com.prinofen.fyoung.widget.group;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves room above the first child of each group of a GroupedRecyclerAdapter and draws the
 * group's key there.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private int groupHeight = 80;
    private int paddingLeft = 30;

    public GroupItemDecoration() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(40);
        backgroundPaint.setColor(Color.parseColor("#F0F0F0"));
    }

    /**
     * Gives null for rows that are not first in their group, for rows with no adapter position,
     * and for adapters that are not a GroupedRecyclerAdapter.
     */
    private Object titleAt(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof GroupedRecyclerAdapter)) {
            return null;
        }
        return ((GroupedRecyclerAdapter<?, ?>) parent.getAdapter()).getGroupTitle(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, titleAt(parent, view) != null ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object title = titleAt(parent, child);
            if (title != null) {
                int bottom = child.getTop();
                // The band fills the space getItemOffsets left, from groupHeight above the child's
                // top down to that top, inside the list's side padding; with the default 80, the
                // text baseline lands 26 pixels (80 / 3 in integers) above the child.
                c.drawRect(parent.getPaddingLeft(), bottom - groupHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
                c.drawText(String.valueOf(title), parent.getPaddingLeft() + paddingLeft, bottom - groupHeight / 3, textPaint);
            }
        }
    }
}
