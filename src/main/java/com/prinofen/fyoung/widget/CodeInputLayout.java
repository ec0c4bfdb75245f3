/*
 * Builds a code-entry widget by stacking a transparent, cursorless CodeInputEdit on top of a
 * CodeInput, both filling the frame. Because the edit is added second it sits above and receives
 * taps, focus and keystrokes, which it forwards to the CodeInput it is linked to in init. Listener
 * setup and code reads are passed straight to the inner views.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeInputLayout extends FrameLayout {
    private CodeInput codeInput;
    private CodeInputEdit codeEdit;

    public CodeInputLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CodeInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CodeInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CodeInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Added first so the edit added later is drawn over it and gets touch events first; -1 is
        // MATCH_PARENT for both sizes.
        codeInput = new CodeInput(context);
        addView(codeInput, new LayoutParams(-1, -1));
        codeEdit = new CodeInputEdit(context);
        codeEdit.setCodeInput(codeInput);
        // No background and no cursor, so only the CodeInput beneath is visible.
        ViewCompat.setBackground(codeEdit, new ColorDrawable(Color.TRANSPARENT));
        codeEdit.setCursorVisible(false);
        // Requests a numeric keyboard; the edit's own filter still decides which characters are
        // passed on.
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(codeEdit, -1, -1);
    }

    /**
     * Attaches the listener to the inner edit, since that view, not this layout, is the one that
     * takes focus.
     */
    public void setOnFocusChangeListener_(OnFocusChangeListener listener) {
        if (codeEdit != null) {
            codeEdit.setOnFocusChangeListener(listener);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setCodeReadyListener(CodeInput.CodeReadyListener codeReadyListener) {
        if (codeInput != null) {
            codeInput.setCodeReadyListener(codeReadyListener);
        }
    }

    /**
     * codeInput is created in every constructor, so no null check is needed after construction.
     */
    public Character[] getCode(){
        return codeInput.getCode();
    }

}
