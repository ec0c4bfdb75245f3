/*
 * Shows a full-screen translucent dialog for picking either a color or a shader image. Each show()
 * call inflates the layout again, makes a new wheel view, and wires every child of the shader
 * container to report its drawable. The wheel draws three parts: a hue ring, a center circle
 * filled with the current color, and a bar that runs from black through the current color to
 * white. Touching the ring or the bar changes the center color. Lifting a finger that went down on
 * the center while it is still over the center reports that color through ColorListener and
 * dismisses the dialog. The wheel reads the dialog's initialColor and listener when it is built
 * and touched, so both must be set before show().
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.DensityUtils;

/**
 * 颜色选择对话框
 */
public class ColorPickerDialog extends Dialog {

    private final String logTag = "ColorPicker";

    Context context;
    private ColorListener listener;

    private int initialColor;
    private String title;

    /**
     * Applied at the end of show(), so a tap outside the content closes the dialog.
     */
    private final boolean canceledOnTouchOutside = true;

    public ColorPickerDialog(Context context, int initialColor, String title, ColorListener colorListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.listener = colorListener;
        this.initialColor = initialColor;
        this.title = title;
    }

    public ColorPickerDialog(Context activity, String title, ColorListener colorListener) {
        // Defaults the starting center color to opaque black.
        this(activity, 0xff000000, title, colorListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // The content is built after super.show(), so every call inflates a fresh layout and wheel
        // and replaces the previous content view.
        super.show();

        int wheelWidth = DensityUtils.dpToPx(220);
        int wheelHeight = DensityUtils.dpToPx(180);

        ColorWheelView colorWheelView = new ColorWheelView(context, wheelWidth, wheelHeight);
        ViewGroup selectorContainer = (ViewGroup) View.inflate(context, R.layout.graffiti_color_selector_dialog, null);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of the shader container must be an ImageView, or this cast throws
                // when it is clicked. The image's drawable is passed on as the chosen shader.
                ImageView iv = (ImageView) v;
                listener.onShaderSelected(iv.getDrawable());
                dismiss();
            }
        };

        ViewGroup shallowCotainer = (ViewGroup) selectorContainer.findViewById(R.id.graffiti_shader_container);
        for(int i = 0; i < shallowCotainer.getChildCount(); i ++){
            shallowCotainer.getChildAt(i).setOnClickListener(onClickListener);
        }

        ViewGroup colorSelectorContainer = (ViewGroup) selectorContainer.findViewById(R.id.graffiti_color_selector_container);
        // Index 0 puts the wheel before any children the layout already has. The explicit size
        // matches the size the wheel reports in onMeasure.
        colorSelectorContainer.addView(colorWheelView, 0, new ViewGroup.LayoutParams(wheelWidth, wheelHeight));

