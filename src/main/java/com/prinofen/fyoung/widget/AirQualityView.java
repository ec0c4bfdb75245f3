/*
 * Draws an air-quality reading as a large number, a "PM2.5" label and a level word, and can render
 * the same three texts into a standalone bitmap. setAirQualityView stores the value, derives the
 * level text through qualityLevelOf and invalidates the view. onDraw then places the number left
 * of the horizontal center and the label and level right of it. getDrawingBitmap reuses the stored
 * strings and sizes, and it reads the isShortLevel flag that the last onDraw set, so its level
 * placement follows the last draw.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prinofen.fyoung.AttrStyles;
import com.prinofen.fyoung.drawing.DrawingBitmapSource;
import com.prinofen.ugc.utilslib.DensityUtils;

/**
 * <p> 说明：一个绘制空气质量数值、PM2.5 标签和等级文字的视图，并可生成对应位图</p>
 */
public class AirQualityView extends View implements DrawingBitmapSource {

  private String aqiValue;
  private String qualityLevel;
  /**
   * Initialised here and reassigned in onDraw; getDrawingBitmap also reads it.
   */
  private String pmLabel = "PM2.5";
  /**
   * Set by onDraw when the level text has fewer than four characters; getDrawingBitmap reads it to
   * center the level over the label.
   */
  private boolean isShortLevel;
  /**
   * These defaults apply only with the one-argument constructor; the attribute constructor
   * overwrites each of them and also sets extraPadding.
   */
  private int spacing = DensityUtils.dp2px(4.0F);
  private int levelVerticalOffset = DensityUtils.dp2px(4.0F);
  private int endPadding = DensityUtils.dp2px(10.0F);
  private int valueGap = DensityUtils.dp2px(10.0F);
  private float valueTextSize = DensityUtils.sp2px(36);
  private float levelTextSize = DensityUtils.sp2px(12);
  private float labelTextSize = DensityUtils.sp2px(14);

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int extraPadding;

  /**
   * With the one-argument constructor both fonts stay null until setAirQualityView passes non-null
   * ones; the attribute constructor loads both from assets.
   */
  private Typeface textTypeface;
  private Typeface numberTypeface;

  public AirQualityView(Context context) {
    super(context);
  }

