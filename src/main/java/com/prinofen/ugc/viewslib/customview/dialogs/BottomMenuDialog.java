/*
 * A dialog that slides up from the bottom, with a full-width stack of menu rows above a cancel
 * button. Callers chain setCancelListener, addMenuItems, addIndexMenuItems or addCustomView on the
 * instance and then show it. Rows are appended to menuLayout in call order, while custom views are
 * inserted at the top. Tapping a row reports its index and value to the listener and dismisses the
 * dialog. The cancel button and the back key both reach cancelListener.
 */
package com.prinofen.ugc.viewslib.customview.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.ugc.viewslib.R;

/**
 * Menu对话框，底部弹起的dialog
 */
public class BottomMenuDialog extends Dialog {

    private Context context;
    /**
     * May be null; it is called by the cancel button after dismissal and by the back key.
     */
    private View.OnClickListener cancelListener;
    private LinearLayout menuLayout;

    public BottomMenuDialog(Context context) {
        super(context, R.style.bottom_menu_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_menu_dialog_layout, null); //do not need root (LayoutParams)
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and wrap-content height, together with bottom gravity, make the window sit as
        // a sheet along the bottom edge. The attributes only take effect once written back through
        // setAttributes.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);

        menuLayout = (LinearLayout) contentView.findViewById(R.id.menuLayout);

        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is notified.
                BottomMenuDialog.this.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key reports to cancelListener with the cancel button as the view, and the
        // superclass handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(cancelListener != null){
                cancelListener.onClick(findViewById(R.id.cancel_btn));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public BottomMenuDialog withDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public BottomMenuDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public BottomMenuDialog addCustomView(View v){
        // Index 0 places each custom view above the existing rows, so the custom view added last
        // ends up first.
        menuLayout.addView(v, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public BottomMenuDialog addMenuItems(final String[] items, final OnStringItemClickListener listener) {
        // A null or empty array adds nothing and returns the dialog unchanged.
        if (null != items && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.bottom_menu_dialog_layout_item, null);
                ((TextView) itemView.findViewById(R.id.name)).setText(items[i]);
                // The loop index is stored as the tag and read back on click. For example, tapping
                // the third row of {"A","B","C"} calls onItemClick(2, "C").
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        listener.onItemClick(position, items[position]);
                        BottomMenuDialog.this.dismiss();
                    }
                });
                menuLayout.addView(itemView);
            }
        }
        return this;
    }

    public BottomMenuDialog addIndexMenuItems(final int[] items, final OnIntItemClickListener listener) {
        if (null != items && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.bottom_menu_dialog_layout_item, null);
                ((TextView) itemView.findViewById(R.id.name)).setText(items[i]);
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        listener.onItemClick(position, items[position]);
                        BottomMenuDialog.this.dismiss();
                    }
                });
                menuLayout.addView(itemView);
            }
        }
        return this;
    }

    public interface OnStringItemClickListener {
        void onItemClick(int position, String message);
    }

    public interface OnIntItemClickListener {
        void onItemClick(int position, int menuItemResourceId);
    }
}
