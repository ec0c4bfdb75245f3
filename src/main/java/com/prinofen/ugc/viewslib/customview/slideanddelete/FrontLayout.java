/*
 * Front panel of a SlideDeleteLayout. While its owner is not closed, it takes every touch from its
 * children, consumes it and closes the owner when the finger lifts; while closed, it acts as a
 * plain LinearLayout. The owner must be set before touches arrive, which
 * SlideDeleteLayout.onFinishInflate does.
 */
package com.prinofen.ugc.viewslib.customview.slideanddelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FrontLayout extends LinearLayout {
	private SlideDeleteLayout slideDeleteLayout;

	public FrontLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public FrontLayout(Context context) {
		super(context);
	}

	public FrontLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setSlideDeleteLayout(SlideDeleteLayout slideDeleteLayout){
		this.slideDeleteLayout = slideDeleteLayout;
	}
	
	/**
	 * Returning true while open or sliding keeps child views from getting taps on a revealed row.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(slideDeleteLayout.getStatus()== SlideDeleteLayout.Status.Close){
			return super.onInterceptTouchEvent(ev);
		}else{
			return true;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(slideDeleteLayout.getStatus()== SlideDeleteLayout.Status.Close){
			return super.onTouchEvent(event);
		}else{
			if(event.getActionMasked() == MotionEvent.ACTION_UP)
				slideDeleteLayout.close();
			return true;
		}
	}

}