  public AirQualityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyles.Styleables.AirQualityView);
    AssetManager manager = context.getAssets();
    textTypeface = Typeface.createFromAsset(manager, "fonts/SourceHanSansCN-Medium.otf");
    numberTypeface = Typeface.createFromAsset(manager, "fonts/DIN Condensed Bold.ttf");
    // Attributes are read by index into the styleable array, and each fallback is in raw pixels
    // rather than dp, so 10 means 10 px on every density.
    spacing = typedArray.getDimensionPixelSize(3, 10);
    levelVerticalOffset = typedArray.getDimensionPixelSize(5, 5);
    endPadding = typedArray.getDimensionPixelSize(6, 20);
    valueTextSize = typedArray.getDimensionPixelSize(4, 80);
    levelTextSize = typedArray.getDimensionPixelSize(7, 25);
    labelTextSize = typedArray.getDimensionPixelSize(1, 30);
    extraPadding = typedArray.getDimensionPixelSize(2, 0);
    valueGap = typedArray.getDimensionPixelSize(0, 10);
    typedArray.recycle();
  }

  public void setAirQualityView(int value, Typeface textTypeface, Typeface numberTypeface) {
    this.aqiValue = String.valueOf(value);
    this.qualityLevel = qualityLevelOf(value);
    // A null typeface keeps the one already held, so a caller can pass null to change only the
    // value.
    if (textTypeface != null) {
      this.textTypeface = textTypeface;
    }
    if (numberTypeface != null) {
      this.numberTypeface = numberTypeface;
    }
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn until setAirQualityView has stored a value; once it has, the level is never
    // empty, because qualityLevelOf always returns one of six strings.
    if (TextUtils.isEmpty(aqiValue) || TextUtils.isEmpty(qualityLevel)) return;
    int centerPoint = getWidth() / 2;
    paint.setColor(Color.parseColor("#ffffff"));

    //画 数字
    canvas.save();
    paint.setTypeface(numberTypeface);
    paint.setTextSize(valueTextSize);
    float numsWidth = measureTextExtent(aqiValue, paint, aqiValue.length(), false);
    float numsHeight = measureTextExtent(aqiValue, paint, aqiValue.length(), true);
    // Centers the ink height vertically and yields the baseline: a height of 100 and an ink height
    // of 40 give (100 - 40) / 2 + 40 = 70.
    float numsBottom = (getHeight() - numsHeight) / 2 + numsHeight;
    // The number ends valueGap to the left of the center line: with a width of 300, an ink width
    // of 60 and a gap of 10, it starts at 150 - 60 - 10 = 80.
    canvas.drawText(aqiValue, centerPoint - numsWidth - valueGap, numsBottom, paint);
    canvas.restore();

    //画 "PM2.5"
    paint.setTextSize(labelTextSize);
    paint.setTypeface(textTypeface);
    paint.setFakeBoldText(true);
    int left = spacing + valueGap;
    pmLabel = "PM2.5";
    float pmWidth = measureTextExtent(pmLabel, paint, pmLabel.length(), false);
    float pmLeft = centerPoint;
    canvas.save();
    // The label shares the number's baseline and starts exactly at the center.
    canvas.drawText(pmLabel, pmLeft, numsBottom, paint);
    canvas.restore();

    //画 级别
    paint.setTextSize(levelTextSize);
    paint.setTypeface(textTypeface);
    paint.setFakeBoldText(false);
    // A short level starts half a label width further right, while a long level keeps the label's
    // left edge.
    if (qualityLevel.length() < 4) {
      isShortLevel = true;
      pmLeft += pmWidth / 2;
    } else {
      isShortLevel = false;
    }
    // The level's baseline sits levelVerticalOffset above the vertical middle, so the level is
    // drawn above the label, in the upper half.
    int levelBottom = getHeight() / 2;
    canvas.save();
    canvas.drawText(qualityLevel, pmLeft, levelBottom - levelVerticalOffset, paint);
    canvas.restore();
  }

  /**
   * Measures the ink bounds of the first count characters and returns the height or the width in
   * whole pixels; null or empty text gives 0.
   */
  private int measureTextExtent(String text, Paint paint, int count, boolean isHeight) {
    if (TextUtils.isEmpty(text)) return 0;
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, count, bounds);
    if (isHeight) {
      return bounds.height();
    }
    return bounds.width();
  }

  @Override
  public Bitmap getDrawingBitmap() {
    // Each text size is doubled and then capped: a valueTextSize of 80 px becomes 160, which is
    // cut to sp2px(60) when that is smaller.
    float valueSize = valueTextSize * 2;
    float labelSize = labelTextSize * 2;
    float levelSize = levelTextSize * 2;

    valueSize = valueSize > DensityUtils.sp2px(60) ? DensityUtils.sp2px(60) : valueSize;
    labelSize = labelSize > DensityUtils.sp2px(28) ? DensityUtils.sp2px(28) : labelSize;
    levelSize = levelSize > DensityUtils.sp2px(24) ? DensityUtils.sp2px(24) : levelSize;

    paint.setTextSize(levelSize);
    float levelTextWidth = paint.measureText(qualityLevel);
    paint.setTextSize(labelSize);
    float labelTextWidth = paint.measureText(pmLabel);
    paint.setTextSize(valueSize);
    float valueTextWidth = paint.measureText(aqiValue);

    // The number and label widths are added to valueGap, spacing and endPadding; the level width
    // is not added, because the level sits above the label.
    int bitmapWidth = (int) (valueTextWidth + labelTextWidth + valueGap + spacing + endPadding);
    // The height stacks the level and label sizes plus twice levelVerticalOffset.
    int bitmapHeight = (int) (levelSize + labelSize) + levelVerticalOffset * 2;
    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // draw AQI value text
    float valueStartY = (bitmap.getHeight() - valueSize) / 2 + valueSize;

    //画数字
    paint.setTypeface(numberTypeface);
    // Placed at the left edge, matching the bitmap width, which counts valueGap once.
    canvas.drawText(aqiValue, 0, valueStartY, paint);

    //画标签 PM2.5
    paint.setTextSize(labelSize);
    paint.setTypeface(textTypeface);
    // The label starts valueGap after the number's advance width.
    float labelLeft = valueTextWidth + valueGap;
    canvas.drawText(pmLabel, labelLeft, valueStartY, paint);

    //画级别
    paint.setTextSize(levelSize);
    paint.setTypeface(textTypeface);
    // A short level is centered over the label: a label at 100 with width 60 and a level of width
    // 20 give 100 + 30 - 10 = 120.
    float levelLeft = isShortLevel ? (labelLeft + labelTextWidth / 2 - levelTextWidth / 2) : labelLeft;
    float levelStartY = bitmap.getHeight() / 2;
    canvas.drawText(qualityLevel, levelLeft, levelStartY, paint);
    return bitmap;
  }

  private String qualityLevelOf(int pmValue) {
    String levelTxt = "";
    // Upper bounds are inclusive: 35 gives the first level, 36 the second and 116 the fourth; any
    // value up to 35, negatives included, gets the first level, and any value above 250 gets the
    // last.
    if (pmValue <= 35) {
      levelTxt = "优";
    } else if (pmValue <= 75) {
      levelTxt = "良";
    } else if (pmValue <= 115) {
      levelTxt = "轻度污染";
    } else if (pmValue <= 150) {
      levelTxt = "中度污染";
    } else if (pmValue <= 250) {
      levelTxt = "重度污染";
    } else {
      levelTxt = "严重污染";
    }
    return levelTxt;
  }
}