        this.setContentView(selectorContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    public interface ColorListener {
        void onColorSelected(int color);

        void onShaderSelected(Drawable drawable);
    }



    /**
     * Drawing and touch handling share one coordinate system whose origin is at (width / 2, height
     * / 2 - 50). onDraw and onTouchEvent must keep the same offset.
     */
    private class ColorWheelView extends View {
        /**
         * Seven stops that start and end on red, so the sweep gradient has no seam where it wraps
         * around.
         */
        private final int[] hueColors;
        /**
         * The middle stop is kept equal to the center color, and the bar gradient is rebuilt when
         * it changes.
         */
        private final int[] barColors;
        private Shader shader;

        private int width;
        private int height;

        private Paint ringPaint;
        private Paint centerPaint;
        private Paint indicatorPaint;
        private Paint barPaint;
        private RectF ovalBounds;

        private float ringRadius;
        private float centerRadius;
        private float barLeft;
        private float barRight;
        private float barTop;
        private float barBottom;

        private boolean touchedBar;
        /**
         * Starts as true so the bar can follow the center color before any touch. Only a gesture
         * that begins on the ring sets it again afterwards.
         */
        private boolean touchedHue = true;
        /**
         * centerPressed means the finger went down on the center and is over it now.
         * centerSelected means it left the center during the same gesture. They pick the highlight
         * alpha.
         */
        private boolean centerPressed;
        private boolean centerSelected;

        public ColorWheelView(Context context, int w, int h) {
            super(context);

            ovalBounds = new RectF();

            height = h;
            width = w;

            setMinimumHeight(h);
            setMinimumWidth(w);

            // 色相色环
            hueColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN,
                    Color.YELLOW, Color.RED};
            // 横条的初始化
            barColors = new int[]{Color.BLACK, 0xff000000, Color.WHITE};

            // Centered at the origin, because onDraw translates the canvas before drawing the
            // ring.
            SweepGradient sweepGradient = new SweepGradient(0, 0, hueColors, null);

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(sweepGradient);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(DensityUtils.dpToPx(30));

            // w / 2 is integer division. For example, with w = 660 px and a 90 px stroke: 330 *
            // 0.7 - 45 = 186 px, measured to the middle of the stroke.
            ringRadius = w / 2 * .7f - ringPaint.getStrokeWidth() * .5f;

            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(5);

            // Uses the ring's inner edge. With the numbers above: (186 - 45) * 0.7 = 98.7 px.
            centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2) * .7f;

            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setColor(Color.WHITE);
            indicatorPaint.setStrokeWidth(4);

            // center 颜色
            barColors[1] = centerPaint.getColor();

            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            barPaint.setStrokeWidth(DensityUtils.dpToPx(5));

            // The bar spans the ring's outer diameter, from -231 to 231 in the example. Its top
            // sits below the ring's outer edge, plus half the indicator stroke miter and 15 px. It
            // is 30 dp tall.
            barLeft = -ringRadius - ringPaint.getStrokeWidth() * .5f;
            barTop = ringRadius + ringPaint.getStrokeWidth() * .5f + indicatorPaint.getStrokeMiter() * .5f + 15;
            barRight = ringRadius + ringPaint.getStrokeWidth() * .5f;
            barBottom = barTop + DensityUtils.dpToPx(30);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            //将画布移动到中心
            canvas.translate(width / 2, height / 2 - 50);

            canvas.drawCircle(0, 0, centerRadius, centerPaint);
            // The highlight is an outline 5 px outside the fill: fully opaque while pressed, and
            // alpha 0x90 once the finger has left. Setting the saved color again restores its own
            // alpha after the outline is drawn.
            if (centerPressed || centerSelected) {
                int color = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);

                if (centerPressed) {
                    centerPaint.setAlpha(0xFF);
                } else if (centerSelected) {
                    centerPaint.setAlpha(0x90);
                }
                canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);

                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(color);
            }

            //=============================
            //下面开始绘制色环指示器
            ovalBounds.set(-ringRadius, -ringRadius, ringRadius, ringRadius);
            // The bounds are square, so this draws a circle. The stroke is centered on it, so the
            // ring covers ringRadius ± half the stroke.
            canvas.drawOval(ovalBounds, ringPaint);

            //===============================
            //下面开始绘制rang选择器
            if (touchedHue && barColors[1] != centerPaint.getColor()) {
                barColors[1] = centerPaint.getColor();
                shader = new LinearGradient(barLeft, 0, barRight, 0, barColors,
                        null, Shader.TileMode.MIRROR);
            }
            // Covers the first draw, when the center color already equals the middle stop and the
            // branch above is skipped.
            if (shader == null) {
                shader = new LinearGradient(barLeft, 0, barRight, 0, barColors,
                        null, Shader.TileMode.MIRROR);
            }

            barPaint.setShader(shader);

            canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);

            //===========================
            //=== 开始绘制当前颜色指示器
            float m = indicatorPaint.getStrokeWidth() / 2;
            // The four lines form a frame whose strokes sit just outside the bar's edges, offset
            // by half the stroke width.
            canvas.drawLine(barLeft - m, barTop - m * 2, barLeft - m, barBottom
                    + m * 2, indicatorPaint);
            canvas.drawLine(barLeft - m * 2, barTop - m, barRight + m * 2, barTop
                    - m, indicatorPaint);
            canvas.drawLine(barRight + m, barTop - m * 2, barRight + m, barBottom
                    + m * 2, indicatorPaint);
            canvas.drawLine(barLeft - m * 2, barBottom + m, barRight + m * 2, barBottom
                    + m, indicatorPaint);

            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Reverses onDraw's translation, including the integer division of width / 2, so touch
            // points match drawn points.
            float x = event.getX() - width / 2;
            float y = event.getY() - height / 2 + 50;
            boolean inCircle = isInsideRing(x, y, ringRadius + ringPaint.getStrokeWidth() / 2,
                    ringRadius - ringPaint.getStrokeWidth() / 2);

            boolean inCenter = isInsideCircle(x, y, centerRadius);
            boolean inBar = isInsideBar(x, y);


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedHue = inCircle;
                    touchedBar = inBar;
                    centerPressed = inCenter;
                // ACTION_DOWN has no break and falls through into the move logic, so a tap on the
                // ring or bar picks a color at once.
                case MotionEvent.ACTION_MOVE:
                    if (touchedHue && inCircle) {
                        // 按触摸点的角度取色环上的颜色
                        float rad = (float) ((float) Math.atan2(y, x) / (Math.PI * 2));
                        // atan2 gives -π to π, and dividing by 2π gives -0.5 to 0.5. Negative
                        // values are shifted up by 1 to give 0 to 1, starting at the positive x
                        // axis. For example, a point straight below the center, (0, 50), gives π/2
                        // and then 0.25.
                        if (rad < 0) {
                            rad = 1 + rad;
                        }
                        centerPaint.setColor(interpolateHue(hueColors, rad));
                        Log.v(logTag, x + "," + y);
                    } else if (touchedBar && inBar) {
                        centerPaint.setColor(interpolateBar(barColors, x));
                    }
                    Log.v(logTag, "[MOVE] 高亮: " + centerPressed + "" + centerSelected + "" + inCenter);
                    // Pressed or selected, and inside the center now, becomes pressed. Neither
                    // stays neither. Pressed or selected, and outside now, becomes selected. So
                    // once the center is touched, it stays highlighted for the rest of the
                    // gesture.
                    if ((centerPressed && inCenter) || (centerSelected && inCenter)) {
                        centerPressed = true;
                        centerSelected = false;
                    } else if (!centerPressed && !centerSelected) {
                        centerPressed = false;
                        centerSelected = false;
                    } else {
                        centerPressed = false;
                        centerSelected = true;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // The color is reported only when the last move left the finger pressed on the
                    // center and it is lifted there.
                    if (centerPressed && inCenter && listener != null) {
                        listener.onColorSelected(centerPaint.getColor());
                        dismiss();
                    }
                    // Clears every gesture flag, so later redraws show no highlight. The bar
                    // gradient then stays fixed until the next gesture that starts on the ring.
                    if (touchedHue) {
                        touchedHue = false;
                    }
                    if (touchedBar) {
                        touchedBar = false;
                    }

                    if (centerPressed) {
                        centerPressed = false;
                    }

                    if (centerSelected) {
                        centerSelected = false;
                    }
                    invalidate();
                    break;
            }
            // Consuming every event keeps the move and up events coming to this view.
            return true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's specs are ignored. The raw sizes carry no mode bits, so the parent
            // class treats them as unspecified and falls back to the minimum size set in the
            // constructor, which is w by h.
            super.onMeasure(width, height);
        }

        /**
         * 判断x、y是否在条形色彩框中
         */
        private boolean isInsideBar(float x, float y) {
            // Edges are inclusive, so interpolateBar's p stays between 0 and 1.
            return x <= barRight && x >= barLeft
                    && y <= barBottom && y >= barTop;
        }

        /**
         * 进行色环的渐变算法
         */
        private int interpolateHue(int[] colors, float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // Because unit is below 1 here, i + 1 is always a valid index. For example, 0.25 * 6 =
            // 1.5 gives index 1 and fraction 0.5, halfway from magenta to blue.
            float p = unit * (colors.length - 1);
            int i = (int) p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
            int r = lerpChannel(Color.red(c0), Color.red(c1), p);
            int g = lerpChannel(Color.green(c0), Color.green(c1), p);
            int b = lerpChannel(Color.blue(c0), Color.blue(c1), p);
            return Color.argb(a, r, g, b);
        }

        /**
         * 进行颜色条的渐变算法
         */
        private int interpolateBar(int[] colors, float x) {
            int c0, c1;
            float p;
            // This relies on barLeft being -barRight. For example, with barRight = 231, x = -115.5
            // gives p = 0.5, halfway from black to the center color. x = 0 is exactly the center
            // color, and x = 231 is white.
            if (x < 0) {
                c0 = colors[0];
                c1 = colors[1];
                p = (x + barRight) / barRight;
            } else {
                c0 = colors[1];
                c1 = colors[2];
                p = x / barRight;
            }

            int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
            int r = lerpChannel(Color.red(c0), Color.red(c1), p);
            int g = lerpChannel(Color.green(c0), Color.green(c1), p);
            int b = lerpChannel(Color.blue(c0), Color.blue(c1), p);
            return Color.argb(a, r, g, b);
        }

        private int lerpChannel(int start, int end, float p) {
            // With p between 0 and 1, the result stays between the two channel values.
            return start + Math.round(p * (end - start));
        }

        /**
         * 判断点(x, y)是否在半径为r的圆内
         */
        private boolean isInsideCircle(float x, float y, float r) {
            // π appears on both sides, so this is the same as the strict test x² + y² < r².
            return (x * x + y * y) * (Math.PI) < r * Math.PI * r;
        }

        private boolean isInsideRing(float x, float y, float max, float min) {
            // The same squared-distance test applied to both radii, with both bounds exclusive.
            double rh = (x * x + y * y) * (Math.PI);
            return rh < max * Math.PI * max && rh > min * Math.PI * min;
        }

    }
}
