/*
 * Holds a polygon built from touch points as parallel x and y arrays, and tests points against it
 * by counting crossings with the even-odd rule.
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

/**
 * 由触摸点构成的多边形套索
 */
public class Lasso {

	/**xy坐标*/
	private float[] xs;
	private float[] ys;

	/**套索的顶点个数*/
	private int pointCount;

	public Lasso(List<PointF> touchPoints) {
		pointCount = touchPoints.size();
		this.xs = new float[pointCount];
		this.ys = new float[pointCount];
		
		for(int i = 0; i < pointCount;i ++){
			xs[i] = touchPoints.get(i).x;
			ys[i] = touchPoints.get(i).y;
		}
		Log.d("lasso" , "lasso size:" + pointCount);
	}

	/**
	 * 判断点(x,y)是否在选中的套索区域
	 */
	public boolean contains(float x, float y) {
		boolean inside = false;

		for (int i = 0, j = pointCount - 1; i < pointCount; j = i++) {
			// An edge counts when it straddles y, using a half-open test so a shared vertex counts
			// once, and its crossing lies left of x. An odd total means inside. Horizontal edges
			// fail the straddle test, so they never reach the division.
			if ((ys[i] < y && ys[j] >= y || ys[j] < y && ys[i] >= y) && (xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x)) {
				inside = !inside;
			}
		}
		return inside;
	}
}
