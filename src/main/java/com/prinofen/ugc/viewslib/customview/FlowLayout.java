/*
 * Lays children out left to right, wraps to a new row when the next child would pass the content
 * width, and stops once maxLine rows are used. onMeasure measures each visible child against the
 * content width, keeps the tallest child plus verticalSpacing in rowHeight, and chooses the layout
 * height. onLayout reuses that stored rowHeight as the step between rows, so it depends on a prior
 * measure pass. Every row advances by this one tallest value, not by its own height.
 */
package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    /**
     * Set true in the static block, so the check at the start of onMeasure never throws.
     */
    private static final boolean assertionsOff;
    private int rowHeight;
    /**
     * Gaps in pixels between children in a row and, added to each child's height, between rows;
     * both default to 15.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * Maximum number of rows; it defaults to Integer.MAX_VALUE, which imposes no practical limit.
     */
    private int maxLine;

    public FlowLayout(Context context) {
        super(context);

        this.horizontalSpacing = 15;
        this.verticalSpacing = 15;
        this.maxLine = 2147483647;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.horizontalSpacing = 15;
        this.verticalSpacing = 15;
        this.maxLine = 2147483647;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 0 is MeasureSpec.UNSPECIFIED; because assertionsOff is true, this condition is
        // always false and the else branch runs.
        if (!(assertionsOff || (MeasureSpec.getMode(widthMeasureSpec) != 0))) {
            throw new AssertionError();
        } else {
            int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
            int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
            int count = this.getChildCount();
            int curLeft = this.getPaddingLeft();
            int curTop = this.getPaddingTop();
            // -2147483648 is MeasureSpec.AT_MOST. Children get the content height as a cap only
            // when this layout is itself capped; otherwise they get an UNSPECIFIED spec with size
            // 0.
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == -2147483648 ? MeasureSpec.makeMeasureSpec(selfHeight, -2147483648) : MeasureSpec.makeMeasureSpec(0, 0);
            this.rowHeight = 0;
            int lineCount = 1;

            for (int i = 0; i < count; ++i) {
                View child = this.getChildAt(i);
                // 8 is View.GONE; gone children take no space and do not affect rowHeight.
                if (child.getVisibility() != 8) {
                    // Each child may be at most the full content width.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth, -2147483648);
                    child.measure(childWidthSpec, childHeightSpec);
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight() + this.verticalSpacing;
                    // rowHeight becomes the tallest child seen so far plus verticalSpacing, across
                    // all rows.
                    this.rowHeight = Math.max(this.rowHeight, childHeight);
                    if (curLeft + childWidth > selfWidth) {
                        ++lineCount;
                        // At the break, lineCount is one past maxLine, which the Math.min below
                        // accounts for.
                        if (lineCount > this.maxLine) {
                            break;
                        }

                        curLeft = this.getPaddingLeft();
                        curTop += this.rowHeight;
                    }

                    curLeft += childWidth + this.horizontalSpacing;
                }
            }

            // Height is rebuilt from the row count. With paddingTop 10, rowHeight 60, and three
            // rows capped by maxLine 2, this gives 10 + (2 - 1) * 60 = 70; under an UNSPECIFIED
            // height, realHeight is then 70 + 60 = 130, and 135 after the final addition.
            curTop = this.getPaddingTop() + (Math.min(lineCount, this.maxLine) - 1) * this.rowHeight;
            int realHeight;
            // UNSPECIFIED uses the content height, and AT_MOST uses it only when it is smaller
            // than selfHeight. Otherwise, including EXACTLY, the height is selfHeight, which is
            // the spec size minus vertical padding.
            if (MeasureSpec.getMode(heightMeasureSpec) == 0) {
                realHeight = curTop + this.rowHeight;
            } else if (MeasureSpec.getMode(heightMeasureSpec) == -2147483648 && curTop + this.rowHeight < selfHeight) {
                realHeight = curTop + this.rowHeight;
            } else {
                realHeight = selfHeight;
            }

            // A fixed 5 px is added to every result.
            realHeight += 5;
            // Width always takes the full spec size.
            this.setMeasuredDimension(selfWidth + this.getPaddingLeft() + this.getPaddingRight(), realHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutWidth = r - l - this.getPaddingLeft() - this.getPaddingRight();
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int lineCount = 1;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != 8) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // The wrap test here uses the width r - l minus horizontal padding, as in onMeasure.
                if (childLeft + childWidth > layoutWidth) {
                    childLeft = this.getPaddingLeft();
                    // Rows are stepped by the rowHeight stored in onMeasure, so each child sits at
                    // the top of a row as tall as the tallest child.
                    childTop += this.rowHeight;
                    ++lineCount;
                    // Children beyond maxLine rows are not laid out in this pass.
                    if (lineCount > this.maxLine) {
                        break;
                    }
                }

                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth + this.horizontalSpacing;
            }
        }

    }

    static {
        assertionsOff = true;
    }
}
