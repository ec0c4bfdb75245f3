/*
 * Shows one dot per ViewPager page inside a horizontally scrolling strip whose width fits six
 * dots. setViewPager builds a Dot record and a matching View for each page and then registers a
 * page listener. Every page selection reruns setIndicatorsStyle, which marks the selected dot and
 * scales the others; with more than six pages, it also slides a six-dot window and scrolls by one
 * dot slot. windowStart and windowEnd hold the window's inclusive ends, and setViewPager resets
 * them before any styling.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prinofen.fyoung.AttrStyles;
import com.prinofen.fyoung.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 说明：配合 ViewPager 使用的圆点指示器，最多同时显示六个点，选中的点放大；
 * 超过六个时随选中位置左右滚动，两端的点缩小显示</p>
 */
public class CircleIndicator extends HorizontalScrollView {

	//设置轮播最多显示六个点
	private static final int MAX_DOTS = 6;
	/**
	 * The distance from windowStart to windowEnd, so a full window spans six dots.
	 */
	private static final int WINDOW_SPAN = 5;

	/**
	 * -1 marks an unset attribute; applyDefaults turns it into 5 dp.
	 */
	private int dotWidth = -1;
	private int dotHeight = -1;
	private int dotMargin = -1;

	private int selectedDotRes = R.color.c_select_radius;
	private int unselectedDotRes = R.color.c_unselect_radius;

	private ViewPager viewPager;

	private LinearLayout dotContainer;
	private int windowStart = -1;
	private int currentPosition = -1;
	private int windowEnd = -1;
	private List<Dot> dots = new ArrayList<>();


