/*
 * Holds up to six characters in a fixed array filled from the front, with length counting the
 * filled slots; appendCode adds, onEditKeyDown removes the last, and each change redraws. onDraw
 * splits the width into six equal boxes and centres each character in its box. Reaching six
 * characters hands a copy of the array to the listener.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a six-character code in six boxes. CodeInputEdit forwards the typed characters, backspace,
 * touches and focus here; once all six are in, the CodeReadyListener gets the code.
 */
public class CodeInput extends View {

    private static final int CODE_LENGTH = 6;

    public interface CodeReadyListener {
        void onCodeReady(Character[] code);
    }

    /**
     * Slots at index length and beyond are null, which onDraw skips.
     */
    private final Character[] code = new Character[CODE_LENGTH];
    private int length;
    private boolean focused;
    private CodeReadyListener codeReadyListener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CodeInput(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void appendCode(String input) {
        // Characters past the sixth are dropped, e.g. appending "1234567" to an empty code stores
        // 123456.
        for (int i = 0; i < input.length() && length < CODE_LENGTH; i++) {
            code[length++] = input.charAt(i);
        }
        invalidate();
        // The check is on length only, so any append made while full, even of an empty string,
        // calls the listener again.
        if (length == CODE_LENGTH && codeReadyListener != null) {
            codeReadyListener.onCodeReady(getCode());
        }
    }

    public Character[] getCode() {
        return code.clone();
    }

    public void setCodeReadyListener(CodeReadyListener codeReadyListener) {
        this.codeReadyListener = codeReadyListener;
    }

    public void onEditKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && length > 0) {
            // Clears the last filled slot and shrinks length; at zero the key is ignored.
            code[--length] = null;
            invalidate();
        }
    }

    public void onEditFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        this.focused = focused;
        invalidate();
    }

    public void onEditTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float boxWidth = getWidth() / (float) CODE_LENGTH;
        // Shifts the baseline by half of ascent plus descent so the glyphs sit vertically centred
        // in the box.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            // The box that takes the next character stands out while the edit has focus.
            boxPaint.setColor(focused && i == length ? Color.BLUE : Color.GRAY);
            float left = i * boxWidth;
            // Inset by 4px on each side so neighbouring boxes leave a gap, e.g. width 600 gives
            // 100px boxes drawn 92px wide.
            canvas.drawRect(left + 4, 4, left + boxWidth - 4, getHeight() - 4, boxPaint);
            if (code[i] != null) {
                canvas.drawText(String.valueOf(code[i]), left + boxWidth / 2f, baseline, textPaint);
            }
        }
    }
}
