// Stand-in for the haibin CalendarView library's CalendarView, which no registry serves: a plain
// month grid (weeks from Sunday) that selects a day, and a year page of 12 months to jump to.
// Tapping a greyed day of the month before or after shows that month. The grid is drawn by the
// MonthView subclass that the layout names in app:month_view (a class name), else by MonthView.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {
    /**
     * Unlike the library, which moves between months and years by swiping pages, this stub
     * rebuilds one grid in place, so another month is reached only by tapping a greyed day or
     * through the year page.
     */
    static final int MIN_YEAR = 1900;
    /**
     * The year range is fixed here, while in the library it can be set through layout attributes
     * or setRange.
     */
    static final int MAX_YEAR = 2099;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnCalendarSelectListener {
        /** A day outside MIN_YEAR..MAX_YEAR was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** @param isClick true when the user tapped the day, false when the view selected it */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    private final Calendar today;
    private final MonthView monthView;
    private final LinearLayout weekBar;
    private final LinearLayout yearLayout;
    private final TextView yearTitle;
    private Calendar selected;
    private int shownYear;
    private int yearPageYear;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarLongClickListener longClickListener;
    private boolean preventLongPressedSelected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;

        weekBar = new LinearLayout(context);
        for (String name : WEEK_DAYS) weekBar.addView(cell(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout pages = new FrameLayout(context);
        monthView = newMonthView(context, attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view"));
        monthView.calendarView = this;
        pages.addView(monthView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The year page here is a bare grid of 12 month names, with arrows to step the year, where
        // the library draws each month's days and swipes between years.
        yearLayout = new LinearLayout(context);
        yearLayout.setOrientation(VERTICAL);
        yearLayout.setVisibility(GONE);
        LinearLayout yearBar = new LinearLayout(context);
        TextView previous = cell("‹");
        yearTitle = cell("");
        TextView next = cell("›");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearPageYear > MIN_YEAR) showYearPage(yearPageYear - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearPageYear < MAX_YEAR) showYearPage(yearPageYear + 1);
            }
        });
        yearBar.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        yearBar.addView(yearTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        yearBar.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        yearLayout.addView(yearBar);
        for (int row = 0; row < 4; row++) {
            LinearLayout months = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final int month = row * 3 + col + 1;
                TextView monthCell = cell(month + "月");
                monthCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMonthPage(yearPageYear, month);
                    }
                });
                months.addView(monthCell, new LayoutParams(0, monthView.mItemHeight, 1));
            }
            yearLayout.addView(months);
        }
        pages.addView(yearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shownYear = today.getYear();
        showMonth(today.getYear(), today.getMonth());
    }

    private static MonthView newMonthView(Context context, String className) {
        if (className != null) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException("month_view " + className + " is no MonthView", e);
            }
        }
        return new MonthView(context);
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        return calendar;
    }

    private void showMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DATE, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        monthView.items.clear();
        for (int i = 0; i < 42; i++) {
            Calendar calendar = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentMonth(calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.equals(today));
            monthView.items.add(calendar);
            c.add(java.util.Calendar.DATE, 1);
        }
        monthView.selected = selected;
        monthView.requestLayout();
        monthView.invalidate();
        if (year != shownYear) {
            shownYear = year;
            if (yearChangeListener != null) yearChangeListener.onYearChange(year);
        }
    }

    private void showMonthPage(int year, int month) {
        yearLayout.setVisibility(GONE);
        weekBar.setVisibility(VISIBLE);
        monthView.setVisibility(VISIBLE);
        showMonth(year, month);
    }

    private void showYearPage(int year) {
        yearPageYear = year;
        yearTitle.setText(String.valueOf(year));
        if (year != shownYear) {
            shownYear = year;
            if (yearChangeListener != null) yearChangeListener.onYearChange(year);
        }
    }

    private boolean inRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        monthView.selected = calendar;
        monthView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    void onDayClick(Calendar calendar) {
        if (!inRange(calendar)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(calendar);
            return;
        }
        if (!calendar.isCurrentMonth()) showMonth(calendar.getYear(), calendar.getMonth());
        select(calendar, true);
    }

    void onDayLongClick(Calendar calendar) {
        if (longClickListener == null) return;
        if (!inRange(calendar)) {
            longClickListener.onCalendarLongClickOutOfRange(calendar);
            return;
        }
        longClickListener.onCalendarLongClick(calendar);
        if (!preventLongPressedSelected) onDayClick(calendar);
    }

    /** The listener hears the selected day (today at first) once the view is shown, then each pick. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (selectListener != null && selected != null) selectListener.onCalendarSelect(selected, false);
            }
        });
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /** @param preventLongPressedSelected false: a long press selects the day as well */
    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener,
                                               boolean preventLongPressedSelected) {
        longClickListener = listener;
        this.preventLongPressedSelected = preventLongPressedSelected;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** Shows the 12 months of year to pick one from. */
    public void showYearSelectLayout(int year) {
        weekBar.setVisibility(GONE);
        monthView.setVisibility(GONE);
        yearLayout.setVisibility(VISIBLE);
        showYearPage(Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
    }

    public boolean isYearSelectLayoutVisible() {
        return yearLayout.getVisibility() == VISIBLE;
    }

    /** Shows this month and selects today. */
    public void scrollToCurrent() {
        showMonthPage(today.getYear(), today.getMonth());
        select(today, false);
    }
}
