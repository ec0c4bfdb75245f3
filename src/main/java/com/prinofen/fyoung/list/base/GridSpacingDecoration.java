/*
 * Gives grid items offsets that spread a fixed spacing across the columns. Adapter position 0 gets
 * none, and column numbers are taken from position + 1 modulo spanCount. With includeEdge the
 * outer left, right and top edges also get spacing; without it only the gaps between cells do.
 */
package com.prinofen.fyoung.list.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Position 0 returns with every offset left as it came in.
        if(position == 0){
            return;
        }

        int column = (position + 1) % spanCount;//按position从1开始计算的列
        if(includeEdge){
            // With spanCount 3 and spacing 30, position 1 has column 2, so left = 30 - 20 = 10 and
            // right = 30. Position 3 has column 1, so left = 20 and right = 20. Integer division
            // truncates.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Positions 1 through spanCount form the first row after position 0 and get top
            // spacing.
            if(position - 1 < spanCount ){//top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing;//item bottom
        }else{
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, top spacing starts at position spanCount - 1, for example from
            // position 2 when spanCount is 3.
            if(position + 1 >= spanCount){
                outRect.top = spacing; //item top
            }
        }
    }
}
