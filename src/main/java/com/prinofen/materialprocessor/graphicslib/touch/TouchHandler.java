/*
 * Base class for touch items that keep their own drawing and gesture state. attachTo stores the
 * view and reads density, a side zone of one third of the screen width, the paging touch slop and
 * full-view bounds, then calls the subclass hook onAttached. onTouchEvent accepts a DOWN only when
 * the subclass hitTest passes within the slop, and it forwards every later event to handleTouch.
 * handleTouch records the start and last points, turns each MOVE into deltas for moveBy, and on UP
 * asks isDone whether to notify the finish listener. draw, onTouchEvent and handleTouch throw
 * IllegalStateException until attachTo has run.
 */
package com.prinofen.materialprocessor.graphicslib.touch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.CallSuper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * draw 方法和touch方法都在内部获得处理,
 * 事件交由onTouchEvent来分发
 */
@SuppressWarnings("WeakerAccess")
public abstract class TouchHandler implements TouchItem {

    /**
     * The previous pointer position, updated on each MOVE after the delta is taken.
     */
    protected float lastX;
    protected float lastY;

    /**
     * One third of the display width in pixels, for example 360 for 1080.
     */
    protected int sideZone;
    protected Rect bounds;
    protected float density;
    protected int touchSlop;

    protected ActionListener listener;
    protected View view;

    /**
     * Where the current gesture began, set only on DOWN.
     */
    protected float startX;
    protected float startY;

    protected Paint paint = new Paint();

    @Override
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBounds(Rect r) {
        bounds = r;
    }

    /**
     * Overrides must call super so that view and metrics exist before onAttached. Bounds take the
     * view size at call time, which is 0 by 0 before layout.
     */
    @Override
    @CallSuper
    public void attachTo(View view) {
        this.view = view;
        DisplayMetrics d = view.getResources().getDisplayMetrics();
        this.density = d.density;
        this.sideZone = d.widthPixels / 3;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledPagingTouchSlop();
        bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        onAttached();
    }

    /**
     * The base only checks that the item is attached, and subclasses draw after calling super.
     */
    @Override
    public void draw(Canvas canvas, boolean drawBoundingBox) {
        ensureAttached();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureAttached();
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (hitTest(ev.getX(), ev.getY(), touchSlop)) {
                return handleTouch(ev);
            } else {
                return false;
            }
        } else {
            // Non-DOWN events skip the hit test, so a drag that leaves the item's area is still
            // handled.
            return handleTouch(ev);
        }
    }

    // 这个方法里不要检测hitTest
    @Override
    public boolean handleTouch(MotionEvent ev) {
        // Always returns true, so the caller treats every event it passes here as consumed.
        ensureAttached();
        int action = ev.getAction();
        TouchDispatcher.log("    分发 -> " + ((action == MotionEvent.ACTION_DOWN) ? "DOWN" : ((action == MotionEvent.ACTION_MOVE) ? "MOVE" : (action == MotionEvent.ACTION_UP ? "UP" : "OTHER"))));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.startX = lastX = ev.getX();
                this.startY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && isDone()) {
                    listener.onFinished(this);
                }
                // Redraws on every UP, whether the item finished or not.
                view.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // With the last point at (100,100) and an event at (110,95), moveBy gets dx 10 and
                // dy -5, and the last point becomes (110,95).
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                lastX = ev.getX();
                lastY = ev.getY();
                if (moveBy(ev.getX(), ev.getY(), dx, dy)) {
                    TouchDispatcher.log("    " + this.getClass().getSimpleName() + ":" + this.hashCode() + " 移动完成");
                    view.invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Rasterises the path into a Region clipped to its bounds, truncated to ints, then tests the
     * truncated point, so x 10.9 is tested as 10.
     */
    protected boolean containsPoint(float x, float y, Path path) {
        RectF rv = new RectF();
        path.computeBounds(rv, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rv.left, (int) rv.top, (int) rv.right, (int) rv.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * Truncates rather than rounds, so at density 2.75, 10 dp gives 27.5 and then 27 px.
     */
    protected int toPx(int dp) {
        return (int) (dp * density);
    }

    /**
     * At density 2.75, 27 px gives 9.81 and then 9 dp, so converting to px and back can lose a
     * unit.
     */
    protected int toDp(int px) {
        return (int) (px * 1f / density);
    }

    private void ensureAttached() {
        if (view == null) {
            throw new IllegalStateException("you mast call attachTo(view) before this");
        }
    }
}
