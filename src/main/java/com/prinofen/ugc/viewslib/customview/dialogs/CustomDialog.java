/*
 * A centered dialog inflated from layout_customdialog, with an optional title, a message or
 * replacement content, and left and right buttons. The constructor inflates the view, sizes the
 * window to full width with side padding and binds both buttons once. The chained setters then
 * fill in text and store the click listeners in fields, which the bound handlers read at click
 * time. Each button dismisses the dialog first and then calls its listener if one is set. Every
 * view lookup is null-checked, so if the layout lacks an id, the matching setter does nothing.
 */
package com.prinofen.ugc.viewslib.customview.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.ugc.viewslib.R;

/**
 * 自定义简单对话框，可以添加title, message, 2个buttons
 */
public class CustomDialog extends Dialog {

    Context context;
    View contentView;

    /**
     * The click handlers read these fields when clicked, so listeners set after construction still
     * apply. While a field is null, its button only dismisses the dialog.
     */
    View.OnClickListener leftClickListener, rightClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_customdialog, null);
        setContentView(contentView);
        Window window = getWindow();
        int paddingLR = context.getResources().getDimensionPixelOffset(R.dimen.dialog_padding);
        int paddingTB = context.getResources().getDimensionPixelOffset(R.dimen.dialog_padding);
        // Both horizontal paddings come from dialog_padding. With MATCH_PARENT width this leaves
        // that gap on the left and right, and the vertical padding is 0.
        window.getDecorView().setPadding(paddingLR, 0, paddingTB, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        bindButtonListeners();
    }

    private void bindButtonListeners() {
        // contentView is always set by initView before this runs, so the check only guards the
        // lookups.
        if (contentView != null) {
            TextView leftBtnView = (TextView) contentView.findViewById(R.id.leftBtn);
            if (leftBtnView != null) {
                leftBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                        if (leftClickListener != null) {
                            leftClickListener.onClick(v);
                        }
                    }
                });
            }
            View rightBtnView = contentView.findViewById(R.id.rightBtn);
            if (rightBtnView != null) {
                rightBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                        if (rightClickListener != null) {
                            rightClickListener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    public CustomDialog setContent(View customContent) {
        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        if (contentLayout != null && customContent != null) {
            // A null custom view leaves the current content as it is; otherwise all children are
            // replaced by the new view.
            contentLayout.removeAllViews();
            contentLayout.addView(customContent);
        }
        return this;
    }

    public CustomDialog setTitleRes(int titleRes) {
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(titleRes);
            // Setting a title also makes the title view visible.
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setTitleText(String title) {
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setMessageRes(int messageRes) {
        TextView textView = ((TextView) contentView.findViewById(R.id.message));
        if (textView != null) {
            // Unlike the title setters, this does not change the message view's visibility.
            textView.setText(messageRes);
        }
        return this;
    }

    public CustomDialog setMessageText(String message) {
        TextView textView = ((TextView) contentView.findViewById(R.id.message));
        if (textView != null) {
            textView.setText(message);
        }
        return this;
    }

    public CustomDialog setTextGravity(int textGravity) {
        TextView textView1 = ((TextView) contentView.findViewById(R.id.title));
        if (textView1 != null) {
            textView1.setGravity(textGravity);
        }
        TextView textView2 = ((TextView) contentView.findViewById(R.id.message));
        if (textView2 != null) {
            textView2.setGravity(textGravity);
        }

        LinearLayout view = (LinearLayout) contentView.findViewById(R.id.content_layout);
        if (view != null) {
            // The same gravity is also applied to the content container, so a view set through
            // setContent lines up with the text.
            view.setGravity(textGravity);
        }
        return this;
    }

    public CustomDialog setLeftButton(String leftBtn, View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        TextView leftBtnView = (TextView) contentView.findViewById(R.id.leftBtn);
        if (leftBtnView != null) {
            // The button is made visible even when the label is empty. A null or empty label keeps
            // the layout's text, and the listener is stored even if it is null.
            leftBtnView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(leftBtn)) {
                leftBtnView.setText(leftBtn);
            }
        }
        return this;
    }

    public CustomDialog setRightButton(String rightBtn, View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        TextView rightBtnView = (TextView) contentView.findViewById(R.id.rightBtn);
        if (rightBtnView != null) {
            rightBtnView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rightBtn)) {
                rightBtnView.setText(rightBtn);
            }
        }
        return this;
    }

    public CustomDialog hideRightButton(){
        View view =  contentView.findViewById(R.id.rightBtn);
        if(view!=null){
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public CustomDialog hideLeftButton(){
        View view =  contentView.findViewById(R.id.leftBtn);
        if(view!=null){
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }
}
