/*
 * Shows a photo's camera name and shooting settings taken from EXIF data, either drawn in the view
 * or rendered into a separate bitmap for export. loadExif or setPhotoExif fills two text buffers;
 * onDraw and getDrawingBitmap both read them and share one paint, setting the text size for each
 * line before drawing it. Sizes start from density-based defaults in initFields and, when inflated
 * from XML, are then overwritten from styled attributes.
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
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prinofen.fyoung.AttrStyles;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.drawing.DrawingBitmapSource;
import com.prinofen.ugc.utilslib.DensityUtils;

import java.io.IOException;

public class ExifView extends View implements DrawingBitmapSource {

    /**
     * Pixel sizes; textStartX stays 0 unless set from XML attributes.
     */
    private float titleTextSize, paramTextSize;
    private int textStartX, paramOffsetY, iconOffsetX, iconSize;

    //设备名 参数
    private StringBuilder deviceInfo;
    private StringBuilder shootingParams;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Context context;

    public ExifView(Context context) {
        super(context);
        this.context = context;
        initFields();
    }

    public ExifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFields();
        // Every value initFields set is overwritten here: by the attribute if present, otherwise
        // by the raw-pixel fallback, so the density-based defaults survive only in the
        // one-argument constructor.
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrStyles.Styleables.ExifView);
        titleTextSize = a.getDimensionPixelSize(5, 20);
        paramTextSize = a.getDimensionPixelSize(0, 23);
        textStartX = a.getDimensionPixelSize(4, 0);
        paramOffsetY = a.getDimensionPixelSize(3, 10);
        iconOffsetX = a.getDimensionPixelOffset(1, 10);
        iconSize = a.getDimensionPixelOffset(2, 30);

        a.recycle();
    }

    public void initFields() {
        deviceInfo = new StringBuilder();
        shootingParams = new StringBuilder();
        iconOffsetX = DensityUtils.dp2px(5);
        titleTextSize = DensityUtils.sp2px(5);
        paramTextSize = DensityUtils.sp2px(7);
        iconSize = DensityUtils.sp2px(8);
        paramOffsetY = DensityUtils.dp2px(5);
    }

    /**
     * A null typeface keeps the current one; the view is redrawn either way.
     */
    public void setExifView(Typeface typeface) {//设置Typeface

        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * On an IOException the error is printed, null is returned and the stored text is left
     * unchanged.
     */
    public ExifInterface loadExif(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            setPhotoExif(exif);
        }
        return exif;
    }

    /**
     * Earlier text is cleared first, so a second call replaces the earlier values. Make
     * and model are joined with no separator.
     */
    public void setPhotoExif(@NonNull ExifInterface exif) {
        deviceInfo.setLength(0);
        shootingParams.setLength(0);
        String make = exif.getAttribute(ExifInterface.TAG_MAKE);
        String model = exif.getAttribute(ExifInterface.TAG_MODEL);

        if (!TextUtils.isEmpty(make)) {
            deviceInfo.append(make);
        }
        if (!TextUtils.isEmpty(model)) {
            deviceInfo.append(model);
        }

        String iso = exif.getAttribute(ExifInterface.TAG_ISO);
        // -1 marks a missing or unreadable focal length.
        Double focal = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, -1);
        String exposureEv = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
        String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
        String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        // Each present value is followed by two spaces except the exposure time, which goes last:
        // ISO "100", focal 4.2 and nothing else give "ISO100  4.2mm  ".
        if (!TextUtils.isEmpty(iso)) {
            shootingParams.append("ISO").append(iso).append("  ");
        }
        if (focal != -1) {
            shootingParams.append(focal).append("mm").append("  ");
        }
        if (!TextUtils.isEmpty(exposureEv)) {
            shootingParams.append(exposureEv).append("  ");
        }
        if (!TextUtils.isEmpty(fNumber)) {
            shootingParams.append(fNumber).append("  ");
        }
        if (!TextUtils.isEmpty(exposureTime)) {
            shootingParams.append(exposureTime);
        }
    }


    /**
     * Reads the given EXIF directly and neither uses nor changes the stored text.
     */
    public boolean hasMakeInfo(ExifInterface exif) {
        String make = exif.getAttribute(ExifInterface.TAG_MAKE);
        return !TextUtils.isEmpty(make);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no device text nothing is drawn, even if shooting parameters exist.
        if (TextUtils.isEmpty(deviceInfo)) {
            return;
        }
        // The icon is decoded and scaled again on every draw.
        Bitmap cameraIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_white);
        cameraIcon = Bitmap.createScaledBitmap(cameraIcon, iconSize, iconSize, false);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(titleTextSize);

        // The title baseline sits half a text height above the middle, the divider runs from the
        // middle to 3 pixels lower at the right edge, the icon top is two text heights above the
        // middle, and parameters sit below. Height 100 and text height 10 give title baseline 45,
        // icon top 30 and parameter baseline 60 plus paramOffsetY.
        int topTextHeight = measureTextHeight(deviceInfo.toString(), textPaint, deviceInfo.length());
        canvas.drawText(deviceInfo.toString(), textStartX, getHeight() / 2 - topTextHeight / 2, textPaint);
        canvas.drawLine(textStartX, getHeight() / 2, getWidth(), getHeight() / 2 + 3, textPaint);
        canvas.drawBitmap(cameraIcon, getWidth() - cameraIcon.getWidth() - iconOffsetX, getHeight() / 2 - topTextHeight * 2, textPaint);

        textPaint.setTextSize(paramTextSize);
        canvas.drawText(shootingParams.toString(), textStartX, getHeight() / 2 + topTextHeight + paramOffsetY, textPaint);
    }

    private int measureTextHeight(String text, Paint paint, int textLength) {
        if (TextUtils.isEmpty(text)) return 0;
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, textLength, bound);
        return bound.height();
    }

    /**
     * The bitmap is a fixed 240dp wide, and the caller owns it. Vertical positions come from the
     * bitmap's height.
     */
    @Override
    public Bitmap getDrawingBitmap() {

        Bitmap cameraIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_white);

        // Text sizes are doubled for the exported bitmap and capped at 40sp for the title and 50sp
        // for the parameters; a 30px title becomes 60px unless 40sp is smaller.
        float titleAreaSize = titleTextSize * 2;
        float paramAreaSize = paramTextSize * 2;
        if (titleAreaSize > DensityUtils.sp2px(40)) {
            titleAreaSize = DensityUtils.sp2px(40);
        }
        if (paramAreaSize > DensityUtils.sp2px(50)) {
            paramAreaSize = DensityUtils.sp2px(50);
        }

        // The paint's color is whatever onDraw last set, or Paint's default black if onDraw has
        // not run; onDraw resets the sizes, so the ones left here do not affect the view.
        textPaint.setTextSize(titleAreaSize);
        int width = DensityUtils.dp2px(240);

        // Height adds both text areas to the unscaled icon height.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (titleAreaSize + paramAreaSize) + cameraIcon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(cameraIcon, width - cameraIcon.getWidth() - iconOffsetX, bitmap.getHeight() / 2 - titleAreaSize * 2, textPaint);
        // Decoded per call, so it is recycled once drawn.
        cameraIcon.recycle();
        canvas.drawLine(textStartX, bitmap.getHeight() / 2, width, bitmap.getHeight() / 2 + 5, textPaint);

        // Unlike onDraw, text is drawn here even when deviceInfo is empty.
        canvas.drawText(deviceInfo.toString(), textStartX, bitmap.getHeight() / 2 - titleAreaSize / 2, textPaint);

        textPaint.setTextSize(paramAreaSize);
        canvas.drawText(shootingParams.toString(), textStartX, bitmap.getHeight() / 2 + titleAreaSize + paramOffsetY, textPaint);
        return bitmap;
    }

}
