/*
 * Decorates a RecyclerView with a divider taken from the theme's listDivider attribute, or from
 * one set later. getItemOffsets reserves the space and onDraw paints into it, so the two must
 * agree. In VERTICAL mode every child gets a bottom gap the height of the divider, and the divider
 * fills that gap. In HORIZONTAL mode the gap and divider sit at each child's right edge. With a
 * GridLayoutManager in horizontal mode, children in the last column (adapter position modulo span
 * count) get neither a gap nor a divider.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于 RecyclerView 列表的分隔线 绘制
 */
public class DividerItemDecoration3 extends RecyclerView.ItemDecoration {

  /**
   * A single attribute, so the divider is read at index 0.
   */
  private static final int[] ATTRS = new int[] {
      android.R.attr.listDivider
  };
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  private Drawable divider;
  private int orientation;
  /**
   * Reused for every child in both draw methods, so nothing is allocated while drawing.
   */
  private final Rect bounds = new Rect();

  public DividerItemDecoration3(Context context, int orientation) {
    final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
    divider = typedArray.getDrawable(0);
    typedArray.recycle();
    setOrientation(orientation);
  }

  public void setOrientation(int orientation) {
    // Any value other than 0 or 1 throws, so orientation is always one of the two constants.
    if (orientation != HORIZONTAL && orientation != VERTICAL) {
      throw new IllegalArgumentException(
          "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
    }
    this.orientation = orientation;
  }

  public void setDrawable(@NonNull Drawable divider) {
    // Checked explicitly even though the parameter is annotated non-null, because the annotation
    // does not stop a null at runtime.
    if (divider == null) {
      throw new IllegalArgumentException("Drawable cannot be null.");
    }
    this.divider = divider;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Without a layout manager, nothing is drawn.
    if (parent.getLayoutManager() == null) { return; }
    boolean drawVertical = orientation == VERTICAL;
    if (drawVertical) {
      drawVertical(c, parent);
    } else {
      drawHorizontal(c, parent);
    }
  }

  private void drawVertical(Canvas canvas, RecyclerView parent) {
    canvas.save();
    final int left;
    final int right;
    // When the list clips to its padding, the divider spans only the padded width, and the clip
    // keeps it out of the padding area.
    if (parent.getClipToPadding()) {
      left = parent.getPaddingLeft();
      right = parent.getWidth() - parent.getPaddingRight();
      canvas.clipRect(left, parent.getPaddingTop(), right,
          parent.getHeight() - parent.getPaddingBottom());
    } else {
      left = 0;
      right = parent.getWidth();
    }

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      // These bounds include item decorations and margins, so their bottom is the bottom of the
      // gap reserved in getItemOffsets.
      parent.getDecoratedBoundsWithMargins(child, bounds);
      // Adding the translation makes the divider follow children that are moving or animating.
      final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
      // The divider occupies the last intrinsic-height pixels of the gap. Example: bottom 200 with
      // height 2 gives 198 to 200.
      final int top = bottom - divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
    // Undoes the clip set above so later drawing on the canvas is not affected.
    canvas.restore();
  }

  private void drawHorizontal(Canvas canvas, RecyclerView parent) {
    canvas.save();
    final int top;
    final int bottom;
    if (parent.getClipToPadding()) {
      top = parent.getPaddingTop();
      bottom = parent.getHeight() - parent.getPaddingBottom();
      canvas.clipRect(parent.getPaddingLeft(), top,
          parent.getWidth() - parent.getPaddingRight(), bottom);
    } else {
      top = 0;
      bottom = parent.getHeight();
    }

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
      if (parent.getLayoutManager() instanceof GridLayoutManager) {
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Uses the same last-column rule as getItemOffsets, so no divider is drawn where no gap
        // was reserved.
        if (parent.getChildAdapterPosition(child) % span == span - 1) {
          continue;
        }
      }
      // The divider sits in the right-hand gap and moves with the child's horizontal translation.
      final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
      final int left = right - divider.getIntrinsicWidth();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
    canvas.restore();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (orientation == VERTICAL) {
      // Vertical mode ignores grid columns; every child, including the last, gets the bottom gap.
      outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    } else {
      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      if (layoutManager instanceof GridLayoutManager) {
        GridLayoutManager tempManager = ((GridLayoutManager)layoutManager);
        int spanCount = tempManager.getSpanCount();
        // A child with no adapter position gives -1 here. Java's -1 % spanCount is -1, which never
        // equals spanCount - 1, so such a child still gets the right gap.
        int itemPos = parent.getChildAdapterPosition(view);
        // In a grid, positions in the last column get no right offset; with spanCount
        // 3, positions 2, 5 and 8 get zero.
        if (itemPos % spanCount == spanCount - 1) {
          outRect.set(0, 0, 0, 0);
        } else {
          outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
      } else {
        outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
      }
    }

  }
}
