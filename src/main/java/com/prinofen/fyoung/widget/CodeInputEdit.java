/*
 * Captures code characters typed or pasted into an edit text and hands each accepted chunk to a
 * CodeInput, so the edit's own text stays empty. Focus changes, touches and key presses are also
 * passed to the attached CodeInput before default handling; until setCodeInput is called nothing
 * is forwarded and all input is still discarded.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class CodeInputEdit extends AppCompatEditText {

    /**
     * Set by the owning layout; every forwarding step checks it for null first.
     */
    private CodeInput codeInput;

    public CodeInputEdit(Context context) {
        super(context);
        initFilters(context);
    }

    public CodeInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters(context);
    }

    public CodeInputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters(context);
    }

    private void initFilters(Context context){
        // Filters run in order, so LengthFilter trims first: an 8-character paste reaches the
        // second filter as its first 6 characters. The second filter always returns an empty
        // string, so nothing is ever inserted and the limit applies to each chunk, not to a
        // running total.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (codeInput == null) return "";
                // Deletions arrive with an empty source and are dropped without calling
                // appendCode.
                if (TextUtils.isEmpty(source)) { //backspace
                    return "";
                }
                String input = source.toString();
                if (isValidCode(input)){
                    //append
                    codeInput.appendCode(input);
                }
                return "";
            }
        }});
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (codeInput != null) codeInput.onEditFocusChanged(focused,direction,previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (codeInput != null) codeInput.onEditTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setCodeInput(CodeInput codeInput) {
        this.codeInput = codeInput;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (codeInput != null) codeInput.onEditKeyDown(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts only non-empty runs of ASCII letters and digits: "a1B" passes, while "12-4" fails
     * and the whole chunk is discarded, not just the dash.
     */
    public boolean isValidCode(String code){
        if (TextUtils.isEmpty(code)){
            return false;
        }
        return code.matches("^[0-9A-Za-z]*$");
    }
}
