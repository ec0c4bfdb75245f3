/*
 * Shows adapter-supplied ImageViews in a grid of at most three columns. setGridSize chooses rows
 * and columns from the item count, onMeasure sizes the cells from the width and aspectRatio, and
 * layoutChildren places each child by its row and column. render, reached through setItemAdapter,
 * must run before measuring, because onMeasure reads rowCount and layoutChildren reads
 * columnCount, both set there. Children removed when the count drops are kept in recycledViews and
 * offered back to the adapter when it grows. Each child is tagged with its position under its own
 * id, and the shared click listener reads that tag to report taps.
 */
package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.viewslib.ResourceIds;
import com.prinofen.ugc.viewslib.customview.adapter.AdapterItem;
import com.prinofen.ugc.viewslib.customview.adapter.BaseItemAdapter;

import java.util.ArrayList;

public class NineGridlayout extends ViewGroup implements AdapterItem {

    private final int maxColumns = 3;
    /**
     * Fallback cell size in pixels for a single item: a dimension resource normally, or 320 in the
     * layout editor.
     */
    private final int defaultGridSize;
    private float aspectRatio;
    /**
     * Number of children created by the last render; it must match the actual child count for
     * index-based rebinding to line up.
     */
    private int lastChildCount;
    private BaseItemAdapter itemAdapter;
    private int gap;
    private int columnCount;
    private int rowCount;
    /**
     * Views removed when the item count fell, reused last-in first-out.
     */
    private ArrayList<View> recycledViews;
    /**
     * Cell size computed in onMeasure and read by layoutChildren.
     */
    int cellWidth;
    int cellHeight;
    private int availableWidth;
    private AdapterItem.OnItemClickListener onItemClickListener;
    private int defaultWidth;
    private int defaultHeight;
    private Context context;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultGridSize = (isInEditMode()) ? 320 : DensityUtils.getDimension(ResourceIds.Dimen.nine_grid_width);
        recycledViews = new ArrayList<>(9);
        cellWidth = 0;
        cellHeight = 0;
        this.aspectRatio = 1;
        this.context = context;
        this.gap = DensityUtils.dpToPx(3.0F);

