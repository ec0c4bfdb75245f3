/*
 * Builds and immediately shows two custom dialogs from app layouts: a loading dialog with a
 * spinning icon and a confirm dialog with cancel and ensure buttons, plus a plain
 * AlertDialog.Builder factory. Each create method shows its dialog itself and returns it, so the
 * caller keeps the reference only to dismiss it later.
 */
package com.prinofen.fyoung.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;

/**弹窗辅助类
 */
public class DialogHelper {
    /**
     * A LinearInterpolator makes the icon turn at a constant speed, and the dismiss listener
     * clears the animation from the captured ImageView. Only outside touches are blocked from
     * cancelling; the back key can still cancel, which also runs onDismiss.
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_loading, null);
        final ImageView loadingIcon = (ImageView) v.findViewById(R.id.iv_loading);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        Dialog loadingDialog = new Dialog(context, R.style.CommonLoadingShadeDialog);
        loadingDialog.setContentView(v);// 设置布局

        //播放加载动画
        loadingIcon.startAnimation(animation);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingIcon.clearAnimation();
            }
        });
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Cancel only dismisses. Ensure calls the listener, which may be null, before dismissing, so
     * onConfirm runs while the dialog is still showing.
     */
    public static Dialog createConfirmDialog(Context context, final ConfirmListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_logout_dialog, null);

        final TextView cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        final TextView ensureView = (TextView) v.findViewById(R.id.tv_ensure);
        final Dialog confirmDialog = new Dialog(context, R.style.CommonDialog);
        confirmDialog.setContentView(v);

        confirmDialog.setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onConfirm();
                }
                confirmDialog.dismiss();
            }
        });

        // The window is sized to 230 by 100 dp, converted to pixels, after setContentView and
        // before show.
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = CommonUtils.dipToPx(context, 230.0F);
        lp.height = CommonUtils.dipToPx(context, 100.0F);
        dialogWindow.setAttributes(lp);

        confirmDialog.show();
        return confirmDialog;
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
