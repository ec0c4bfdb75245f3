/*
 * Draws a circular magnifier: a coloured disk around a centre, an inner disk filled by the bitmap
 * shader magnified twice about a movable sample handle, and a line from the centre to that handle.
 * onAttached sets the radius and places the size, delete and sample handles, so it must run before
 * hitTest, draw or moveBy. hitTest stores the touched part in touchArea, and moveBy sends each
 * drag to moving the body, resizing from the size handle or moving the sample point. isDone turns
 * true once the delete handle is hit, and the size and delete handles are drawn only when the tool
 * is selected on the background pass.
 */
package com.prinofen.materialprocessor.graphicslib.shape.handle;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.prinofen.materialprocessor.graphicslib.touch.TouchDispatcher;
import com.prinofen.materialprocessor.graphicslib.touch.TouchHandler;

public class CircleTool extends TouchHandler {

    private static final int STROKE_WIDTH = 2;
    private static final int HANDLE_RADIUS = 9;
    private static final int EDIT_RADIUS = 6;

    /**
     * Values of touchArea set by hitTest; NONE means the tool is not selected.
     */
    private static final int NONE = -1;
    private static final int AREA_PREVIEW = 1;
    private static final int AREA_SIZE = 2;
    private static final int AREA_SAMPLE = 3;
    private static final int AREA_DELETE = 4;

    private PointF center;
    private PointF sampleHandle;
    private PointF sizeHandle;
    private PointF deleteHandle;
    private Path previewPath = new Path();
    private Path sizePath = new Path();
    private Path deletePath = new Path();
    private Path samplePath = new Path();
    private int touchArea = NONE;
    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();
    /**
     * shaderInset is the gap between the outer disk and the shader disk; sizeRadius is the radius
     * of the sample dot drawn when the tool is not focused.
     */
    private int shaderInset;
    private int sizeRadius;
    private int radius;
    private final static float SCALE = 2f;


    /**
     * left and top become the centre; the handles stay unset until onAttached.
     */
    public CircleTool(float left, float top, BitmapShader shader) {
        this.shader = shader;
        this.center = new PointF(left, top);

    }

    public void setShader(BitmapShader shader) {
        this.shader = shader;
    }

    @Override
    public void onAttached() {
        radius = 50;
        shaderInset = 2;
        sizeRadius = 6;
        // The delete handle sits at 45 degrees up and left on the outer circle: if toPx(radius) is
        // 100, maxRadius is 70 after truncation.
        int maxRadius = (int) Math.sqrt((toPx(radius) * toPx(radius)) / 2);
        sizeHandle = new PointF(center.x + toPx(radius), center.y);
        deleteHandle = new PointF(center.x - maxRadius, center.y - maxRadius);
        // The sample point starts on the centre, so the shader first shows the area around the
        // centre.
        sampleHandle = new PointF(center.x, center.y);
    }

    @Override
    public boolean hitTest(float x, float y, float touchSlop) {
        // The sample handle is tested first: it starts on the centre inside the preview disk, and
        // this order lets it win over dragging the body.
        samplePath.reset();
        samplePath.addCircle(sampleHandle.x, sampleHandle.y, toPx(HANDLE_RADIUS) + touchSlop, Path.Direction.CW);
        if (containsPoint(x, y, samplePath)) {
            touchArea = AREA_SAMPLE;
            TouchDispatcher.log("    touch sampling area");
            return true;
        }
        sizePath.reset();
        sizePath.addCircle(sizeHandle.x, sizeHandle.y, toPx(HANDLE_RADIUS) + touchSlop, Path.Direction.CW);
        if (containsPoint(x, y, sizePath)) {
            touchArea = AREA_SIZE;
            TouchDispatcher.log("    touch edit size area");
            return true;
        }
        deletePath.reset();
        deletePath.addCircle(deleteHandle.x, deleteHandle.y, toPx(HANDLE_RADIUS) + touchSlop, Path.Direction.CW);
        if (containsPoint(x, y, deletePath)) {
            touchArea = AREA_DELETE;
            TouchDispatcher.log("    touch delete area");
            return true;
        }
        // The preview circle is rebuilt from the current centre and radius; unlike the handles it
        // gets no touchSlop margin.
        previewPath.reset();
        previewPath.addCircle(center.x, center.y, toPx(radius), Path.Direction.CW);
        if (containsPoint(x, y, previewPath)) {
            touchArea = AREA_PREVIEW;
            TouchDispatcher.log("    touch preview area");
            return true;
        }
        touchArea = NONE;
        TouchDispatcher.log("    touch outside area");
        return false;
    }

    @Override
    public boolean isDone() {
        return touchArea == AREA_DELETE;
    }

    @Override
    public boolean isSelected() {
        return touchArea != NONE;
    }

