/*
 * Draws a vertical divider strip along the right edge of every visible child, spanning the list's
 * full height, and reserves room for it through item offsets. getItemOffsets gives each item a
 * right inset of the divider's intrinsic width, plus a left inset of the same width for adapter
 * position 0; onDraw then places the strip inside that right inset. setDivider must be called
 * before layout or drawing, because both read the divider.
 */
package com.prinofen.fyoung.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    private Drawable divider;
    private final Rect bounds = new Rect();

    public void setDivider(@NonNull Drawable divider) {
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawVertical(c, parent);
    }

    /**
     * 绘制纵向item分割线
     */
    @SuppressLint("NewApi")
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Paired with restore at the end so the padding clip does not carry over into later
        // drawing on the canvas.
        canvas.save();
        final int top;
        final int bottom;
        // according to the padding
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            // clip the canvas
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            bottom = parent.getHeight();
            top = 0;
        }

        final int childCount = parent.getChildCount();
        // traverse the children view
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            manager.getDecoratedBoundsWithMargins(child, bounds);
            // Decorated bounds include the right inset, so the strip fills the reserved gap, and
            // adding translationX keeps it with a child that is moving. Example: right edge 300,
            // no translation, 2 px divider gives left 298, right 300.
            final int right1 = bounds.right
                    + Math.round(ViewCompat.getTranslationX(child));
            final int left1 = right1 - divider.getIntrinsicWidth();
            divider.setBounds(left1, top, right1, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) == 0
                ? divider.getIntrinsicWidth()
                : 0, 0, divider.getIntrinsicWidth(), 0);
    }
}
