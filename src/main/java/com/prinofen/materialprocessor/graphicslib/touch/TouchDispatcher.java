/*
 * Keeps an ordered list of touch items drawn over a host view and routes that view's motion events
 * to them. attachTo must run before addItem, because each item is attached to the stored view and
 * gets a listener that drops it from the list once it reports it is done. On ACTION_DOWN the list
 * is scanned from last to first, and the first item that accepts becomes the active item and moves
 * to the end, so it is drawn on top and tried first next time. Later events go to that item until
 * UP or CANCEL. With no active item, the dispatcher handles the gesture itself and passes the
 * press and release points to a GroupListener.
 */
package com.prinofen.materialprocessor.graphicslib.touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedList;

/**
 * 某些时候会接管 TouchEvent
 * <p>
 * items 有序最后点击的在最后
 */
@SuppressWarnings("WeakerAccess")
public class TouchDispatcher {
    /**
     * The first element is painted first, so the last element is topmost, and dispatch walks the
     * list backward.
     */
    private LinkedList<TouchItem> items = new LinkedList<>();
    private Paint paint = new Paint();

    /**
     * The item that owns the current gesture, reset on each DOWN and cleared after UP or CANCEL.
     */
    private TouchItem activeItem;

    private float touchSlop;
    private View view;
    private @Nullable
    GroupListener listener;

    private Rect bounds;
    /**
     * Where a gesture with no owning item began, passed to onTouchUp together with the release
     * point.
     */
    private float downX, downY;

    private final static boolean LOG_ENABLED = true;

    /**
     * Must run before addItem or renderToBitmap, since both use the stored view.
     */
    public void attachTo(View view) {
        this.view = view;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledPagingTouchSlop();
        bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * The new item goes last, so it is drawn on top and gets the first chance at the next DOWN.
     */
    public void addItem(float x, float y, TouchItem item) {
        item.attachTo(view);
        item.setListener(finishListener);
        item.hitTest(x, y, touchSlop); // 暂时没用到.
        items.add(item);
        view.invalidate();
    }

    /**
     * One listener is shared by all items and removes whichever item reports it is finished, which
     * TouchHandler does on UP when isDone is true.
     */
    private TouchItem.ActionListener finishListener = new TouchItem.ActionListener() {
        @Override
        public void onFinished(TouchItem view) {
            items.remove(view);
        }
    };

    /**
     * 所有的标签item
     */
    public LinkedList<TouchItem> getItems() {
        return items;
    }

    /**
     * 输出为 1 比 1的Bitmap
     */
    public Bitmap renderToBitmap() {
        // Uses the view's current pixel size, so it needs a laid-out view, because a zero width or
        // height makes createBitmap throw. Items draw without their editing frames.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (TouchItem item : items) {
            item.draw(canvas, false);
        }
        return bitmap;
    }

    /**
     * Editing pass: items draw in list order, each with its bounding box.
     */
    public void draw(Canvas canvas) {
        paint.setColor(Color.RED);
        for (TouchItem item : items) {
            item.draw(canvas, true);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        log("分发 -> " + ((action == MotionEvent.ACTION_DOWN) ? "DOWN" : ((action == MotionEvent.ACTION_MOVE) ? "MOVE" : (action == MotionEvent.ACTION_UP ? "UP" : "OTHER"))));
        // Each gesture starts with no owner, so an item that missed its UP cannot keep the event
        // stream.
        if (action == MotionEvent.ACTION_DOWN) {
            if (activeItem != null) {
                activeItem = null;
            }
            if (!shouldCancel(event)) {
                event.setAction(MotionEvent.ACTION_DOWN);
                // 没事的时候 反序
                for (int i = items.size() - 1; i >= 0; i--) {
                    TouchItem item = items.get(i);
                    log("遍历 -> " + item.getClass().getSimpleName() + ":" + item.hashCode());
                    if (item.onTouchEvent(event)) {
                        log(item.getClass().getSimpleName() + ":" + item.hashCode() + " 分发了事件");
                        activeItem = item;
                        // Moving the winner changes indexes, so the loop must return right after
                        // this.
                        items.remove(item);
                        items.addLast(item);
                        view.invalidate();
                        return true;
                    }
                }
            }
        }
        // Computed before the item sees the event, so UP or CANCEL still reaches the active item
        // once before it is dropped.
        boolean handlerOver = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        TouchItem active = activeItem;
        // No owner, which on DOWN means no item accepted the press.
        if (active == null) {
            log("group 准备处理事件");
            return handleGroupTouch(event);
        } else if (shouldCancel(event)) {
            // 取消事件
            event.setAction(MotionEvent.ACTION_CANCEL);
            active.onTouchEvent(event);
            activeItem = null;
            return true;
        } else {
            if (handlerOver) {
                activeItem = null;
            }
            log(active.getClass().getSimpleName() + ":" + active.hashCode() + " 处理事件");
            return active.onTouchEvent(event);
        }
    }

    /**
     * Returns true for DOWN so the view keeps sending the gesture here, and false for MOVE and
     * other actions.
     */
    private boolean handleGroupTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // 选中
                for (TouchItem item : items) {
                    if (item.isSelected()) {
                        item.select();
                        view.invalidate();
                        return true;
                    }
                }
                if (listener != null) {
                    listener.onTouchUp(downX, downY, event.getX(), event.getY());
                }
                break;
        }
        return false;
    }

    public static void log(String msg) {
        if (LOG_ENABLED) {
            Log.e("TAG", msg);
        }
    }

    // 取消事件 点击没有在标签内部
    private boolean shouldCancel(MotionEvent event) {
        return false;
    }

    /**
     * Receives the press and release coordinates of a gesture that no item claimed.
     */
    public interface GroupListener {
        void onTouchUp(float xd, float yd, float xu, float yu);
    }
}
