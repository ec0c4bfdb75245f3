/*
 * Draws a circular progress ring centred in the drawable's bounds: a full track circle, then an
 * arc whose length is proportional to the current level. The arc starts at 12 o'clock and sweeps
 * clockwise. The level arrives through the standard Drawable level mechanism: onLevelChange stores
 * it and requests a redraw, and draw reads it. Alpha, colour filter and opacity all act on the
 * progress paint only.
 */
package com.prinofen.fyoung.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;

/**
 * 弧形进度条实现
 */
 public class ArcProgressDrawable extends Drawable {

  private int trackColor = 0xffdadada;
  private int progressColor = 0xff000000;

  private int level;
  private Paint trackPaint;
  private Paint progressPaint;
  private float innerRadius = 60.f;
  private float strokeWidth = 8.f;
  private float radius;
  /**
   * Matches the usual Drawable level range of 0 to 10000, so a level of 10000 means a full circle.
   */
  private int maxLevel = 10000;
  private int centerX;
  private int centerY;

    public ArcProgressDrawable() {
      initPaints();
    }

  private void initPaints() {
    // The radius runs along the middle of the stroke. With inner 60 and stroke 8 it is 64, so the
    // painted ring spans 60 to 68 from the centre.
    radius = innerRadius + strokeWidth / 2.f;

    trackPaint = new Paint();
    trackPaint.setAntiAlias(true);
    trackPaint.setColor(trackColor);
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(strokeWidth);

    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);

  }

  @Override
  public void draw(Canvas canvas) {
    // The track is drawn first with the full level so that the progress arc paints over it.
    drawArc(canvas, maxLevel, trackPaint);
    drawArc(canvas, level, progressPaint);
  }

  private void drawArc(Canvas canvas, int level, Paint paint) {
    // A level of zero or below draws nothing, so an empty level shows only the track.
    if (level > 0) {
      Rect bounds = getBounds();
      // The centre is re-read from the current bounds on every draw, so a change of bounds takes
      // effect without extra work.
      centerX = bounds.centerX();
      centerY = bounds.centerY();
      RectF oval = new RectF();
      oval.left = centerX - radius;
      oval.top = centerY - radius;
      // The oval is a square of side 2 * radius centred on the bounds centre.
      oval.right = centerX - radius + 2 * radius;
      oval.bottom = centerY - radius + 2 * radius;
      float trackDegree = -90f;
      // Example: level 2500 gives 2500 / 10000 * 360 = 90 degrees. Starting from -90, which is 12
      // o'clock, that fills a quarter of the circle to 3 o'clock.
      float trackSweepDegree = (float) (level) / maxLevel * 360;
      canvas.drawArc(oval, trackDegree, trackSweepDegree, false, paint);
    }
  }

  @Override
  protected boolean onLevelChange(int level) {
    this.level = level;
    // The stored level always changes, but a redraw is only requested for levels from 0 to maxLevel
    // inclusive.
    if (level >= 0 && level <= maxLevel) {
      invalidateSelf();
      // Returning true reports that the drawable's appearance changed.
      return true;
    }
    return false;
  }

  @Override
  public void setAlpha(int alpha) {
    // Only the progress arc fades; the track keeps its full colour.
    progressPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    progressPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Opacity is judged from the progress colour alone.
    return DrawableUtils.getOpacityFromColor(progressPaint.getColor());
  }
}
