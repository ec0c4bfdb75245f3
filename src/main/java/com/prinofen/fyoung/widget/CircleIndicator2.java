/*
 * Shows a fixed row of seven dots as a sliding page indicator for a ViewPager, with the selected
 * page drawn in one of the three middle slots. setViewPager reads the page count, builds the dot
 * views through refreshIndicators, createDots and addDotViews, registers pageListener and feeds it
 * the current item once. On each selection the listener moves the highlight within slots 2 to 4.
 * When the highlight would leave that range, the listener pins it and counts the pages beyond the
 * window to show or hide the two smaller dots on each edge. Dot objects and the container's
 * children share indexes, and each dot's scale and drawable are copied onto its view.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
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
 * 滚动圆点
 */
public class CircleIndicator2 extends HorizontalScrollView {

	/**
	 * Highest slot the highlight may occupy; half of it (2) is the lowest, so the highlight stays
	 * within slots 2 to 4.
	 */
	private static final int CENTER_LIMIT = 4;
	private static final int VISIBLE_EDGE = 0x06;
	private static final int MAX_VISIBLE = 7;

	private int dotSpacing = -1;
	private int dotWidth = -1;
	private int dotHeight = -1;
	private int selectedRes = R.drawable.select_radius;
	private int unselectedRes = R.drawable.gray_radius;
	private int pageCount;
	private ViewPager viewPager;
	private int leftEdgeIndex = -1;
	private int currentPosition = -1;
	private int rightEdgeIndex = -1;
	private LinearLayout container;
	private List<Dot> dots = new ArrayList<>();
	/**
	 * Base scale for each of the seven slots, with the two outer slots on each side shrinking. Its
	 * length sets how many dots refreshIndicators builds.
	 */
	private float[] scales = new float[] { 1 / 3f, 2 / 3f, 1f, 1f, 1f, 2 / 3f, 1 / 3f };
	/**
	 * Whether each slot is shown. Slots 2 to 4 are never changed, so they stay shown, while slots
	 * 0, 1, 5 and 6 follow the number of pages hidden beyond the window.
	 */
	private boolean[] visible = new boolean[] { false, false, true, true, true, true, true };
	/**
	 * Slot that holds the selected page.
	 */
	private int centerIndex = CENTER_LIMIT / 2;

	public CircleIndicator2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CircleIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleIndicator2(Context context) {
		super(context);
		init(context, null);
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Returns early when the pager has no pages, the same case in which refreshIndicators
			// builds no dots, so the dots list below is not read while empty on this path.
			if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
				return;
			}

