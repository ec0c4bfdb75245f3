/*
 * Hosts a SurfaceView that shows a legacy Camera preview and keeps an Overlay informed of frames
 * and bounds. setCamera reads the supported preview sizes, registers the overlay as the per-frame
 * preview callback and requests layout, so that onMeasure can pick a preview size for the view's
 * dimensions. The surface callbacks then drive the camera: creation attaches the display, a change
 * applies the chosen size and starts the preview, and destruction stops it.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * <p> 说明：相机预览类</p>
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	private final String tag = "Preview";

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Size previewSize;
	List<Size> supportedSizes;
	Camera camera;
	Overlay overlay;

	public CameraPreview(Context context, Overlay overlay) {
		super(context);
		this.overlay = overlay;

		surfaceView = new SurfaceView(context);
		addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		// A null camera is stored, but the previous list of supported sizes stays in place.
		if (this.camera != null) {
			supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
			// Triggers onMeasure, which needs supportedSizes to choose previewSize.
			requestLayout();
			this.camera.setPreviewCallback(this.overlay);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// previewSize stays null until a camera has been set; surfaceChanged reads it.
		if (supportedSizes != null) {
			previewSize = chooseBestPreviewSize(supportedSizes, width, height); // 获取大小
		}
	}

	@Override
	protected void onLayout(boolean b, int l, int t, int r, int b1) {
		// Runs only when the size or position has changed.
		if (b && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b1 - t;

			int previewWidth = width;
			int previewHeight = height;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			// centered bounds are computed, but the child is laid out over the whole area
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height / previewHeight;
				int childLeft = (width - scaledChildWidth) / 2;
				int childRight = (width + scaledChildWidth) / 2;
			} else {
				final int scaledChildHeight = previewHeight * width / previewWidth;
				int childTop = (height - scaledChildHeight) / 2;
				int childBottom = (height + scaledChildHeight) / 2;
			}
			// The surface is stretched over the full view, and the overlay receives the same
			// bounds in the parent's coordinates.
			child.layout(0, 0, width, height);
			this.overlay.setClipRect(l, t, r, b1);
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (this.camera != null) {
				// The display is bound only if a camera was set before the surface appeared.
				this.camera.setPreviewDisplay(holder);
			}
		} catch (IOException exception) {
			Log.e(tag, "IOException caused by setPreviewDisplay()", exception);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.camera != null) {
			// Only the preview is stopped; the camera object is kept.
			this.camera.stopPreview();
		}
	}

	/**
	 * Returns the first size with a side of 320 at once. Failing that, it returns the size within
	 * 0.1 of the view's width-to-height ratio whose height is nearest the view's height, and
	 * failing that, the size with the nearest height overall. An empty list yields null.
	 */
	private Size chooseBestPreviewSize(List<Size> preViewSizes, final int width, final int height) {
		final double targetRatio = (double) width / height; // 长宽比
		Size chosenSize = null;

		if (preViewSizes == null) return null;

		// 先查找宽或高为320的尺寸
		for (Size size : preViewSizes) {
			if (size.width == 320 || size.height == 320) return size;
		}

		// 查找与设备纵横比相匹配的预览分辨率size
		double minRatioHeightDiff = Double.MAX_VALUE;
		// For a 1280x720 view offered 1920x1080 and 1280x720, both ratios are about 1.78, and
		// 1280x720 wins with a height difference of 0 against 360.
		for (Size size : preViewSizes) {
			double ratio = (double) size.width / size.height;
			// 比较宽高比，高度差(高度差用于替代性判断)
			if (Math.abs(ratio - targetRatio) <= 0.1 &&
					Math.abs(size.height - height) < minRatioHeightDiff) {
				chosenSize = size;
				minRatioHeightDiff = Math.abs(size.height - height);
			}
		}
		if (chosenSize != null) return chosenSize;

		// Cannot find Preview size with same aspect ratio, choose a smallest diff size
		double minHeightDiff = Double.MAX_VALUE;
		for (Size size : preViewSizes) {
			if (Math.abs(size.height - height) < minHeightDiff) {
				chosenSize = size;
				minHeightDiff = Math.abs(size.height - height);
			}
		}
		return chosenSize;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		// The size is set before startPreview, so the preview starts at the chosen size; onMeasure
		// must already have chosen previewSize.
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		requestLayout();
		camera.setParameters(parameters);
		camera.startPreview();
	}
}
