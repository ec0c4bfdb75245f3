/*
 * Week-row version of the calendar cell renderer: selected days get an inset filled rectangle,
 * scheme days a small colored bar near the bottom, and every day its number above its lunar text.
 * It uses the same dp-derived sizes and drawing rules as the month cell, but has no y parameter
 * because the row takes the whole view height. Coordinates are therefore measured from the view's
 * top edge.
 */
package com.prinofen.fyoung.activity.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class IndexWeekView extends WeekView {

    /**
     * Scheme-bar paint; its color is replaced by the day's scheme color before each bar is drawn.
     */
    private Paint paint = new Paint();
    /**
     * Pixel sizes converted from 4, 2 and 8 dp once at construction.
     */
    private int inset;
    private int dotGap;
    private int dotSize;
    public IndexWeekView(Context context) {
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
    protected void onPreviewHook() {
    }
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Vertical bounds start at 0 rather than a row offset, inset on all four sides.
        canvas.drawRect(x + inset, inset, x + mItemWidth - inset, mItemHeight - inset, mSelectedPaint);
        return true;
    }
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        paint.setColor(calendar.getSchemeColor());
        //绘制标记
        canvas.drawRect(x +mItemWidth/2 -dotSize/2, mItemHeight - dotGap * 2 - inset, x + mItemWidth/2 +dotSize/2, mItemHeight - dotGap - inset, paint);

    }
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Negative offset lifts the day number a sixth of the row height above the base line.
        int top = -mItemHeight / 6;
        if (hasScheme) {
            // Days outside the current month fall back to mCurMonthTextPaint instead of a separate
            // other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,mTextBaseLine+ top,calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight/10,calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
            // Today's lunar text gets its own paint in both branches here.
            canvas.drawText(calendar.getLunar(), cx,mTextBaseLine + mItemHeight/10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }

    /**
     * Truncates dp*density+0.5, e.g. 8 dp at density 3.0 gives 24.5, stored as 24.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
