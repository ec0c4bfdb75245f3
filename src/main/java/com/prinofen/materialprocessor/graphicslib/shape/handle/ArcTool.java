/*
 * Draws a magnifier shaped as a teardrop around a centre point. It paints two teardrop outlines, a
 * disk filled by the bitmap shader magnified twice about a sample dot in the tip, and, when
 * selected on the background pass, size and delete handles. onAttached sets the radius and angle
 * and builds every point and path, so it must run before hitTest, draw or moveBy. hitTest records
 * the touched part in touchArea, and moveBy uses it to move, resize or turn the teardrop,
 * rebuilding its absolute paths each time.
 */
package com.prinofen.materialprocessor.graphicslib.shape.handle;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.prinofen.materialprocessor.graphicslib.touch.TouchHandler;

public class ArcTool extends TouchHandler {
    /**
     * Values of touchArea set by hitTest; NONE means the tool is not selected.
     */
    private static final int NONE = -1;
    private static final int AREA_PREVIEW = 1;
    private static final int AREA_SIZE = 2;
    private static final int AREA_SAMPLE = 3;
    private static final int AREA_DELETE = 4;

    /**
     * Fraction of the tip's inscribed-circle radius used for the drawn sample dot and its hit
     * circle.
     */
    private static final float ARC_RATIO = 0.7f;
    private static final int STROKE_WIDTH = 2;
    private final static int HANDLE_RADIUS = 9;
    private static final int INNER_RADIUS = 6;

    private PointF center;
    /**
     * Centre of the sample dot in the tip; the shader content under this point is shown magnified
     * at center.
     */
    private PointF arcCenter;
    private PointF sizeHandle;
    private PointF deleteHandle;
    private Path outerPath = new Path();
    private Path innerPath = new Path();
    private Path sizePath = new Path();
    private Path deletePath = new Path();
    private Path centerPath = new Path();

    private int touchArea = NONE;
    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();

    /**
     * radius is in the units toPx converts; angle is the tip direction in degrees, starting at 45
     * and later taken from atan2, so between -180 and 180.
     */
    private int radius;
    private double angle;

    /**
     * left and top become the centre point; every other point stays unset until onAttached.
     */
    public ArcTool(float left, float top, BitmapShader shader) {
        this.shader = shader;
        this.center = new PointF(left, top);
    }