	public CircleIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs); // 获取
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet attrs) {
		this.setHorizontalScrollBarEnabled(false);
		readAttributes(context, attrs);  // 获取自定义属性值
		applyDefaults(context);
	}

	/**
	 * 读取属性
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Without attributes (a view made in code) the defaults below apply.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyles.Styleables.CircleIndicator);
		// Attributes are read by index into the styleable array.
		dotWidth = typedArray.getDimensionPixelSize(4, -1);
		dotHeight = typedArray.getDimensionPixelSize(2, -1);
		dotMargin = typedArray.getDimensionPixelSize(3, -1);
		selectedDotRes = typedArray.getResourceId(0, R.color.c_select_radius);
		unselectedDotRes = typedArray.getResourceId(1, R.color.c_unselect_radius);

		// The container is the scroll view's single child.
		dotContainer = new LinearLayout(context);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		dotContainer.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(dotContainer, lp);
		typedArray.recycle();
	}

	private void applyDefaults(Context context) {
		dotWidth = dotWidth < 0 ? dpToPx(5) : dotWidth;
		dotHeight = dotHeight < 0 ? dpToPx(5) : dotHeight;
		dotMargin = dotMargin < 0 ? dpToPx(5) : dotMargin;
		// A resource id of 0 falls back: the selected style to a drawable, and the unselected
		// style to whatever the selected style became.
		selectedDotRes = selectedDotRes == 0 ? R.drawable.gray_radius : selectedDotRes;
		unselectedDotRes = unselectedDotRes == 0 ? selectedDotRes : unselectedDotRes;
	}

	/**
	 * 设置关联ViewPager
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		if (viewPager != null && viewPager.getAdapter() != null) {
			int count = viewPager.getAdapter().getCount();
			FrameLayout.LayoutParams lp = (LayoutParams) dotContainer.getLayoutParams();

			// 保持在中间
			lp.gravity = count <= MAX_DOTS ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
			windowEnd = count > MAX_DOTS ? MAX_DOTS - 1 : count - 1;
			windowStart = 0;

			rebuildDots();


			// Removing the listener before adding it keeps repeated calls from registering it
			// twice.
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
			// Styles the current page at once, without waiting for a page change.
			pageChangeListener.onPageSelected(viewPager.getCurrentItem());
		}
	}

	//重新创建指示器
	private void rebuildDots() {
		dotContainer.removeAllViews();
		int count = viewPager.getAdapter().getCount();
		if (count <= 0) {
			return;
		}
		createDots(count);
	}


	private void createDots(int count) {
		dots.clear();
		Dot dot;
		for (int i = 0; i < count; i++) {
			dot = new Dot();
			dot.position = i;
			dot.positionX = (dotWidth + dotMargin * 2) * (i + 1);
			dot.scale = 1;
			dot.selected = false;
			dot.backgroundRes = unselectedDotRes;
			dots.add(dot);
		}
		addDotViews();
	}

	private void setIndicatorsStyle(int count) {
		int smoothStep = 0;

		if (count <= MAX_DOTS) { // 只显示六个
			for (int i = 0; i < dots.size(); i++) {
				Dot currentDot = dots.get(i);
				if (currentPosition == i) {
					currentDot.selected = true;
					currentDot.backgroundRes = selectedDotRes; // 选择样式
					currentDot.scale = 1.2f;
				} else {
					currentDot.scale = 0.9f;
					currentDot.selected = false;
					currentDot.backgroundRes = unselectedDotRes;
				}
			}
		} else { // 大于六个 根据拖动滚动

			// Selecting the right end of the window slides it one dot right, and selecting the
			// left end slides it one dot left. With 10 pages and a window of 0..5, selecting 5
			// gives 1..6 and scrolls one slot of dotWidth + 2 * dotMargin.
			if (currentPosition == windowEnd) { // 往右边滑动
				smoothStep = dotWidth + dotMargin * 2;
				windowEnd++;
				windowStart++;
			} else if (currentPosition == windowStart) {
				smoothStep = -(dotWidth + dotMargin * 2);
				windowStart--;
				windowEnd--;
			}

			// Clamps at either end: selecting page 0 from 0..5 gives -1..4, which is reset to
			// 0..5; with 10 pages, selecting 9 from 4..9 gives 5..10, which is reset to 4..9.
			if (windowStart < 0) {
				windowStart = 0;
				windowEnd = count > MAX_DOTS ? MAX_DOTS - 1 : count - 1;
			}

			if (windowEnd >= count) {
				windowEnd = count - 1;
				windowStart = windowEnd - WINDOW_SPAN;
			}

			for (int i = 0; i < dots.size(); i++) {
				Dot currentDot = dots.get(i);
				if (currentPosition == i) {
					currentDot.selected = true;
					currentDot.backgroundRes = selectedDotRes; // 选择样式
					currentDot.scale = 1.2f;
				} else {
					// Edge dots shrink to half size, except the left edge while the window touches
					// page 0, so the first page keeps the 0.9 scale.
					if ((i == windowStart &&  windowStart != 0) || i == windowEnd) {
						currentDot.scale = 0.5f;   //最左边 和最右边,设置为0.5
					} else {
						currentDot.scale = 0.9f;
					}
					currentDot.selected = false;
					currentDot.backgroundRes = unselectedDotRes;
				}
			}

		}

		// Views and Dot records share indices, so this loop relies on createDots having built one
		// view per record.
		int childCount = dotContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View currentView = dotContainer.getChildAt(i);
			Dot dot = dots.get(i);
			currentView.setBackgroundResource(dot.backgroundRes);
			currentView.setScaleX(dot.scale);
			currentView.setScaleY(dot.scale);
		}

		this.smoothScrollBy(smoothStep, 0);
	}

	private void addDotViews() {
		for (Dot dot : dots) {
			View view = new View(getContext());
			view.setBackgroundResource(dot.backgroundRes);
			dotContainer.addView(view, dotWidth, dotHeight);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.leftMargin = dotMargin;
			lp.rightMargin = dotMargin;
			view.setLayoutParams(lp);
			view.setScaleX(dot.scale);
			view.setScaleY(dot.scale);
		}
	}


	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
				return;
			}
			currentPosition = position; //当前选择的位置
			setIndicatorsStyle(viewPager.getAdapter().getCount());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The width is fixed at six dot slots, whatever the page count: 5 dp dots with 5 dp
		// margins give 6 * 15 = 90 dp. The height follows the parent's spec size.
		setMeasuredDimension(MAX_DOTS * (dotWidth + dotMargin * 2), heightSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch without passing it to the scroll view, so only smoothScrollBy moves
		// the strip.
		return true;
	}

	public int dpToPx(float dp) {
		// Rounds to the nearest pixel: 5 dp at a density of 2.75 is 13.75, plus 0.5 gives 14.25,
		// which truncates to 14 px.
		return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
	}


	/**
	 * Holds per-page style state, which setIndicatorsStyle updates and then copies onto the view
	 * at the same index.
	 */
	class Dot {
		int position;
		float positionX;
		float scale = 1;
		boolean selected;
		int backgroundRes;
	}
}
