/*
 * Draws a bitmap centred on a point, scaled about its centre and rotated by degrees, and hit-tests
 * it in the same geometry. corner maps a scaled half-size offset through the rotation and then the
 * centre, and feeds both drawIcon and pointOnCorner; contains runs the inverse map. Width and
 * height come from srcBm, so with no bitmap the size is 0 and draw does nothing.
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A bitmap laid over the picture at a centre point, with a scale and a rotation in degrees. Its
 * corner icons: corner 1 (top left) deletes, corner 3 (bottom right) rotates and scales.
 */
public class ImageObject {

    protected transient Bitmap srcBm;
    protected transient Bitmap rotateBm;
    protected transient Bitmap deleteBm;
    protected float mPointX;
    protected float mPointY;
    protected float mRotation;
    public float mScale = 1.0f;
    protected boolean mSelected;
    protected boolean isTextObject;

    /**
     * Java deserialization of a Serializable subclass such as TextObject runs this constructor,
     * since ImageObject is not Serializable, so the fields declared here come back at their
     * initial values.
     */
    public ImageObject() {
    }

    public ImageObject(Bitmap srcBm, int x, int y, Bitmap rotateBm, Bitmap deleteBm) {
        this.srcBm = srcBm;
        this.mPointX = x;
        this.mPointY = y;
        this.rotateBm = rotateBm;
        this.deleteBm = deleteBm;
    }

    public void draw(Canvas canvas) {
        if (srcBm == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(mPointX, mPointY);
        canvas.rotate(mRotation);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(srcBm, -getWidth() / 2f, -getHeight() / 2f, null);
        canvas.restoreToCount(save);
    }

    public void drawIcon(Canvas canvas) {
        PointF del = corner(1);
        PointF rot = corner(3);
        if (deleteBm != null) {
            canvas.drawBitmap(deleteBm, del.x - deleteBm.getWidth() / 2f, del.y - deleteBm.getHeight() / 2f, null);
        }
        if (rotateBm != null) {
            canvas.drawBitmap(rotateBm, rot.x - rotateBm.getWidth() / 2f, rot.y - rotateBm.getHeight() / 2f, null);
        }
    }

    /**
     * Screen point of a corner: 1 top left, 2 top right, 3 bottom right, 4 bottom left.
     */
    private PointF corner(int which) {
        float hw = getWidth() * mScale / 2f;
        float hh = getHeight() * mScale / 2f;
        // Corners 1 and 4 take the left offset, 1 and 2 the top; e.g. a 100x40 bitmap at scale 2
        // puts corner 3 at (100, 40) before rotation.
        float[] p = {which == 1 || which == 4 ? -hw : hw, which <= 2 ? -hh : hh};
        Matrix m = new Matrix();
        // Rotate first, then move to the centre, the same order as draw; scale is already in hw
        // and hh.
        m.setRotate(mRotation);
        m.postTranslate(mPointX, mPointY);
        m.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public boolean pointOnCorner(float x, float y, int which) {
        Bitmap icon = which == 1 ? deleteBm : rotateBm;
        // Hit radius is half the icon's larger side, e.g. 24 for a 48x40 icon, or 20 with no icon.
        float r = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : 20;
        PointF c = corner(which);
        float dx = x - c.x;
        float dy = y - c.y;
        return dx * dx + dy * dy <= r * r;
    }

    public boolean contains(float x, float y) {
        float[] p = {x, y};
        Matrix m = new Matrix();
        // Undoes draw: with centre (100, 100), rotation 90 and a 40x20 bitmap at scale 1, point
        // (100, 115) maps to (15, 0), inside the 20 by 10 half size.
        m.setTranslate(-mPointX, -mPointY);
        m.postRotate(-mRotation);
        m.mapPoints(p);
        return Math.abs(p[0]) <= getWidth() * mScale / 2f && Math.abs(p[1]) <= getHeight() * mScale / 2f;
    }

    public void moveBy(float dx, float dy) {
        mPointX += dx;
        mPointY += dy;
    }

    public PointF getPosition() {
        return new PointF(mPointX, mPointY);
    }

    public void setPosition(PointF position) {
        mPointX = position.x;
        mPointY = position.y;
    }

    public float getX() {
        return mPointX;
    }

    public float getY() {
        return mPointY;
    }

    public int getWidth() {
        return srcBm == null ? 0 : srcBm.getWidth();
    }

    public int getHeight() {
        return srcBm == null ? 0 : srcBm.getHeight();
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isTextObject() {
        return isTextObject;
    }

    public void setTextObject(boolean textObject) {
        isTextObject = textObject;
    }
}
