/*
 * A ViewPager that swallows exceptions from touch handling and can be switched to a mode where
 * other code drives the paging. In normal mode it stops its parent from intercepting touches,
 * except while dragging rightward on the first page, where the parent may take the gesture.
 * setViewTouchMode starts or ends a fake drag, and while the mode is on the pager ignores touches
 * and arrow keys.
 */
package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类说明: 对ViewPager进行兼容性处理，吞掉触摸处理中抛出的异常，并可切换为由外部处理滑动的模式
 */

public class ViewPagerCompat extends ViewPager {

	/** 记录DOWN时的x坐标 */
	float touchStartX;
	/** 为true时视图不拦截滑动，也不响应方向键，滑动由外部统一处理 */
	private boolean viewTouchMode = false;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置该视图的viewTouchMode
	 */
	public void setViewTouchMode(boolean viewTouchMode) {
		// 开启时进入FakeDrag，关闭时结束FakeDrag
		if (viewTouchMode && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!viewTouchMode && isFakeDragging()) {
			endFakeDrag();
		}
		this.viewTouchMode = viewTouchMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewTouchMode) {
			return false;
		}
		boolean stopInterception = true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 记录DOWN时的值
				touchStartX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				// 在第一页向右滑动时，允许父视图拦截事件
				if (getCurrentItem() == 0 && x - touchStartX > 0) {
					stopInterception = false;
				}
				break;
		}
		// This runs for every event, so each DOWN disallows parent interception again.
		getParent().requestDisallowInterceptTouchEvent(stopInterception);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// Any exception from the superclass is treated as an event that was not consumed.
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	//viewTouchMode 下方向键不起作用，其余情况只处理左右方向键
	@Override
	public boolean arrowScroll(int direction) {
		if (viewTouchMode) {
			return false;
		} else {
			// Up and down focus directions fall through and return false.
			if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
				return super.arrowScroll(direction);
			}
		}
		return false;
	}
}
