/*
 * Keeps an ordered list of overlay objects on a view, draws them clipped to the bounds given by
 * setBounds, and turns touch events into selection, dragging, deletion, rotation and scaling.
 * onTouchEvent sends one-pointer events to handleSingleTouch. There a down hit-tests the list and
 * then deletes via corner 1, starts a rotate/scale via corner 3, or starts a drag. Events with
 * more pointers go to handleMultiTouch, which pinches, rotates and moves the selected object. Both
 * handlers share the baseline fields, lastMidPoint and selectedIndex, and find their target
 * through getSelectedObject. Listeners hear presses, moves, releases and text taps; showAt/hideAt
 * shrink and restore an object's scale, and captureBitmap renders the objects off screen.
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.materialprocessor.graphicslib.callbacks.OverlayController;

import java.util.ArrayList;
import java.util.List;

public class TouchOverlayController implements OverlayController {
    /**
     * Index into objects of the object hit by the last down event, or -1 when none was hit;
     * getSelectedObject only uses it while it is in range.
     */
    private int selectedIndex;
    /**
     * Baselines captured on a rotate-corner down or a second-finger down; later moves compute
     * scale and rotation from these, not incrementally.
     */
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;
    /**
     * Previous finger point or two-finger midpoint for drag deltas; (0,0) is read by the
     * single-finger move as "no previous point".
     */
    private PointF lastMidPoint;
    private PointF downPoint;
    private float defaultScale;
    /**
     * Scale saved by showAt for hideAt to restore; 0 means there is nothing to restore.
     */
    private float savedScale;
    private final View view;
    /**
     * Set by setBounds and empty until then, so onDraw clips all object drawing away and moves are
     * refused unless their target is exactly (0,0).
     */
    private final Rect clipRect;
    /**
     * Reused by captureBitmap, which points it at a fresh bitmap on each call.
     */
    private final Canvas canvas;
    private boolean dragging;
    private boolean rotating;
    private boolean multiSelect;
    private final float touchSlop;
    private long downTime;
    private static final int TAP_TIMEOUT_MS = 400;
    private TextClickListener textClickListener;
    private ArrayList<TouchListener> touchListeners;
    /**
     * List order is z-order: drawing walks the list from the start, so the last entry is on top,
     * and a touched object is moved to the end.
     */
    private List<ImageObject> objects = new ArrayList<>();
    public static final double TWO = 2;

    public static final double MIN_SCALE_DELTA = 0.01;
    public static final float MIN_PINCH_FACTOR = 0.25f;
    public static final float MAX_SCALE_LIMIT = 3.0f;

    public TouchOverlayController(View view) {
        this.multiSelect = true;
        this.selectedIndex = -1;
        this.defaultScale = 1.0f;
        this.dragging = false;
        this.rotating = false;
        this.startDistance = 0.0f;
        this.startScale = 0.0f;
        this.startRotation = 0.0f;
        this.startAngle = 0.0f;
        this.lastMidPoint = new PointF(0.0f, 0.0f);
        this.downPoint = new PointF(0.0f, 0.0f);
        this.downTime = 0;
        this.savedScale = 0;
        this.view = view;
        this.clipRect = new Rect();
        this.canvas = new Canvas();
        // Touch slop comes from the view's context, so the tap distance threshold follows the
        // device's scaled value.
        this.touchSlop = (float) ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void setDefaultScale(float defaultScale) {
        this.defaultScale = defaultScale;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Without multiSelect the list is emptied first, so only the new object remains. The new
     * object is marked selected before the loop, so the loop deselects only the earlier entries.
     * selectedIndex is not changed, so while it is -1, getSelectedObject still returns null.
     */
    public void addObject(@NonNull ImageObject object) {
        if (!multiSelect && this.objects != null) {
            this.objects.clear();
        }
        object.setSelected(true);
        if (!object.isTextObject) {
            // Text objects keep their own scale; only image objects get defaultScale.
            object.setScale(defaultScale);
        }
        for (int i = 0; i < this.objects.size(); i++) {
            this.objects.get(i).setSelected(false);
        }
        this.objects.add(object);
        view.invalidate();
    }


    /**
     * Objects are drawn inside clipRect, and the clip is restored before the selected object's
     * icons are drawn, so the handles can reach past the bounds.
     */
    public void onDraw(Canvas canvas, Canvas dst) {
        int count = canvas.save();
        canvas.clipRect(clipRect);

        drawObjects(canvas);
        canvas.restoreToCount(count);
        ImageObject object = getSelectedObject();
        if (object != null && object.isSelected()) {
            object.drawIcon(canvas);
        }
    }

    /**
     * Exactly one pointer goes to the single-finger handler and anything more to the two-finger
     * one; the view is invalidated after every event, handled or not.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean retValue = false;

        if (ev.getPointerCount() == 1) {
            retValue = handleSingleTouch(ev);
        } else {
            retValue = handleMultiTouch(ev);
        }

        view.invalidate();
        return retValue;
    }

    //双指触摸处理
    private boolean handleMultiTouch(MotionEvent ev) {
        ImageObject obj = null;
        float sumX, sumY;
        // The action is masked because pointer down and up events carry the pointer index in the
        // upper bits.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                obj = getSelectedObject();

                if (obj != null) {
                    // The midpoint, finger distance, finger-vector angle and the object's scale
                    // and rotation are stored as baselines for ACTION_MOVE. atan2 is given (x, y),
                    // so the angle is measured from the y axis.
                    sumX = ev.getX(0) + ev.getX(1);
                    sumY = ev.getY(0) + ev.getY(1);
                    setMidPoint(sumX / 2.0f, sumY / 2.0f);

                    //得到两个手指点击点之间的距离
                    float x = ev.getX(1) - ev.getX(0);
                    float y = ev.getY(1) - ev.getY(0);
                    startDistance = (float) Math.sqrt(x * x + y * y);


                    //得到两指连线的角度
                    startAngle = (float) Math.toDegrees(Math.atan2(x, y));


                    //初始化缩放比例
                    startScale = obj.getScale();
                    //图片初始化旋转角度
                    startRotation = obj.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                obj = getSelectedObject();
                // Resetting the midpoint to (0,0) lets a following single-finger drag detect it
                // and skip one delta, so the object does not jump from the old midpoint to the
                // remaining finger.
                setMidPoint(0, 0);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                obj = getSelectedObject();
                if (obj != null) {
                    sumX = ev.getX(0) + ev.getX(1);
                    sumY = ev.getY(0) + ev.getY(1);
                    //偏差(deltaX,deltaY)=中间点(x,eventX)-上次中间点(x,lastMidPoint[x]),
                    float x = ev.getX(1) - ev.getX(0);
                    float y = ev.getY(1) - ev.getY(0);
                    // The shift of the midpoint moves the object, but only if the new position
                    // stays within clipRect.
                    float deltaX = sumX / 2.0f - lastMidPoint.x;
                    float deltaY = sumY / 2.0f - lastMidPoint.y;
                    setMidPoint(sumX / 2.0f, sumY / 2.0f);
                    PointF currrentPosition = obj.getPosition();

                    //测试图片移动是否越界
                    float s = currrentPosition.x + deltaX;
                    float e = currrentPosition.y + deltaY;
                    if (s >= clipRect.left && s <= clipRect.right) {
                        if (e >= clipRect.top && e <= clipRect.bottom) {
                            obj.moveBy(deltaX, deltaY);
                        }
                    }


                    float distance = (float) Math.sqrt(x * x + y * y);
                    // Scale follows the ratio of the current finger distance to the starting one:
                    // baseline 1.0, start 200 px and now 300 px give 1.5. If startDistance was 0,
                    // the ratio is infinite or NaN, which fails the < 10 test, so the scale stays
                    // as it was.
                    float newScale = startScale * (distance / startDistance);
                    float angle = (float) Math.toDegrees(Math.atan2(x, y));
                    // Rotation is the baseline plus the angle change, reduced with %. For example,
                    // baseline 350, startAngle 30 and angle 10 give 370 % 360 = 10. Java's % keeps
                    // the sign, so results lie strictly between -360 and 360.
                    float newRotation = (startRotation + (startAngle - angle)) % 360;

                    if (obj.isSelected()) {
                        if (newScale < 10) {
                            obj.setScale(newScale);
                        }
                    }

                    obj.setRotation(newRotation);
                }
                break;
        }

        // Reports whether a selected object existed, not whether anything changed.
        return obj != null;
    }

    private void setMidPoint(float x, float y) {
        lastMidPoint.set(x, y);
    }

    /**
     * Prefers the object at selectedIndex if it is still selected, and otherwise the first
     * selected object in list order. An out-of-range index returns null even when some object is
     * selected.
     */
    private ImageObject getSelectedObject() {
        if (selectedIndex > -1 && selectedIndex < objects.size()) {
            ImageObject object = objects.get(selectedIndex);
            if (object.isSelected()) {
                return object;
            } else {
                for (ImageObject imageObject : objects) {
                    if (imageObject.isSelected()) {
                        return imageObject;
                    }
                }
            }
        }
        return null;
    }

    private boolean handleSingleTouch(MotionEvent ev) {
        ImageObject object = null;
        boolean retValue = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                rotating = false;
                selectedIndex = -1;

                // corner 3 holds the rotate icon, corner 1 the delete icon
                for (int i = objects.size() - 1; i >= 0; i--) {
                    ImageObject imageObject = objects.get(i);

                    boolean pointIn = imageObject.contains(ev.getX(), ev.getY()) ||
                            imageObject.pointOnCorner(ev.getX(), ev.getY(), 3) ||
                            imageObject.pointOnCorner(ev.getX(), ev.getY(), 1);
                    if (pointIn) {
                        imageObject.setSelected(true);
                        // Moving the hit object to the end raises it to the top of the drawing
                        // order.
                        objects.remove(i);
                        objects.add(imageObject);
                        // the touched object is now the topmost one
                        selectedIndex = objects.size() - 1;
                        downTime = System.currentTimeMillis();
                        break;
                    } else {
                        imageObject.setSelected(false);
                    }
                }

                // The delete corner is tested first, then the rotate corner, then the body, so a
                // touch where a corner overlaps the body takes the corner action. After a delete,
                // selectedIndex equals the new list size, so lookups return null until the next
                // down.
                object = getSelectedObject();
                if (object != null) {
                    if (object.pointOnCorner(ev.getX(), ev.getY(), 1)) {
                        objects.remove(object);
                    } else if (object.pointOnCorner(ev.getX(), ev.getY(), 3)) {
                        rotating = true;
                        // calculate new scale value
                        float x = ev.getX() - object.getX();
                        float y = ev.getY() - object.getY();
                        startDistance = (float) Math.sqrt(x * x + y * y);

                        // calculate new rotation value
                        startAngle = (float) Math.toDegrees(Math.atan2(x, y));

                        startScale = object.getScale();
                        startRotation = object.getRotation();
                    } else if (object.contains(ev.getX(), ev.getY())) { // point on object
                        dragging = true;
                        float x = ev.getX();
                        float y = ev.getY();
                        // The drag starts from the finger, and downPoint is kept for the tap test
                        // on release.
                        lastMidPoint.set(x, y);
                        downPoint.set(x, y);

                        if (touchListeners != null) {
                            for (TouchListener listener : touchListeners) {
                                listener.onPress(object, x, y);
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                object = getSelectedObject();
                dragging = false;
                rotating = false;
                long currentTime = System.currentTimeMillis();
                float eventX = ev.getX();
                float eventY = ev.getY();
                float xx = eventX - downPoint.x;
                float yy = eventY - downPoint.y;
                float dis = (float) Math.sqrt(xx * xx + yy * yy);
                // A tap is a release closer than touchSlop to downPoint and within 400 ms of
                // downTime. With a slop of 16 px, a 10 px move in 200 ms is a tap and may reach
                // the text listener; any other release goes to onRelease.
                if (dis < touchSlop && (currentTime - downTime < TAP_TIMEOUT_MS)) {
                    if (textClickListener != null) {
                        ImageObject selectedObject = getSelectedObject();
                        if (null != selectedObject && selectedObject.isTextObject()) {
                            textClickListener.onTextClick((TextObject) selectedObject);
                        }
                    }
                } else {
                    if (touchListeners != null) {
                        for (TouchListener listener : touchListeners) {
                            listener.onRelease(object, eventX, eventY);
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel carries no object, so listeners get null.
                if (touchListeners != null) {
                    for (TouchListener listener : touchListeners) {
                        listener.onRelease(null, ev.getX(), ev.getY());
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                object = getSelectedObject();
                float deltaX, deltaY;
                if (dragging) {
                    // calculate new distance values
                    float eventX = ev.getX();
                    float eventY = ev.getY();
                    deltaX = eventX - lastMidPoint.x;
                    deltaY = eventY - lastMidPoint.y;
                    // A (0,0) midpoint marks a reset after a second finger lifted; this first move
                    // then only records the finger position.
                    if (lastMidPoint.equals(0, 0)) {
                        deltaX = deltaY = 0;
                    }
                    setMidPoint(eventX, eventY);

                    PointF currrentPosition = object.getPosition();

                    //测试图片移动是否越界
                    float s = currrentPosition.x + deltaX;
                    float e = currrentPosition.y + deltaY;

                    // The same bounds test as the pinch: the move is dropped if the new position
                    // would leave clipRect.
                    if (s >= clipRect.left && s <= clipRect.right) {
                        if (e >= clipRect.top && e <= clipRect.bottom) {
                            object.moveBy(deltaX, deltaY);
                        }
                    }

                    if (touchListeners != null) {
                        for (TouchListener listener : touchListeners) {
                            listener.onMove(object, eventX, eventY);
                        }
                    }
                }
                // The down event sets at most one of dragging and rotating, so only one of these
                // branches runs. Scale and rotation are recomputed from the rotate-corner
                // baselines.
                if (rotating) {
                    // calculate new scale value
                    float x = ev.getX() - object.getX();
                    float y = ev.getY() - object.getY();

                    float distance = (float) Math.sqrt(x * x + y * y);
                    float newScale = startScale * (distance / startDistance);

                    // calculate new rotation value
                    float angle = (float) Math.toDegrees(Math.atan2(x, y));
                    float newRotation = (startRotation + (startAngle - angle)) % 360;
                    if (newScale < 10) {
                        object.setScale(newScale);
                    }
                    object.setRotation(newRotation);
                }
                break;
        }

        // retValue is never set, so the result is whether a selected object was found for this
        // event.
        return (object != null) ? true : retValue;
    }


    /**
     * Null entries are skipped; later entries are painted over earlier ones.
     */
    private void drawObjects(Canvas canvas) {
        for (ImageObject object : objects) {
            if (object != null) {
                object.draw(canvas);
            }
        }
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    private Bitmap snapshot;

    /**
     * Each call recycles the bitmap returned by the previous call, so callers must finish with or
     * copy it before capturing again. The snapshot holds only the objects, unclipped and without
     * icons. A view with zero width or height makes createBitmap throw.
     */
    public Bitmap captureBitmap() {
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Ensure the canvas will draw to the bitmap
        canvas.setBitmap(snapshot);
        drawObjects(canvas);
        return snapshot;
    }

    /**
     * Call this with the drawing area size before objects can be seen or moved, because clipRect
     * stays empty until then.
     */
    public void setBounds(int width, int height) {
        clipRect.set(0, 0, width, height);
    }

    @Override
    public void show() {

    }

    @Override
    public void showAt(ImageObject object, float x, float y) {
        ImageObject selectedObject = object != null ? object : getSelectedObject();
        if (selectedObject == null) {
            return;
        }
        // Uses the passed object, else the selected one. If either side exceeds 40 dp, the object is shrunk so its
        // longer side is 40 dp, and the old scale is saved for hideAt. Example: 400 px wide at
        // scale 1.0 with minSize 120 px gives f = 0.3.
        int minSize = DensityUtils.dp2px(40);
        float mScale = selectedObject.mScale;
        if (selectedObject.getWidth() * mScale > minSize ||
                selectedObject.getHeight() * mScale > minSize) {
            savedScale = selectedObject.mScale;
            float f = minSize / (mScale * Math.max(selectedObject.getWidth(), selectedObject.getHeight()));
            selectedObject.mScale *= f;
            view.invalidate();
        } else {
            savedScale = 0;
        }
    }

    @Override
    public void hideAt(ImageObject object, float x, float y) {
        if (savedScale > 0) {
            ImageObject obj = object != null ? object : getSelectedObject();
            if (obj != null) {
                obj.mScale = savedScale;
                view.invalidate();
            }
            savedScale = 0;
        }
    }

    @Override
    public void showMode(int mode) {
    }

    @Override
    public void hideMode(int mode) {
    }

    @Override
    public void hide() {
        // Removes the selected object found through the same lookup the touch handlers use.
        ImageObject imageObject = getSelectedObject();
        objects.remove(imageObject);
    }

    /**
     * onPress fires when a drag starts on an object body, and onMove on each drag step after the
     * bounds check. onRelease fires on a release that is not a tap, and with a null object on
     * cancel.
     */
    public interface TouchListener {
        void onPress(ImageObject imageObject, float x, float y);

        void onMove(ImageObject imageObject, float x, float y);

        void onRelease(ImageObject imageObject, float x, float y);
    }

    /**
     * Only one text listener is kept; a tap on a selected text object is reported here instead of
     * through onRelease.
     */
    public void setTextClickListener(TextClickListener listener) {
        this.textClickListener = listener;
    }

    public interface TextClickListener {
        void onTextClick(TextObject textObject);
    }

    /**
     * The list is created on first use; a listener added twice is notified twice.
     */
    public void addTouchListener(TouchListener listener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<>();
        }
        touchListeners.add(listener);
    }
}
