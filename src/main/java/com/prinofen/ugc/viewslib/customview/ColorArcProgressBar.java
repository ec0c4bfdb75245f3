/*
 * Draws a circular progress indicator: a translucent filled disc, a full-circle track arc in
 * backColor, a progress arc in frontColor that sweeps clockwise from startAngle, and an optional
 * number in the centre. Attributes are read before the paints are built. A value given to
 * setCurrentValues is clamped to 0..maxValue, converted to degrees through degreesPerValue, and
 * animated with a ValueAnimator. Each animation frame writes both currentSweep and currentValue
 * and then invalidates, so onDraw paints the animated state rather than the requested target.
 */
package com.prinofen.ugc.viewslib.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prinofen.ugc.viewslib.ResourceIds;

public class ColorArcProgressBar extends View {
    private final int baseOffset = 0;
    private int size = 500;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12 o'clock.
     */
    private int startAngle = -90;
    private float contentSize = dpToPx(20);
    /**
     * Sweep of the background track, and also the sweep the front arc reaches at maxValue.
     */
    private float sweepTotal = 360;
    private RectF arcRect;
    private Paint backPaint;
    private Paint frontPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private float padding;
    private PaintFlagsDrawFilter drawFilter;
    private float previousSweep;
    private float currentSweep = 0;
    private float maxValue = 360f;
    private float currentValue = 0;
    /**
     * Degrees of sweep per unit of value, equal to sweepTotal / maxValue; with maxValue 100 each
     * unit is 3.6 degrees.
     */
    private float degreesPerValue;
    private float backWidth = dpToPx(2);
    private float frontWidth = dpToPx(2);
    private ValueAnimator animator;
    /**
     * Animation length in milliseconds for each value change.
     */
    private int animDuration = 100;
    private boolean showContent;
    private int frontColor = 0xffffffff;
    private int backColor = 0x00000000;

    public ColorArcProgressBar(Context context) {
        super(context, null);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ColorArcProgressBar);
        frontColor = typedArray.getColor(ResourceIds.Styleable.ColorArcProgressBar_front_color1, 0xffffffff);
        startAngle = typedArray.getInteger(ResourceIds.Styleable.ColorArcProgressBar_start_engle, startAngle);
        contentSize = typedArray.getDimension(ResourceIds.Styleable.ColorArcProgressBar_content_size, contentSize);
        backWidth = typedArray.getDimension(ResourceIds.Styleable.ColorArcProgressBar_back_width, backWidth);
        frontWidth = typedArray.getDimension(ResourceIds.Styleable.ColorArcProgressBar_front_width, frontWidth);
        showContent = typedArray.getBoolean(ResourceIds.Styleable.ColorArcProgressBar_is_need_content, false);
        currentValue = typedArray.getFloat(ResourceIds.Styleable.ColorArcProgressBar_current_value, 0.5f);
        maxValue = typedArray.getFloat(ResourceIds.Styleable.ColorArcProgressBar_max_value, maxValue);
        backColor = typedArray.getColor(ResourceIds.Styleable.ColorArcProgressBar_back_color, 0x00000000);

        // setMaxValues must run before setCurrentValues so that degreesPerValue matches the XML
        // maximum when the start value is converted to a sweep.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The side is the arc diameter, plus padding on both sides,
        // plus one front stroke width, because half the stroke extends past arcRect on each side;
        // at density 2 with padding 0 and a 2dp stroke this gives 128 + 0 + 4 = 132 px.
        int w = (int) (size + padding * 2 + frontWidth);
        int h = (int) (size + padding * 2 + frontWidth);
        setMeasuredDimension(w, h);
    }

    private void initPaints() {
        // Replaces the 500 px field default with 64dp; this is the arc diameter used by both
        // measurement and drawing.
        size = dpToPx(64);
        arcRect = new RectF();
        // Insetting by half the front stroke keeps the stroke, which is centred on the rect edge,
        // inside the view bounds.
        arcRect.top = 0 + padding + frontWidth / 2 + baseOffset;
        arcRect.left = 0 + padding + frontWidth / 2 + baseOffset;
        arcRect.right = size + arcRect.left;
        arcRect.bottom = size + arcRect.top;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x59000000);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(backWidth);
        backPaint.setColor(backColor);
        backPaint.setStrokeCap(Paint.Cap.ROUND);

        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);
        frontPaint.setStrokeWidth(frontWidth);
        frontPaint.setColor(frontColor);

        textPaint = new Paint();
        textPaint.setTextSize(contentSize);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Adds anti-aliasing and bitmap filtering to everything drawn on the canvas while this
        // filter is set, and clears no flag.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        int middleX = getMeasuredWidth() / 2;
        int middleY = getMeasuredHeight() / 2;
        canvas.setDrawFilter(drawFilter);

        // Drawn first so both arcs and the text paint over the shaded disc.
        canvas.drawCircle(middleX, middleY, size / 2, fillPaint);

        canvas.drawArc(arcRect, startAngle, sweepTotal, false, backPaint);//画后面圈圈

        canvas.drawArc(arcRect, startAngle, currentSweep, false, frontPaint);//画前面圈圈

        // Shows currentValue with no decimals followed by a percent sign. It reads the animated
        // value, so the number counts up or down during a transition. The baseline moves down by
        // half the text size, less 2dp, to place the digits near the vertical centre.
        if (showContent)
            canvas.drawText(String.format("%.0f", currentValue) + "%"
                    , middleX, middleY + contentSize / 2 - dpToPx(2), textPaint);


    }

    public void setMaxValues(float maxValue) {
        this.maxValue = maxValue;
        // A maxValue of 0 makes this ratio infinite under float division.
        this.degreesPerValue = sweepTotal / maxValue;
    }

    public void setCurrentValues(float currentValue) {
        // Out-of-range values are clamped to 0..maxValue before conversion; with maxValue 100, an
        // input of 150 becomes 100, which is a full 360-degree sweep.
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        if (currentValue < 0) {
            currentValue = 0;
        }

        this.currentValue = currentValue;
        // The animation starts from the sweep currently on screen, so a change made mid-animation
        // continues from the visible arc instead of jumping.
        previousSweep = currentSweep;
        // Example: maxValue 100 and value 25 animate the sweep to 25 * 3.6 = 90 degrees, a quarter
        // circle from startAngle.
        animateTo(previousSweep, currentValue * degreesPerValue, animDuration);
    }


    public float getCurValues() {
        return currentValue;
    }

    public void reset() {
        // Cancelled first so a running animation cannot write its frames over the zeroed fields.
        if (animator != null) {
            animator.cancel();
        }
        currentValue = 0;
        currentSweep = 0;
        invalidate();
    }


    private void animateTo(float from, float to, int duration) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setTarget(currentSweep);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the sweep and derives the displayed value back from it, so the
                // two move together; at 45 degrees with 3.6 degrees per unit, the value is 12.5
                // and the text shows 13.
                currentSweep = (Float) animation.getAnimatedValue();
                currentValue = currentSweep / degreesPerValue;
                invalidate();
            }
        });

        animator.start();
    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 2dp at density 2.75 is 5.5 + 0.5, which truncates to 6 px.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }


}
