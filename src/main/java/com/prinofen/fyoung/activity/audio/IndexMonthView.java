/*
 * Custom month-grid cell renderer for the calendar widget: each day cell gets a filled inset
 * rectangle when selected, a small colored bar near its bottom when the day has a scheme, and the
 * day number stacked above its lunar text. The constructor converts fixed dp sizes to pixels once,
 * and the three draw overrides reuse them. The shared paint has its color reset on every scheme
 * draw.
 */
package com.prinofen.fyoung.activity.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class IndexMonthView extends MonthView {
    /**
     * Paint for the scheme bar only; onDrawScheme overwrites its color with the day's scheme color
     * before each use.
     */
    private Paint paint = new Paint();
    /**
     * Pixel sizes computed once from dp in the constructor and reused by every cell draw.
     */
    private int inset;
    private int dotGap;
    private int dotSize;
    public IndexMonthView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        paint.setFakeBoldText(true);
        inset = dp2px(getContext(), 4);
        dotGap = dp2px(getContext(), 2);
        dotSize = dp2px(getContext(), 8);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Fills the cell minus inset pixels on every side, so adjacent selected cells keep a
        // visible gap.
        canvas.drawRect(x + inset, y + inset, x + mItemWidth - inset, y + mItemHeight - inset, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        paint.setColor(calendar.getSchemeColor());
        // Centers a bar dotSize wide and dotGap tall above the bottom inset, e.g. at density 2 in
        // a 100x120 cell at (0,0): left 42, right 58, top 104, bottom 108.
        canvas.drawRect(x +mItemWidth/2 -dotSize/2, y + mItemHeight - dotGap * 2 - inset, x + mItemWidth/2 +dotSize/2, y + mItemHeight - dotGap - inset, paint);
    }
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Shifts the day number up by a sixth of the cell height, while the lunar line goes a
        // tenth of the height below the base line.
        int cy = y - mItemHeight / 6;
        if (hasScheme) {
            // Paint priority is today first, then the scheme paint for current-month days, then
            // the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y+mItemHeight/10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // Without a scheme, the lunar text always uses the month lunar paint, even for today.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight/10, mCurMonthLunarTextPaint);
        }
    }
    /**
     * Rounds to nearest pixel, e.g. 4 dp at density 2.0 gives 4*2+0.5 = 8.5, truncated to 8; 2 dp
     * at density 1.5 gives 3.5, truncated to 3.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
