package com.prinofen.fyoung.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;

/**
 * Dialog with a title, a message, a text input and two buttons, built through the nested Builder.
 * The Builder's setters store texts and listeners. create() inflates the layout, fills the views
 * from those values and wires the buttons. The negative button cancels the dialog unless a
 * NegativeListener is set. The positive button hands the typed text to the PositiveListener. Once
 * a listener is set, closing the dialog is left to it.
 */
public class QaPublishDialog extends Dialog {

    public QaPublishDialog(Context context) {
        super(context);
    }

    public QaPublishDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected QaPublishDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 确定按钮监听者
     *
     * @see QaPublishDialog
     */
    public interface PositiveListener {
        /**
         * 当用户点击完成的时候回调这个方法
         *
         * @param dialog 要关闭的Dialog
         */
        public void onPositiveClick(QaPublishDialog dialog, String input);

    }

    /**
     * 取消按钮监听者
     *
     * @see QaPublishDialog
     */
    public interface NegativeListener {
        /**
         * Called in place of the default cancel when a listener is set.
         */
        public void onNegativeClick(QaPublishDialog dialog);

    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeText;

        /**
         * Reads the input of the most recently created dialog, since create() reassigns inputView
         * each time. Returns "" before create() has run.
         */
        public String getInputText() {
            if (inputView != null) {
                return inputView.getText().toString();
            }
            return "";
        }

        private String positiveText;
        private String extraText;
        /**
         * Filled by create() and replaced on each later call.
         */
        private TextView titleView;
        private TextView messageView;
        private Button negativeButton;
        private Button positiveButton;
        private EditText inputView;

        private NegativeListener negativeListener;
        private PositiveListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置对话框标题
         */
        public Builder setTitle(String title) {
            // null falls back to a default title. A title that is never set stays null.
            if (title == null)
                this.title = "提醒";
            else
                this.title = title;
            return this;
        }

        /**
         * 设置对话框主体文本
         */
        public Builder setMessage(String message) {
            if (message == null)
                this.message = "您没有填写提示信息哦";
            else
                this.message = message;
            return this;
        }

        /**
         * 设置取消按钮文本以及监听者
         */
        public Builder setNegativeButton(String text, NegativeListener listener) {
            if (text == null)
                this.negativeText = "取消";
            else
                this.negativeText = text;
            // Stored even when null; a null listener selects the built-in cancel in create().
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置确定按钮文本以及监听者
         */
        public Builder setPositiveButton(String text, PositiveListener listener) {
            if (text == null)
                this.positiveText = "确定";
            else
                this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 创建对话框
         *
         * @return 创建的dialog
         */
        public QaPublishDialog create() {
            // Each call builds a new dialog from the Builder's current values. The Builder's view
            // fields then point at the newest one.
            final QaPublishDialog dialog = new QaPublishDialog(context);
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.diglog_fm_qa_publish, null);
            // Must come before setContentView, since Android rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // 初始化控件
            titleView = (TextView) layout.findViewById(R.id.tv_title_custom_dialog);
            messageView = (TextView) layout.findViewById(R.id.tv_message_custom_dialog);
            negativeButton = (Button) layout.findViewById(R.id.btn_negative_custom_dialog);
            positiveButton = (Button) layout.findViewById(R.id.btn_positive_custom_dialog);
            inputView = (EditText) layout.findViewById(R.id.input);
            // Final local copy captured by the positive handler, so a click reads this dialog's
            // input even if a later create() reassigns inputView.
            final EditText dialogInput = inputView;
            titleView.setText(title);
            messageView.setText(message);
            negativeButton.setText(negativeText);
            positiveButton.setText(positiveText);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 绑定监听事件
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the dialog is cancelled, which also fires any
                    // OnCancelListener.
                    if (negativeListener != null) {
                        negativeListener.onNegativeClick(dialog);
                    } else {
                        dialog.cancel();
                    }
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // positiveListener is read when the button is clicked, not when create() runs.
                    // The click does not close the dialog by itself.
                    positiveListener.onPositiveClick(dialog, dialogInput.getText().toString());
                }
            });
            return dialog;
        }
    }
}
