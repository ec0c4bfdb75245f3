// Part of the stand-in for the haibin CalendarView library (not served by any registry): what
// MonthView and WeekView share, rows of 7 days, the paints and cell sizes their subclasses draw
// with, and taps and long presses handed to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class BaseView extends View {
    /**
     * The colours and text sizes of these paints are fixed in this stub, unlike the haibin
     * CalendarView library, which takes them from the CalendarView's attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 16);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB, 16);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mCurDayTextPaint = textPaint(0xFFE53935, 16);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFFE53935, 10);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Cell width and height in px, and the baseline that centres the day's text in a cell. */
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    List<Calendar> items = new ArrayList<>();
    Calendar selected;
    CalendarView calendarView;
    private final GestureDetector gestures;

    BaseView(Context context) {
        super(context);
        mSelectedPaint.setColor(0x6690CAF9);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null && calendarView != null) calendarView.onDayClick(day);
                return day != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null && calendarView != null) calendarView.onDayLongClick(day);
            }
        });
    }

    private Paint textPaint(int color, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        return paint;
    }

    /** Called before the days are drawn. */
    protected void onPreviewHook() {
    }

    int rows() {
        return (items.size() + 6) / 7;
    }

    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0) return null;
        int index = (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth);
        return x >= 0 && y >= 0 && x < mItemWidth * 7 && index < items.size() ? items.get(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, mItemHeight * rows());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
