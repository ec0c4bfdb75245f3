/*
 * Contract for a drawable, touchable element as TouchDispatcher uses it. It is attached to a view,
 * given a finish listener, drawn with or without an editing frame, and fed motion events. Once it
 * accepts a DOWN it gets the rest of that gesture, and isDone decides whether it is removed at the
 * end.
 */
package com.prinofen.materialprocessor.graphicslib.touch;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 接受Down事件后，东西就归catch?一直到执行结束
 */
public interface TouchItem {

    /**
     * bounds指的画布，View的宽高
     */
    void setBounds(Rect bounds);

    void setListener(ActionListener listener);

    /**
     * 接受作用 view
     */
    void attachTo(View view);

    void onAttached();

    /**
     * 画在这里面
     * @param drawBoundingBox 在编辑的时候可以绘制一个线框来表示
     */
    void draw(Canvas canvas, boolean drawBoundingBox);

    /**
     * 内部会分发了事件
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * 直接处理Touch事件
     * <p>
     * 这里不需要判断点击的是否在项目内,默认点击是在内部,外部判断了
     */
    boolean handleTouch(MotionEvent event);

    /**
     * x and y are the current point, and dx and dy the change since the last event. A true result
     * asks the caller to redraw.
     */
    boolean moveBy(float x, float y, float dx, float dy);

    /**
     * 判断点击的项是哪个
     * @param touchSlop 判断归属为这个项的范围
     */
    boolean hitTest(float x, float y, float touchSlop);

    void select();

    boolean isSelected();

    /**
     * 判断是否处理完毕，可以移除
     */
    boolean isDone();

    interface ActionListener {
        /**
         * 编辑结束
         */
        void onFinished(TouchItem view);
    }
}
