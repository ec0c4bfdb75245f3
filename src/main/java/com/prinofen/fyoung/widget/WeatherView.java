/*
 * Custom view that draws a weather icon centred above a line of text. A weather name is looked up
 * in a static name-to-drawable table, and the drawable is decoded and scaled to a square icon.
 * onDraw centres that icon horizontally with the text below it. getDrawingBitmap separately
 * renders the unscaled icon and the text at double size into a new bitmap for DrawingBitmapSource.
 * On-screen drawing uses paint, while textPaint carries the colour and typeface for the exported
 * bitmap.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prinofen.fyoung.AttrStyles;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.drawing.DrawingBitmapSource;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.utilslib.DensityUtils;

import java.util.HashMap;

public class WeatherView extends View implements DrawingBitmapSource {

    private int textColor = Color.WHITE;
    private String weatherText;
    private Bitmap icon;
    /**
     * spacing is used only by getDrawingBitmap. iconSize is the side of the square icon from
     * loadIcon. textSize starts at 16sp, but the attribute constructor replaces it.
     */
    private int spacing = DensityUtils.dpToPx(10.0F);
    private int iconSize = DensityUtils.dpToPx(30.0F);
    private float textSize = DensityUtils.spToPx(16);

    /**
     * Pixel offsets from the layout attributes. iconOffset is the icon's top edge, and textOffset
     * is added between the icon and the text.
     */
    private int iconOffset;
    private int textOffset;
    /**
     * Last resolved drawable, or 0 when none has been resolved yet. It is kept across calls, so an
     * unknown weather name reuses the previous icon, and getDrawingBitmap decodes it again at full
     * size.
     */
    private int iconResId;
    /**
     * Shared by all instances and filled once in the static block. Keys must exactly match the
     * weather strings passed to setWeatherView.
     */
    static HashMap<String, Integer> weatherIcons = new HashMap<>();

    static {
        weatherIcons.put("浮尘", R.drawable.aerialdust);
        weatherIcons.put("阴", R.drawable.cloudysky);
        weatherIcons.put("大暴雨转特大暴雨", R.drawable.downpour_turn_mostdownpour);
        weatherIcons.put("大暴雨", R.drawable.downpour);
        weatherIcons.put("沙尘暴", R.drawable.duststorm);
        weatherIcons.put("晴", R.drawable.fine);
        weatherIcons.put("雾", R.drawable.fog);
        weatherIcons.put("霾", R.drawable.haze);
        weatherIcons.put("大雨转暴雨", R.drawable.heavy_turn_rainstorm);
        weatherIcons.put("大雨", R.drawable.heavyrain);
        weatherIcons.put("大雪转暴雪", R.drawable.heavysnow_turn_snowstorm);
        weatherIcons.put("大雪", R.drawable.heavysnow);
        weatherIcons.put("冻雨", R.drawable.icerain);
        weatherIcons.put("小雪转中雪", R.drawable.light_turn_middlesnow);
        weatherIcons.put("小雨转中雨", R.drawable.light_turn_middlerain);
        weatherIcons.put("小雨", R.drawable.lightrain);
        weatherIcons.put("小雪", R.drawable.lightsnow);
        weatherIcons.put("中雨转大雨", R.drawable.middle_turn_heavyrain);
        weatherIcons.put("中雨", R.drawable.middlerain);
        weatherIcons.put("中雪转大雪", R.drawable.middlesnow_turn_heavysnow);
        weatherIcons.put("中雪", R.drawable.middlesnow);
        weatherIcons.put("暴雨转大暴雨", R.drawable.rainstorm_turn_downpour);
        weatherIcons.put("暴雨", R.drawable.rainstorm);
        weatherIcons.put("扬沙", R.drawable.sandblowing);
        weatherIcons.put("沙尘暴", R.drawable.sandstorm);
        weatherIcons.put("阵雨", R.drawable.shower);
        weatherIcons.put("多云", R.drawable.sky);
        weatherIcons.put("雨夹雪", R.drawable.sleet);
        weatherIcons.put("阵雪", R.drawable.snow);
        weatherIcons.put("暴雪", R.drawable.snowstorm);
        weatherIcons.put("特大暴雨", R.drawable.themostdownpour);
        weatherIcons.put("雷阵雨", R.drawable.thundershower);
        weatherIcons.put("雷阵雨伴有冰雹", R.drawable.thundershowerhail);
    }

    /**
     * Used only by getDrawingBitmap. Its colour comes from textColor in initPaint.
     */
    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint;

    public WeatherView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyles.Styleables.WeatherView);
        // Styleable indices 0, 2 and 1 give iconOffset, textOffset and textSize. Missing offsets
        // become 0, and a missing text size becomes 30 px, replacing the 16sp default.
        iconOffset = typedArray.getDimensionPixelSize(0, 0);
        textOffset = typedArray.getDimensionPixelSize(2, 0);
        textSize = typedArray.getDimensionPixelSize(1, 30);
        typedArray.recycle();
        initPaint();

    }

    private void initPaint() {
        textPaint.setColor(textColor);
    }

    /**
     * Draws the given bitmap at its own size. iconResId is unchanged, so getDrawingBitmap still
     * decodes whichever resource was last resolved.
     */
    public void setWeatherView(Bitmap icon, String text) {
        this.icon = icon;
        this.weatherText = text;
        invalidate();
    }

    public void setWeatherView(String weather, String text, Typeface typeface) {
        // Unknown or null names keep the previous iconResId, and only a view with no icon yet
        // falls back to R.drawable.fine. For example, "阴" followed by an unknown name shows the
        // cloudysky icon both times.
        Integer integer = weatherIcons.get(weather);
        if (integer != null) {
            iconResId = integer;
        }
        if(iconResId==0){
            iconResId = R.drawable.fine;
        }
        icon = loadIcon(iconResId);
        this.weatherText = text;
        invalidate();
        // The typeface is set on textPaint only, so it appears in getDrawingBitmap output, not in
        // onDraw.
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (icon == null)
            return;

        // Integer division happens before widening to float. For example, width 101 and icon 30
        // give 35.
        float px = (getWidth() - icon.getWidth()) / 2;
        canvas.drawBitmap(icon, px, iconOffset, paint);
        //字
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(textSize);
        // Measured with a fresh Paint at the same size but the default typeface.
        float l = measureTextWidth(weatherText, textSize);

        float x = (getWidth() - l) / 2;

        // The third argument is the end index for getTextBounds, so passing the length measures
        // the whole string. Null text gives 0.
        float measureTextHeight = measureTextHeight(weatherText, paint, weatherText == null ? 0 : weatherText.length());

        // Baseline is the icon height plus both offsets plus the text's bound height. For example,
        // icon 30, offsets 4 and 6, and height 20 give y = 60.
        float y = icon.getHeight() + textOffset + iconOffset + measureTextHeight;

        canvas.drawText("" + weatherText, x, y, paint);

    }

    /**
     * Truncates to int; empty or null text gives 0. sp is applied directly as a pixel text size.
     */
    public int measureTextWidth(String text, float sp) {
        if (TextUtils.isEmpty(text)) return 0;
        Paint paint = new Paint();
        paint.setTextSize(sp);
        return (int) paint.measureText(text);
    }

    private int measureTextHeight(String text, Paint paint, int fontSize) {
        if (TextUtils.isEmpty(text)) return 0;
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, fontSize, rect);
        return rect.height();
    }

    /**
     * Scales to iconSize by iconSize without filtering and ignores the aspect ratio, then recycles
     * the full-size decode.
     */
    private Bitmap loadIcon(int iconRes) {
        Bitmap tempIcon = BitmapFactory.decodeResource(getResources(), iconRes);
        Bitmap bitmap = Bitmap.createScaledBitmap(tempIcon, iconSize, iconSize, false);
        tempIcon.recycle();
        return bitmap;
    }

    @Override
    public Bitmap getDrawingBitmap() {
        Bitmap tempIcon = BitmapFactory.decodeResource(getResources(), iconResId);
        // The exported text is twice the view's size, capped at 40sp. For example, 16sp becomes
        // 32sp, while 24sp would be capped at 40sp.
        float textSize = this.textSize * 2;
        if (textSize > DensityUtils.spToPx(40)) {
            textSize = DensityUtils.spToPx(40);
        }
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(weatherText);
        float textHeight = textSize;
        int width ;
        // Height is text size plus spacing plus icon height. Width is the larger of the icon and
        // text widths, or the text width alone when no icon decodes. For example, an icon 90 wide
        // with text 120 wide gives width 120, and the icon is drawn at x 15.
        int height = (int) (textHeight + spacing);
        int iconHeight = 0;
        if (tempIcon != null) {
            width = tempIcon.getWidth();
            iconHeight = tempIcon.getHeight();
            if (width <= textWidth) {
                width = (int) textWidth;
            }
        }else{
            width = (int) textWidth;
        }
        height += iconHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (tempIcon != null) {
            canvas.drawBitmap(tempIcon, (width - tempIcon.getWidth()) / 2, 0, null);
            tempIcon.recycle();
        }
        // The two spacing terms cancel, so the baseline is textHeight + iconHeight and the spacing
        // stays as room below the baseline.
        canvas.drawText(weatherText, (width - textWidth) / 2, textHeight + spacing + iconHeight - spacing, textPaint);
        return bitmap;
    }

}