    @Override
    public void select() {
        touchArea = NONE;
    }

    @Override
    public void draw(Canvas canvas, boolean bg) {
        super.draw(canvas, bg);
        drawPreview(canvas, paint);
        drawCenterShader(canvas, paint);
        if (isSelected() && bg) {
            drawSizeHandle(canvas, paint);
            drawDeleteHandle(canvas, paint);
            drawSampleHandle(canvas, paint, true);
        } else {
            drawSampleHandle(canvas, paint, false);
        }
    }

    /**
     * Returns true only for the three draggable areas; a delete-handle touch or no touch returns
     * false.
     */
    @Override
    public boolean moveBy(float startX, float startY, float dx, float dy) {
        switch (touchArea) {
            case AREA_PREVIEW:
                moveCenter(dx, dy);
                return true;
            case AREA_SIZE:
                moveSize(dx, dy);
                return true;
            case AREA_SAMPLE:
                moveSample(dx, dy);
                return true;
            default:
                return false;
        }
    }

    private void moveSample(float dx, float dy) {
        sampleHandle.offset(dx, dy);
    }

    private void moveSize(float dx, float dy) {
        sizeHandle.offset(dx, dy);
        // The radius tracks the handle's distance from the centre directly, with no inset because
        // the handle was placed at toPx(radius); a radius not below toDp(sideZone), or any resize
        // while sideZone is 0, undoes the offset.
        int px = (int) (Math.sqrt(Math.pow(sizeHandle.x - center.x, 2) + Math.pow(sizeHandle.y - center.y, 2)));
        int dp = toDp(px);
        if (sideZone != 0 && dp < toDp(sideZone)) {
            this.radius = dp;
            // Only the delete handle is re-placed; the size handle stays where it was dragged.
            int maxRadius = (int) Math.sqrt((Math.pow(toPx(radius), 2)) / 2);
            deleteHandle.set(center.x - maxRadius, center.y - maxRadius);
        } else {
            sizeHandle.offset(-dx, -dy);
        }
    }

    /**
     * sampleHandle stays put, so moving the body changes the line's direction but not which point
     * is magnified.
     */
    private void moveCenter(float dx, float dy) {
        center.offset(dx, dy);
        sizeHandle.offset(dx, dy);
        deleteHandle.offset(dx, dy);
    }

    private void drawPreview(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ef273a"));
        canvas.drawCircle(center.x, center.y, toPx(radius), paint);
        paint.setStrokeWidth(toPx(STROKE_WIDTH));
        canvas.drawLine(center.x, center.y, sampleHandle.x, sampleHandle.y, paint);
    }

    private void drawCenterShader(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        shaderMatrix.reset();
        // Scaling by SCALE about the sample point, then shifting by center − sampleHandle, brings
        // the content under the handle to the centre: a handle at (200,100) with centre (150,150)
        // maps (200,100) onto (150,150).
        shaderMatrix.postScale(SCALE, SCALE, sampleHandle.x, sampleHandle.y);
        shaderMatrix.postTranslate(center.x - sampleHandle.x, center.y - sampleHandle.y);
        paint.getShader().setLocalMatrix(shaderMatrix);
        // The shader disk is shaderInset smaller than the outer disk, leaving a ring of the
        // preview colour.
        canvas.drawCircle(center.x, center.y, toPx(radius - shaderInset), paint);
    }

    /**
     * When focused, the handle is a white disk with an inner dot; otherwise it is a small dot in
     * the preview colour of radius sizeRadius.
     */
    private void drawSampleHandle(Canvas canvas, Paint paint, boolean focus) {
        if (focus) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(sampleHandle.x, sampleHandle.y, toPx(HANDLE_RADIUS), paint);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#118ce3"));
            canvas.drawCircle(sampleHandle.x, sampleHandle.y, toPx(EDIT_RADIUS), paint);
        } else {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ef273a"));
            canvas.drawCircle(sampleHandle.x, sampleHandle.y, toPx(sizeRadius), paint);
        }
    }

    private void drawSizeHandle(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(sizeHandle.x, sizeHandle.y, toPx(HANDLE_RADIUS), paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#118ce3"));
        canvas.drawCircle(sizeHandle.x, sizeHandle.y, toPx(EDIT_RADIUS), paint);
    }

    private void drawDeleteHandle(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawCircle(deleteHandle.x, deleteHandle.y, toPx(HANDLE_RADIUS), paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(toPx(STROKE_WIDTH));
        // The minus bar spans 0.8 of the handle radius, centred on the handle.
        float length = toPx(HANDLE_RADIUS) * 0.8f;
        canvas.drawLine((int) (deleteHandle.x - length / 2), deleteHandle.y,
                (int) (deleteHandle.x + length / 2), deleteHandle.y, paint);
    }
}
