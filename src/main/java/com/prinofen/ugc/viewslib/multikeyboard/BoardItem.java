package com.prinofen.ugc.viewslib.multikeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prinofen.fyoung.R;

/**
 * One board of a BoardLayout (a keyboard, an emoji panel...). It names, with the attribute
 * relevanceItemBtnId, the button of the BtnLayout that switches it on.
 */
public class BoardItem extends FrameLayout {

    private int relevanceItemBtnId;

    public BoardItem(Context context) {
        this(context, null);
    }

    public BoardItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoardItem);
        relevanceItemBtnId = a.getResourceId(R.styleable.BoardItem_relevanceItemBtnId, 0);
        a.recycle();
    }

    public int getRelevanceItemBtnId() {
        return relevanceItemBtnId;
    }

    /**
     * The height the board asks for in its layout params, which the BoardLayout takes on.
     */
    public int getLayoutHeight() {
        return getLayoutParams().height;
    }
}
