/*
 * Tracks the vertical position of a pull-to-refresh header as touch input moves it. onPress
 * records the touch point and the position at press time, onMove turns each move into a delta
 * since the previous event, with the vertical part damped by resistance, and setCurrentPos applies
 * new positions while keeping the old one in lastPos. The boolean queries compare curPos and
 * lastPos against posStart, headerHeight and the currentPos threshold derived from offsetRatio.
 */
package com.prinofen.fyoung.commonbase.ptr;

import android.graphics.PointF;

public class PtrIndicator {

    public final static int posStart = 0;
    /**
     * Refresh threshold in pixels, kept at headerHeight times offsetRatio by setOffsetRatio and
     * updateCurrentPos and set directly by setRefreshHeight; getCurrentPos and the crossing checks
     * compare curPos against it.
     */
    protected int currentPos = 0;
    private PointF pressedPoint = new PointF();
    /**
     * curPos is the live header position and lastPos the one before the latest setCurrentPos call;
     * pressPos snapshots curPos on press for hasMovedSincePress.
     */
    private int curPos = 0, lastPos = 0, headerHeight, pressPos = 0;
    private float offsetRatio = 1.2f, offsetX, offsetY;
    /**
     * Divisor for vertical moves: at 1.7 a 17 px finger move yields an offsetY of 10.
     */
    private float resistance = 1.7f;
    private boolean underTouch = false;
    /**
     * Negative means unset, so getOffsetToRefresh falls back to headerHeight.
     */
    private int offsetToRefresh = -1;
    private int refreshStartPos = 0;

    public boolean isUnderTouch() {
        return underTouch;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void onRelease() {
        underTouch = false;
    }
    public boolean isNegative(int absDeltaY){
        return absDeltaY<0;
    }
    public void rememberRefreshPos() {
        refreshStartPos = curPos;
    }

    public boolean isAtOrAboveRememberedPos(){
        return curPos>=refreshStartPos;
    }
    protected void onUpdatePos(float x, float y, float dx, float dy){
        // Only the vertical delta is damped; dx passes through unchanged, and subclasses may
        // override this to map moves differently.
        setOffset(dx,dy/resistance);
    }

    public void setOffsetRatio(float offsetRatio) {
        this.offsetRatio = offsetRatio;
        // With headerHeight 100 and ratio 1.2 the threshold becomes 120; the int cast drops any
        // fraction.
        currentPos = (int) (headerHeight * offsetRatio);
    }

    public float getOffsetRatio() {
        return offsetRatio;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setRefreshHeight(int refreshHeight) {
        // headerHeight 100 and refreshHeight 150 give offsetRatio 0.667 while currentPos becomes
        // exactly 150. A refreshHeight of zero makes the float division yield Infinity or NaN
        // rather than throw.
        offsetRatio = headerHeight * 1.0f / refreshHeight;
        currentPos = refreshHeight;
    }

    public void onPress(float x, float y) {
        underTouch = true;
        pressPos = curPos;
        pressedPoint.set(x, y);
    }

    public final void onMove(float x, float y) {
        float offsetX = x - pressedPoint.x;
        float offsetY = y - pressedPoint.y;
        onUpdatePos(x, y, offsetX, offsetY);
        // Re-anchoring to the latest point makes each delta relative to the previous move event,
        // not to the original press.
        pressedPoint.set(x, y);
    }

    protected void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        // Recomputes the threshold so a header measured after setOffsetRatio still gets ratio
        // times height.
        updateCurrentPos();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getLastPos() {
        return lastPos;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    protected void updateCurrentPos() {
        currentPos = (int) (offsetRatio * headerHeight);
    }

    /**
     * Copies only the positions and header height; offsetRatio, currentPos, resistance and touch
     * state keep this instance's values.
     */
    public void copyFrom(PtrIndicator ptrSlider) {
        curPos = ptrSlider.curPos;
        lastPos = ptrSlider.lastPos;
        headerHeight = ptrSlider.headerHeight;
    }

    public boolean hasMovedFromStart() {
        return curPos > posStart;
    }

    public boolean isPullingFromStart() {
        // True only on the update that leaves the start, when the previous position was posStart.
        return lastPos == posStart && hasMovedFromStart();
    }

    public boolean isReturningToStart() {
        return lastPos != posStart && isAtStart();
    }

    public boolean isOverHeader() {
        return curPos >= getCurrentPos();
    }

    public boolean hasMovedSincePress() {
        return curPos != pressPos;
    }

    public boolean isAtStart() {
        return curPos == posStart;
    }

    public boolean isCrossingRefreshLine() {
        // Edge detection that relies on lastPos from setCurrentPos: with threshold 120, moving
        // from 110 to 125 returns true, and the next update from 125 to 130 returns false.
        return lastPos < getCurrentPos() && curPos >= getCurrentPos();
    }

    public boolean isCrossingHeaderHeight() {
        return lastPos < headerHeight && curPos >= headerHeight;
    }

    public boolean isOverOffsetToRefresh() {
        // Strictly greater, so resting exactly at the offset does not count.
        return curPos > getOffsetToRefresh();
    }

    public void setOffsetToRefresh(int offset) {
        offsetToRefresh = offset;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh >= 0 ? offsetToRefresh : headerHeight;
    }

    public boolean isAtPos(int pos) {
        return curPos == pos;
    }

    public float getLastPercent() {
        // A zero header height returns 0 instead of dividing; lastPos 50 over height 100 gives
        // 0.5.
        final float oldPercent = headerHeight == 0 ? 0 : lastPos * 1f / headerHeight;
        return oldPercent;
    }

    public float getCurrentPercent() {
        final float currentPercent = headerHeight == 0 ? 0 : curPos * 1f / headerHeight;
        return currentPercent;
    }

    public final void setCurrentPos(int current) {
        // lastPos must take the old curPos before it is overwritten, or every crossing check would
        // compare two equal values.
        lastPos = curPos;
        curPos = current;
        onPosChanged(current, lastPos);
    }

    /**
     * Empty hook called after each setCurrentPos with the new and previous positions, for
     * subclasses to react.
     */
    protected void onPosChanged(int current, int last) {

    }
}
