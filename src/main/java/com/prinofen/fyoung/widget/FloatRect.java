/*
 * A mutable rectangle with float edges that can be set all at once, by corner, or edge by edge. No
 * order is enforced between left and right or between top and bottom.
 */
package com.prinofen.fyoung.widget;

public class FloatRect {
    float left;
    float top;
    float right;
    float bottom;

    /**
     * All four edges start at 0.
     */
    public FloatRect() {
    }

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Sets only the top-left corner; right and bottom keep their values.
     */
    public void setTopLeft(float l,float t){
        left = l;top = t;
    }
    public void setBottomRight(float r,float b){
        right = r;bottom = b;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