        defaultWidth = defaultHeight = defaultGridSize;
    }

    public void setDefaultWidth(int defaultWidth) {
        if (defaultWidth > 0) {
            // Converts dp to pixels and takes a third, so 300dp at density 2 gives a 200 px
            // single-item cell; values of zero or less are ignored.
            this.defaultWidth = DensityUtils.dpToPx((float) defaultWidth) / 3;
        }

    }

    public void setDefaultHeight(int defaultHeight) {
        if (defaultHeight > 0) {
            this.defaultHeight = DensityUtils.dpToPx((float) defaultHeight) / 3;
        }

    }

    @Override
    public void setItemAdapter(BaseItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
        if (itemAdapter == null) {
            return;
        }
        render();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a default measurement first, which is what remains when there are no items and the
        // method returns early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float aspectRatio = this.aspectRatio;

        int hPadding = getPaddingLeft() + getPaddingRight();
        availableWidth = width - hPadding;
        if (itemAdapter == null || itemAdapter.getCount() <= 0) {
            return;
        }

        // A single item uses the fixed default size and shrinks the reported width to that one
        // cell.
        if (itemAdapter.getCount() == 1) {
            cellWidth = defaultWidth;
            cellHeight = defaultHeight;
            width = cellWidth + hPadding;
        } else {
            // Cells always split the width into three columns, even when fewer are used: 306 px
            // available with a 3 px gap gives (306 - 6) / 3 = 100 px cells, and aspectRatio 1
            // makes them 100 px tall.
            cellWidth = (availableWidth - gap * (maxColumns - 1)) / maxColumns;
            cellHeight = (int) (cellWidth * aspectRatio);
        }

        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childheightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        // Children are measured exactly at the cell size, so their own preferred size does not
        // change the grid.
        measureChildren(childWidthSpec, childheightSpec);


        int desiredWidth = width;
        // rowCount comes from the last render(), and vertical padding is added. Two rows of
        // 100 with a 3 px gap give 203 plus the vertical padding.
        int desiredHeight = (cellHeight * rowCount + gap * (rowCount - 1))
                + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        if (itemAdapter == null || itemAdapter.getCount() == 0) {
            return;
        }

        int count = itemAdapter.getCount();
        for (int i = 0; i < count; i++) {

            int position[] = cellPosition(i);

            // Row and column give the offset in whole cells plus gaps; column 2 with 100 px cells
            // and a 3 px gap starts at paddingLeft + 206.
            int xPos = getPaddingLeft() + position[1] * (cellWidth + gap);
            int yPos = getPaddingTop() + position[0] * (cellHeight + gap);
            int width = cellWidth;
            int height = cellHeight;

            // Every child must be an ImageView; any other view type makes this cast throw
            // ClassCastException.
            ImageView child = (ImageView) getChildAt(i);
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position is stored under the child's own id so the click listener can read it
            // back.
            child.setTag(child.getId(), i);

            // The click listener is attached only if one was set before this layout pass.
            if (onItemClickListener != null) {
                child.setOnClickListener(clickListener);
            }
            child.layout(xPos, yPos, xPos + width, yPos + height);

        }
    }

    private int[] cellPosition(int index) {
        int row = 0, col = 0, position[] = new int[2];
        // Scans the grid for the cell whose row * columnCount + col equals the index; the break
        // leaves only the inner loop, but no later cell can match. With columnCount 2, index 3
        // gives row 1, column 1. An index with no cell, such as 9 in a 3-by-3 grid, returns row 0,
        // column 0.
        for (row = 0; row < rowCount; row++) {
            for (col = 0; col < columnCount; col++) {
                if ((row * columnCount + col) == index) {
                    position[0] = row;
                    position[1] = col;
                    break;
                }
            }
        }
        return position;
    }


    /**
     * Renders the view when the data is ready.
     */
    @Override
    public void render() {
        if (itemAdapter == null) {
            return;
        }
        int count;

        // Sets rowCount and columnCount before the children are bound and later measured.
        setGridSize(itemAdapter.getCount());

        count = itemAdapter.getCount();
        // Growing: existing children are rebound in place, and each new position gets a recycled
        // view, if one exists, as the convert view before the adapter's result is added.
        if (count > lastChildCount) {
            for (int i = 0; i < count; i++) {
                if (i < lastChildCount) {
                    itemAdapter.getView(this, getChildAt(i), i);
                } else {
                    View reusableView = null;
                    if (!recycledViews.isEmpty()) {
                        reusableView = recycledViews.remove(recycledViews.size() - 1);
                    }
                    View view = itemAdapter.getView(this, reusableView, i);
                    addView(view, generateDefaultLayoutParams());
                }
            }
        } else {
            if (lastChildCount > count) {
                // Shrinking: extra children are removed from the end and kept for reuse. Going
                // from 5 items to 2 recycles the views at positions 4, 3 and 2 in that order, so
                // position 2's view is reused first.
                for (int i = lastChildCount - 1; i >= count; i--) {
                    View view = getChildAt(i);
                    recycledViews.add(view);
                    removeViewAt(i);
                }
            }
            // Equal counts also take this branch and simply rebind every child.
            for (int i = 0; i < count; i++) {
                itemAdapter.getView(this, getChildAt(i), i);
            }
        }

        lastChildCount = count;
    }

    @Override
    public BaseItemAdapter getItemAdapter() {
        return this.itemAdapter;
    }

    @Override
    public Object getParentItem() {

        // Returns the tag stored under this layout's own id, or null if none was set.
        return getTag(getId());
    }

    @Override
    public int getLayoutId() {
        return getId();
    }

    /**
     * Gets the aspect ratio.
     *
     * @return the aspect ratio.
     */
    public float getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * Sets the ratio of cell height to cell width used when more than one item is shown.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getGap() {
        return this.gap;
    }

    /**
     * Sets the gap between the grid cells.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }


    private void setGridSize(int count) {
        // Up to 3 items make one row of that many columns; 4 make a 2-by-2 grid; 5 or 6 make two
        // rows of three; any larger count makes three rows of three.
        if (count <= maxColumns) {
            rowCount = 1;
            columnCount = count;
        } else if (count <= maxColumns * 2) {
            rowCount = 2;
            columnCount = maxColumns;
            if (count == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = maxColumns;
        }
    }

    @Override
    public void setOnItemClickListener(AdapterItem.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the position stored by layoutChildren; a view without that tag is ignored.
            Object viewTag = view.getTag(view.getId());
            if (viewTag != null) {
                int position = (int) viewTag;
                // Checked again because the listener may have been cleared after it was attached.
                if (NineGridlayout.this.onItemClickListener != null) {
                    NineGridlayout.this.onItemClickListener.onItemClick(NineGridlayout.this, view, position);
                }

            }
        }
    };

}