			// -1 means no page has been shown yet, so the highlight starts at slot 2 and both
			// edges are computed from scratch.
			if (currentPosition == -1) {
				currentPosition = position;
				centerIndex = CENTER_LIMIT / 2;
				updateEdgeVisibility(position);
			} else {
				// Moves the highlight by the page delta; e.g. with the highlight in slot 3, going
				// from page 5 to 6 gives slot 4 and no edge change.
				int change = position - currentPosition;
				int nextCenterIndex = centerIndex + change;
				// Past slot 4 the highlight is pinned and the window slides instead. E.g. with 10
				// pages and slot 4, going from page 7 to 8 gives left hidden 8 - 2 = 6, so both
				// left dots show, and right hidden 10 - 1 - 8 - 0 = 1, so only slot 5 shows.
				if (nextCenterIndex > CENTER_LIMIT) {
					centerIndex = CENTER_LIMIT;

					// Counts the pages left of slot 2: 0 hides both left dots, 1 shows only the
					// inner one, and 2 or more shows both, the same rule as updateEdgeVisibility.
					int leftHiddenSize = position - (centerIndex - CENTER_LIMIT / 2);
					if (leftHiddenSize >= 2) {
						visible[0] = true;
						visible[1] = true;
					} else if (leftHiddenSize == 1) {
						visible[0] = false;
						visible[1] = true;
					} else {
						visible[0] = false;
						visible[1] = false;
					}

					// Counts the pages right of slot 4 and maps them onto slots 5 and 6 the same
					// way.
					int rightHiddenSize = pageCount - 1 - position - (CENTER_LIMIT - centerIndex);
					if (rightHiddenSize >= 2) {
						visible[5] = true;
						visible[6] = true;
					} else if (rightHiddenSize == 1) {
						visible[5] = true;
						visible[6] = false;
					} else {
						visible[5] = false;
						visible[6] = false;
					}
				} else if (nextCenterIndex < CENTER_LIMIT / 2) {

					// Below slot 2 the highlight is pinned at slot 2 and the edges are recomputed.
					// E.g. with 10 pages, going from page 3 to 2 gives left hidden 2 and right
					// hidden 10 - 1 - 2 - 2 = 5, so all edge dots show.
					centerIndex = CENTER_LIMIT / 2;

					int leftHiddenSize = position - (centerIndex - CENTER_LIMIT / 2);
					if (leftHiddenSize >= 2) {
						visible[0] = true;
						visible[1] = true;
					} else if (leftHiddenSize == 1) {
						visible[0] = false;
						visible[1] = true;
					} else {
						visible[0] = false;
						visible[1] = false;
					}

					int rightHiddenSize = pageCount - 1 - position - (CENTER_LIMIT - centerIndex);
					if (rightHiddenSize >= 2) {
						visible[5] = true;
						visible[6] = true;
					} else if (rightHiddenSize == 1) {
						visible[5] = true;
						visible[6] = false;
					} else {
						visible[5] = false;
						visible[6] = false;
					}
				} else {
					// Inside slots 2 to 4 only the highlight moves, and the edge dots keep their
					// last state.
					centerIndex = nextCenterIndex;
				}
			}

			// 设置scale
			for (int i = 0; i < visible.length; i++) {
				// A hidden slot gets scale 0, which shrinks the view to nothing while its layout
				// space stays, so the row width does not change.
				dots.get(i).scale = visible[i] ? scales[i] : 0;
			}
			Log.e("TAG,", buildPattern(scales, visible));

			// Stored only after the new slot is known, because the delta above needs the previous
			// page.
			currentPosition = position;
			for (int i = 0; i < dots.size(); i++) {
				Dot dot = dots.get(i);
				if (centerIndex == i) {
					dot.selected = true;
					dot.drawableRes = selectedRes;
				} else {
					dot.selected = false;
					dot.drawableRes = unselectedRes;
				}
			}

			int size = container.getChildCount();
			// Child i is the view that addDotViews added for dots.get(i).
			for (int i = 0; i < size; i++) {
				View view = container.getChildAt(i);
				Dot dot = dots.get(i);
				view.setBackgroundResource(dot.drawableRes);
				view.setScaleX(dot.scale);
				view.setScaleY(dot.scale);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Attributes are read before defaults are applied, so the defaults only fill values that the
	 * XML left unset.
	 */
	private void init(Context context, AttributeSet attrs) {
		setHorizontalScrollBarEnabled(false);
		readAttributes(context, attrs);
		applyDefaults(context);

		// The container is created for every constructor, with or without attrs.
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, params);
	}

	/**
	 * Sets the four edge slots from the number of pages beyond each side of slots 2 to 4. E.g. for
	 * page 0 of 10 at slot 2, left hidden is 0, so slots 0 and 1 hide, and right hidden is 10 - 1
	 * - 0 - 2 = 7, so slots 5 and 6 show.
	 */
	private void updateEdgeVisibility(int position) {
		int leftHiddenSize = position - (centerIndex - CENTER_LIMIT / 2);
		visible[0] = leftHiddenSize >= 2;
		visible[1] = leftHiddenSize >= 1;
		int rightHiddenSize = pageCount - 1 - position - (CENTER_LIMIT - centerIndex);
		visible[5] = rightHiddenSize >= 1;
		visible[6] = rightHiddenSize >= 2;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyles.Styleables.CircleIndicator);
		// Missing dimensions come back as -1 so applyDefaults can spot them. Styleable indexes are
		// 0 selected drawable, 1 unselected drawable, 2 height, 3 spacing and 4 width.
		dotWidth = typedArray.getDimensionPixelSize(4, -1);
		dotHeight = typedArray.getDimensionPixelSize(2, -1);
		dotSpacing = typedArray.getDimensionPixelSize(3, -1);
		selectedRes = typedArray.getResourceId(0, R.drawable.select_radius);
		unselectedRes = typedArray.getResourceId(1, R.drawable.gray_radius);