    public void setShader(BitmapShader shader) {

        this.shader = shader;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onAttached() {
        radius = 50;
        angle = 45;
        arcCenter = new PointF();
        float size = toPx(radius);
        // b is 3 units inside the outer edge and a another 3 inside; the shader disk in draw uses
        // the same radius - 6.
        float b = size - toPx(3);
        float a = b - toPx(3);
        // e is the radius of the circle touching the circle of radius a and both 45-degree tangent
        // lines meeting at a tip √2·a away: e = (√2a − a − e)/√2 gives e = (√2−1)/(√2+1)·a ≈
        // 0.17·a, with its centre a + e out along angle.
        float e = (float) ((Math.sqrt(2) - 1) / (Math.sqrt(2) + 1) * a);
        double dx = (a + e) * Math.cos(angle * Math.PI / 180);
        double dy = (a + e) * Math.sin(angle * Math.PI / 180);
        // With angle 45 and a + e = 100, arcCenter lands about 70.7 right of and 70.7 below the
        // centre.
        arcCenter.set((float) dx + center.x, (float) dy + center.y);
        outerPath.reset();
        buildArc(outerPath, size);
        innerPath.reset();
        buildArc(innerPath, b);
        centerPath.reset();
        centerPath.addCircle(arcCenter.x, arcCenter.y, e * ARC_RATIO + touchSlop, Path.Direction.CW);
        // b/√2 puts the delete handle at 45 degrees up and left on the circle of radius b, e.g. b
        // = 100 gives 70 after truncation; the size handle sits on that circle to the right.
        int maxRadius = (int) Math.sqrt((b * b) / 2);
        sizeHandle = new PointF(center.x + b, center.y);
        deleteHandle = new PointF(center.x - maxRadius, center.y - maxRadius);
    }

    @Override
    public boolean hitTest(float x, float y, float touchSlop) {
        // Handles are tested before the sample dot and the body, so a touch where they overlap
        // picks the handle; their circles are rebuilt here because the handles move.
        sizePath.reset();
        sizePath.addCircle(sizeHandle.x, sizeHandle.y, toPx(HANDLE_RADIUS) + touchSlop, Path.Direction.CW);
        if (containsPoint(x, y, sizePath)) {
            touchArea = AREA_SIZE;
            return true;
        }
        deletePath.reset();
        deletePath.addCircle(deleteHandle.x, deleteHandle.y, toPx(HANDLE_RADIUS) + touchSlop, Path.Direction.CW);
        if (containsPoint(x, y, deletePath)) {
            touchArea = AREA_DELETE;
            return true;
        }
        if (containsPoint(x, y, centerPath)) {
            touchArea = AREA_SAMPLE;
            return true;
        }
        // outerPath is the closed teardrop, so a touch anywhere inside it drags the whole tool.
        if (containsPoint(x, y, outerPath)) {
            touchArea = AREA_PREVIEW;
            return true;
        }
        touchArea = NONE;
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

    /**
     * Clears touchArea, leaving the tool neither selected nor done.
     */
    @Override
    public void select() {
        touchArea = NONE;
    }

    @Override
    public void draw(Canvas canvas, boolean bg) {
        super.draw(canvas, bg);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#80cccccc"));
        canvas.drawPath(outerPath, paint);
        paint.setColor(Color.parseColor("#111c2c"));
        canvas.drawPath(innerPath, paint);

        // The shared paint is reset before the shader is set so the earlier fill colours do not
        // carry over, and again afterwards so the shader does not reach the dot and handles.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        shaderMatrix.reset();
        // Scaling by 2 about arcCenter, then shifting by center − arcCenter, moves the point under
        // the dot onto the centre: with arcCenter (200,100) and center (150,150), (200,100) stays
        // fixed by the scale and lands on (150,150).
        shaderMatrix.postScale(2, 2, arcCenter.x, arcCenter.y);
        shaderMatrix.postTranslate(center.x - arcCenter.x, center.y - arcCenter.y);
        paint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawCircle(center.x, center.y, toPx(radius - 3 - 3), paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#118ce3"));
        float al = toPx(radius);
        float el = (float) ((Math.sqrt(2) - 1) / (Math.sqrt(2) + 1) * al);
        canvas.drawCircle(arcCenter.x, arcCenter.y, el * ARC_RATIO, paint);

        if (isSelected() && bg) {
            drawDeleteHandle(canvas, paint);
            drawSizeHandle(canvas, paint);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean moveBy(float startX, float startY, float dx, float dy) {
        // Geometry from the current radius, the same formulas as onAttached, used by the move and
        // turn cases.
        float size = toPx(radius);
        float b = size - toPx(3);
        float a = b - toPx(3);
        float e = (float) ((Math.sqrt(2) - 1) / (Math.sqrt(2) + 1) * a);
        switch (touchArea) {
            case AREA_PREVIEW:
                // Paths store absolute coordinates, so a move offsets every point and rebuilds
                // each path.
                center.offset(dx, dy);

                sizeHandle.offset(dx, dy);
                deleteHandle.offset(dx, dy);
                arcCenter.offset(dx, dy);
                outerPath.reset();
                buildArc(outerPath, size);
                innerPath.reset();
                buildArc(innerPath, b);
                centerPath.reset();
                centerPath.addCircle(arcCenter.x, arcCenter.y, e * ARC_RATIO + touchSlop, Path.Direction.CW);
                break;
            case AREA_SIZE:
                sizeHandle.offset(dx, dy);
                // The radius follows the handle's distance from the centre in any direction;
                // adding 3 undoes the inset that placed the handle at radius b, so if toDp(px) is
                // 47 the radius becomes 50.
                int px = (int) (Math.sqrt(Math.pow(sizeHandle.x - center.x, 2) + Math.pow(sizeHandle.y - center.y, 2)));
                int dp = toDp(px);
                int r = dp + 3;
                // A radius not below toDp(sideZone), or any resize while sideZone is 0, is refused
                // and the handle's offset undone.
                if (sideZone != 0 && r < toDp(sideZone)) {
                    this.radius = r;
                    float size1 = toPx(radius);
                    float b1 = size1 - toPx(3);
                    float a1 = b1 - toPx(3);
                    int maxRadius = (int) Math.sqrt((Math.pow(b1, 2)) / 2);
                    deleteHandle.set(center.x - maxRadius, center.y - maxRadius);
                    outerPath.reset();
                    buildArc(outerPath, size1);
                    innerPath.reset();
                    buildArc(innerPath, b1);
                    float e1 = (float) ((Math.sqrt(2) - 1) / (Math.sqrt(2) + 1) * a1);
                    double dx1 = (a1 + e1) * Math.cos(angle * Math.PI / 180);
                    double dy1 = (a1 + e1) * Math.sin(angle * Math.PI / 180);
                    arcCenter.set((float) dx1 + center.x, (float) dy1 + center.y);
                    centerPath.reset();
                    centerPath.addCircle(arcCenter.x, arcCenter.y, e1 * ARC_RATIO + touchSlop, Path.Direction.CW);
                } else {
                    sizeHandle.offset(-dx, -dy);
                }
                break;
            case AREA_SAMPLE:
                // The tip turns toward the drag's start point, then the teardrop and the sample
                // dot are rebuilt at the new angle.
                angle = Math.toDegrees(Math.atan2(startY - center.y, startX - center.x));
                outerPath.reset();
                buildArc(outerPath, size);
                innerPath.reset();
                buildArc(innerPath, b);
                double dx2 = (a + e) * Math.cos(angle * Math.PI / 180);
                double dy2 = (a + e) * Math.sin(angle * Math.PI / 180);
                arcCenter.set((float) dx2 + center.x, (float) dy2 + center.y);
                centerPath.reset();
                centerPath.addCircle(arcCenter.x, arcCenter.y, e * ARC_RATIO + touchSlop, Path.Direction.CW);
                break;
        }
        // Every drag requests a redraw, whichever area was touched.
        view.invalidate();
        return false;
    }

    // Teardrop outline: a 270 degree arc around the center, closed by a tip pointing at the current angle.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void buildArc(Path path, float size) {
        // The tip lies √2·size out along angle; since cos 45° = size/(√2·size), lines from it
        // touch the circle at angle ± 45, where the 270-degree arc begins and ends.
        float x = (float) (Math.sqrt(2)*size * Math.cos(Math.toRadians(angle)));
        float y = (float) (Math.sqrt(2)*size * Math.sin(Math.toRadians(angle)));
        path.moveTo(center.x + x, center.y + y);
        // This arcTo form needs API 21; forceMoveTo starts the arc as a new contour at angle + 45,
        // so close runs from the tip back to the arc start.
        path.arcTo(center.x - size, center.y - size,
                center.x + size, center.y + size,
                (float) (angle + 45f), 270f, true);
        path.lineTo(center.x + x, center.y + y);
        path.close();
    }

    private void drawSizeHandle(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(sizeHandle.x, sizeHandle.y, toPx(HANDLE_RADIUS), paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#118ce3"));
        canvas.drawCircle(sizeHandle.x, sizeHandle.y, toPx(INNER_RADIUS), paint);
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
