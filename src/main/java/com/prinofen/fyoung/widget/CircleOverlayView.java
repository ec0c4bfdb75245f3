/*
 * Draws a translucent dark layer over this layout's children with a transparent circle cut out of
 * its centre. The layer is rendered once into a view-sized bitmap, drawn after the children in
 * dispatchDraw, and dropped on every layout pass so it is rebuilt at the current size.
 */
package com.prinofen.fyoung.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prinofen.fyoung.R;

/**
 * 给视图绘制带圆形镂空的半透明覆层。 <br>
 */
public class CircleOverlayView extends LinearLayout {
	private Bitmap overlayBitmap;

	public CircleOverlayView(Context context) {
		super(context);
	}

	public CircleOverlayView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CircleOverlayView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CircleOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bitmap is built on the first draw with a nonzero size, and a zero-sized view draws
		// no overlay.
		if (overlayBitmap == null) {
			if (getWidth() <= 0 || getHeight() <= 0) {
				return;
			}
			buildOverlay();
		}
		canvas.drawBitmap(overlayBitmap, 0, 0, null);
	}

	protected void buildOverlay() {
		overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas overlayCanvas = new Canvas(overlayBitmap);

		RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.color01_000000));
		// Alpha 99 of 255 covers the children at roughly 39%.
		paint.setAlpha(99);
		overlayCanvas.drawRect(outerRectangle, paint);
		paint.setColor(0x00000000);
		// With SRC_OUT, output alpha is zero wherever the layer is already drawn, so the circle
		// clears a hole in it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		float xCenter = getWidth() / 2;
		float yCenter = getHeight() / 2;
		// The radius is half the width, so the circle spans the full width. The divisions are
		// integer, e.g. width 301 gives 150.
		float radius = getWidth() / 2;
		overlayCanvas.drawCircle(xCenter, yCenter, radius, paint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Dropping the bitmap here makes dispatchDraw rebuild it at the new size.
		overlayBitmap = null;
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}
}