		typedArray.recycle();
	}

	private void applyDefaults(Context context) {
		// A negative value means unset: width and height default to 6dp and spacing to 4dp. E.g.
		// at density 1.5, 6dp is 9px and 4dp becomes 6.5, truncated to 6px.
		dotWidth = (dotWidth < 0) ? dpToPx(6) : dotWidth;
		dotHeight = (dotHeight < 0) ? dpToPx(6) : dotHeight;
		dotSpacing = (dotSpacing < 0) ? dpToPx(4) : dotSpacing;
		// A zero resource id falls back: selected goes to the gray drawable, and unselected goes
		// to whatever selected ended up as.
		selectedRes = (selectedRes == 0) ? R.drawable.gray_radius : selectedRes;
		unselectedRes = (unselectedRes == 0) ? selectedRes : unselectedRes;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// With no pager or no adapter, only the reference is stored and no dots are built.
		if (this.viewPager != null && viewPager.getAdapter() != null) {

			final int count = viewPager.getAdapter().getCount();
			pageCount = count;

			FrameLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
			// A page count that fits in seven slots centres the row, and a longer count aligns it
			// left.
			if (count <= MAX_VISIBLE) {
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			} else {
				layoutParams.gravity = Gravity.LEFT;
			}

			rightEdgeIndex = count > MAX_VISIBLE ? VISIBLE_EDGE : count - 1;
			leftEdgeIndex = 0;

			// Dots must exist before the listener runs, because onPageSelected indexes the dots
			// list directly.
			refreshIndicators();
			// Removing the listener first keeps repeated calls from registering it twice.
			this.viewPager.removeOnPageChangeListener(pageListener);
			this.viewPager.addOnPageChangeListener(pageListener);
			// Draws the state for the page already showing, since the listener is only called on
			// later selections.
			pageListener.onPageSelected(this.viewPager.getCurrentItem());
		}
	}

	private void refreshIndicators() {
		// Old views are removed first so a repeated setViewPager does not append a second row.
		container.removeAllViews();
		if (viewPager.getAdapter().getCount() <= 0) {
			return;
		}

		// Always seven dots, one per scale slot, whatever the page count.
		int count = scales.length;
		createDots(count);
	}

	/**
	 * Each dot starts unselected at full scale. The list is cleared first so it matches the
	 * freshly emptied container one to one.
	 */
	private void createDots(int count) {
		dots.clear();
		for (int i = 0; i < count; i++) {
			Dot dot = new Dot();
			dot.index = i;
			dot.offset = (i + 1) * (dotWidth + 2 * dotSpacing);
			dot.scale = 1;
			dot.selected = false;
			dot.drawableRes = unselectedRes;
			dots.add(dot);
		}
		addDotViews();
	}

	private void setIndicatorsStyle(int count) {
		int xOffset = 0;

		if (count <= MAX_VISIBLE) {
			for (int i = 0; i < dots.size(); i++) {
				Dot dot = dots.get(i);
				if (currentPosition == i) {
					dot.selected = true;
					dot.drawableRes = selectedRes;
					dot.scale = 1.2f;
				} else {
					dot.scale = .9f;
					dot.selected = false;
					dot.drawableRes = unselectedRes;
				}
			}
		} else {
			if (currentPosition == rightEdgeIndex) {
				xOffset = dotWidth + 2 * dotSpacing;
				rightEdgeIndex++;
				leftEdgeIndex++;
			} else if (currentPosition == leftEdgeIndex) {
				xOffset = -(dotWidth + 2 * dotSpacing);
				leftEdgeIndex--;
				rightEdgeIndex--;
			} else {
				xOffset = 0;
			}

			if (leftEdgeIndex < 0) {
				leftEdgeIndex = 0;
				rightEdgeIndex = count > MAX_VISIBLE ? VISIBLE_EDGE : count - 1;
			}

			if (rightEdgeIndex >= count) {
				rightEdgeIndex = count - 1;
				leftEdgeIndex = rightEdgeIndex - VISIBLE_EDGE + 1;
			}

			for (int i = 0; i < dots.size(); i++) {
				Dot dot = dots.get(i);
				if (currentPosition == i) {
					dot.selected = true;
					dot.drawableRes = selectedRes;
					dot.scale = 1.2f;
				} else {
					if ((i == leftEdgeIndex && leftEdgeIndex != 0) || i == rightEdgeIndex) {
						dot.scale = 0.5f;
					} else {
						dot.scale = .9f;
					}
					dot.selected = false;
					dot.drawableRes = unselectedRes;
				}
			}
		}

		int size = container.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = container.getChildAt(i);
			Dot dot = dots.get(i);
			view.setBackgroundResource(dot.drawableRes);
			view.setScaleX(dot.scale);
			view.setScaleY(dot.scale);
		}
		smoothScrollBy(xOffset, 0);
	}

	/**
	 * Each dot becomes a dotWidth by dotHeight view with dotSpacing on both sides, so every slot
	 * spans dotWidth + 2 * dotSpacing, the unit onMeasure uses. Views are added in list order,
	 * which keeps child and dot indexes equal.
	 */
	private void addDotViews() {
		for (final Dot dot : dots) {
			View dotsView = new View(getContext());
			dotsView.setBackgroundResource(dot.drawableRes);

			container.addView(dotsView, dotWidth, dotHeight);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dotsView.getLayoutParams();
			params.leftMargin = dotSpacing;
			params.rightMargin = dotSpacing;
			dotsView.setLayoutParams(params);
			dotsView.setScaleX(dot.scale);
			dotsView.setScaleY(dot.scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width is always exactly seven slots, whatever the spec allows; e.g. 6dp dots with 4dp
		// spacing give 7 * 14 = 98dp. Height takes the spec's size regardless of its mode.
		int widthSize = (dotWidth + 2 * dotSpacing) * MAX_VISIBLE;
		setMeasuredDimension(widthSize, heightSize);
	}

	public int dpToPx(float dp) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel; e.g. 5dp at density 1.5
		// is 7.5, plus 0.5 gives 8px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Builds a text picture of the dot row for the log, one character per slot whose scale prints
	 * as one of the listed values: a mark when the slot is visible, a space when hidden. Slots
	 * whose scale prints any other text add nothing.
	 */
	private String buildPattern(float[] scales, boolean[] visible) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < scales.length; i++) {
			float scale = scales[i];
			switch (String.valueOf(scale)) {
			case "1.0":
				if (visible[i]) {
					builder.append("0");
				} else {
					builder.append(" ");
				}
				break;
			case "0.7":
				if (visible[i]) {
					builder.append("o");
				} else {
					builder.append(" ");
				}
				break;
			case "0.5":
				if (visible[i]) {
					builder.append(".");
				} else {
					builder.append(" ");
				}
				break;

			default:
				break;
			}

		}
		return builder.toString();
	}

	/**
	 * Per-slot state that onPageSelected writes and then copies onto the child view at the same
	 * index.
	 */
	class Dot {
		int index;
		float scale = 1;
		float offset;
		boolean selected;
		int drawableRes;
	}

	// 不允许用户手动滚动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
