/*
 * Lets a drag that starts on the header view move that view instead of scrolling the coordinator,
 * and expands the app bar when a gesture that began on the header while collapsed ends. Header and
 * app bar are found by id after inflation; touch state is recorded on DOWN, checked on MOVE and
 * cleared on UP or CANCEL. While a collapsed-header gesture is in progress, an optional view set
 * through setActionBarInterceptView is disabled.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;

import java.lang.reflect.Field;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    private ViewGroup headerTouchView;
    private AppBarLayout appBarLayout;
    private View actionBarInterceptView;
    private int headerHeight;
    private float lastDownY;
    private float lastDownX;
    private int touchSlop;
    /**
     * True when the current gesture began on the header while the app bar was expanded; only then
     * are MOVE events redirected.
     */
    private boolean headerTouched;
    /**
     * True when the gesture began on the header while collapsed; on release the app bar is
     * expanded.
     */
    private boolean collapsedHeaderTouched;
    private boolean interceptedByHeader = false;

    public CustomCoordinatorLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledTouchSlop();
        headerHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation so children declared in XML exist; a missing header id leaves
        // headerTouchView null and turns off all custom handling.
        headerTouchView = (ViewGroup) findViewById(R.id.header_touch_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    }

    /**
     * Once a drag starts on the header, MOVE events go straight to headerTouchView and bypass the
     * coordinator and its other children. If the header view was not found, events are dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerTouchView == null){
            return super.dispatchTouchEvent(ev);
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        float y = ev.getY();
        // Distances from the last DOWN point; on DOWN itself they use the previous gesture's point
        // but are not read.
        float xDif = Math.abs(x - lastDownX);
        float yDif = Math.abs(y - lastDownY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                headerTouched = false;
                interceptedByHeader = false;
                lastDownX = x;
                lastDownY = y;
                if (isAppBarCollapsed() && isTouchInsideView(headerTouchView, (int) x, (int) y)){
                    if (actionBarInterceptView != null){
                        actionBarInterceptView.setEnabled(false);
                    }
                    collapsedHeaderTouched = true;
                } else if (isTouchInsideView(headerTouchView, (int) x, (int) y)) {
                    headerTouched = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (collapsedHeaderTouched){
                    appBarLayout.setExpanded(true);
                }
                headerTouched = false;
                collapsedHeaderTouched = false;
                if (actionBarInterceptView != null){
                    actionBarInterceptView.setEnabled(true);
                }
                interceptedByHeader = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // A MOVE is redirected once it passes the vertical slop or is more horizontal than
                // vertical. With touchSlop 8 and DOWN at (100,100), a move to (110,104) has yDif 4
                // and xDif 10, so it goes to the header view and skips the coordinator's own
                // scrolling.
                if (((yDif > touchSlop) || (xDif > yDif)) && headerTouched) {
                    interceptedByHeader = true;
                    return headerTouchView.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds this layout's screen offset to the local touch point and compares it with v's screen
     * rectangle; left and top edges count as inside, right and bottom do not. Layout at screen
     * (0,200) and touch (50,30) give (50,230), inside a view at (0,220) sized 100x40.
     */
    private boolean isTouchInsideView(View v, int x, int y) {
        if (v == null) return false;
        int[] location0 = new int[2];
        v.getLocationOnScreen(location0);
        int[] location1 = new int[2];
        this.getLocationOnScreen(location1);
        x += location1[0];
        y += location1[1];
        return x >= location0[0] && x < location0[0] + v.getWidth() && y >= location0[1] && y < location0[1] + v.getHeight();
    }


    /**
     * Reads AppBarLayout's private mCollapsed field by reflection; a missing field, a null
     * appBarLayout or any other failure is printed and treated as expanded.
     */
    boolean isAppBarCollapsed() {
        try {
            Field f = AppBarLayout.class.getDeclaredField("mCollapsed");
            f.setAccessible(true);
            Object ret = f.get(appBarLayout);
            return ret instanceof Boolean ? (boolean) ((Boolean) ret) : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setActionBarInterceptView(View actionBarInterceptView) {
        this.actionBarInterceptView = actionBarInterceptView;
    }
}
