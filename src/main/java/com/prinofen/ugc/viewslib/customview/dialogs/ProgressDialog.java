/*
 * A fixed-size dialog showing a message from layout_progress_dialog, sized by
 * progress_dialog_width and progress_dialog_height, that touches outside do not close. setMessage
 * and setButtonClickListener can be chained before show, which shows the dialog only when it is
 * not already visible and swallows exceptions. The progress value is only stored and returned;
 * nothing in this class draws it. create builds a non-cancelable instance with a translucent
 * window background.
 */
package com.prinofen.ugc.viewslib.customview.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.viewslib.R;

/**
 * 功能介绍：对话框
 * 尺寸取自 progress_dialog_width / progress_dialog_height
 */
public class ProgressDialog extends Dialog {

    Context context;
    int progress;
    TextView messageView;
    private View rootView;

    public ProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        initView();
    }

    /**
     * Takes a caller-chosen theme instead of progress_dialog; the same view setup runs.
     */
    public ProgressDialog(Context context, int progressDialogStyle) {
        super(context, progressDialogStyle);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this before returning, so messageView is already set when setMessage
     * runs.
     */
    protected void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        messageView = (TextView) rootView.findViewById(R.id.message);
        setContentView(rootView);
        Window window = getWindow();

        int with = context.getResources().getDimensionPixelOffset(R.dimen.progress_dialog_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.progress_dialog_height);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = with;
        params.height = height;
        // The sizes are pixel values from the dimension resources. For example, a width resolving
        // to 120 gives a window 120 px wide.
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialog setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
        return this;
    }

    public ProgressDialog setButtonClickListener(int cancelButtonId, View.OnClickListener onClickListener) {
        // The id is looked up across the whole window, so any view in the layout can be wired up;
        // an id that is not found does nothing.
        View cancelBtnView = getWindow().findViewById(cancelButtonId);
        if (cancelBtnView != null) {
            cancelBtnView.setOnClickListener(onClickListener);
        }
        return this;
    }

    @Override
    public void show() {
        try {
            // A dialog that is already visible is not shown again. Any exception thrown while
            // showing is printed rather than propagated.
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 目前不做任何处理
     */
    public void setProgressStyle(int progressStyle) {
    }

    public int getProgress() {
        return progress;
    }

    /**
     * @return 全屏、半透明背景、不可取消的ProgressDialog
     */
    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The back key cannot dismiss this dialog, and initView already blocks closing by outside
        // touches, so only code can close it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The translucent_40p color replaces the window's background.
        ColorDrawable cd = new ColorDrawable(AppContextHolder.ResourceLookup.getColor(R.color.translucent_40p));
        window.setBackgroundDrawable(cd);

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return dialog;
    }

}
