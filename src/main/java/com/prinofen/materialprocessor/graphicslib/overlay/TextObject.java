/*
 * Renders its text into the inherited bitmap, one row per line, so drawing, corners and hit tests
 * come from ImageObject. Both constructors call commit, so the bitmap exists from the start; the
 * setters only change fields and need a later commit to show.
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * A text laid over the picture: the text is drawn into the object's bitmap, redrawn by commit.
 */
public class TextObject extends ImageObject implements Serializable {

    private String text;
    private float textSize = 48;
    private int color = Color.WHITE;

    public TextObject(Context context, String text, int x, int y, Bitmap rotateBm, Bitmap deleteBm) {
        super(null, x, y, rotateBm, deleteBm);
        isTextObject = true;
        this.text = text;
        commit();
    }

    public TextObject(Context context, TextParams params, int x, int y, Bitmap rotateBm, Bitmap deleteBm) {
        super(null, x, y, rotateBm, deleteBm);
        isTextObject = true;
        this.text = params.text;
        this.textSize = params.textSize;
        this.color = params.color;
        commit();
    }

    /**
     * Redraws the bitmap from the text, size and colour.
     */
    public void commit() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        // split drops trailing empty strings, so "a\n" draws one line; an empty text still gives
        // one empty line.
        String[] lines = text.split("\n");
        // Starting at 1 keeps the bitmap at least one pixel wide, which createBitmap requires.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, e.g. ascent -44 and descent 12 give 56 per line, so three lines make
        // a 168-pixel-tall bitmap.
        float lineHeight = fm.descent - fm.ascent;
        Bitmap bm = Bitmap.createBitmap((int) Math.ceil(width), Math.max(1, (int) Math.ceil(lineHeight * lines.length)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        for (int i = 0; i < lines.length; i++) {
            // Baseline minus ascent puts the top of line i at i * lineHeight.
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        // A new size shifts the corners, while the centre point stays put.
        srcBm = bm;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * What a new text is made of.
     */
    public static class TextParams implements Serializable {
        public final String text;
        public final float textSize;
        public final int color;

        public TextParams(String text, float textSize, int color) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
        }
    }
}
