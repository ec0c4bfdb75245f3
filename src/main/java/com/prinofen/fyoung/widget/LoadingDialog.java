/*
 * A full-screen dialog over a translucent dark background. It shows either an arc progress bar
 * with a settable value or an indeterminate spinner, and showArc and showIndeterminate switch
 * between them. Both constructors build the view through initView, and the single-argument
 * constructor applies the progress_dialog style.
 */
package com.prinofen.fyoung.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.viewslib.customview.ColorArcProgressBar;

public class LoadingDialog extends Dialog {

    private ColorArcProgressBar arcProgressBar;

    private ProgressBar indeterminateBar;


    public LoadingDialog(Context context) {
        super(context, R.style.progress_dialog);
        initView();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void initView(){
        // The layout is inflated with no parent, so sizing comes from the window attributes set
        // below rather than from the root's XML layout parameters.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_publish_progress_dialog, null);
        arcProgressBar = (ColorArcProgressBar) rootView.findViewById(R.id.loading);
        indeterminateBar = (ProgressBar) rootView.findViewById(R.id.indeterminate_loading);
        setContentView(rootView);

        Window window = getWindow();
        // A translucent black background dims whatever is behind the dialog.
        window.setBackgroundDrawable(new ColorDrawable(0x40000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is asked to fill the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Touches outside do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }


    public void setProgress(int progress) {
        // The value is passed straight to the arc bar with no range check here.
        arcProgressBar.setCurrentValues(progress);
    }



    public void showIndeterminate() {
        // Using GONE rather than INVISIBLE means only one indicator takes up layout space.
        arcProgressBar.setVisibility(View.GONE);
        indeterminateBar.setVisibility(View.VISIBLE);
    }


    public void showArc(){
        arcProgressBar.setVisibility(View.VISIBLE);
        indeterminateBar.setVisibility(View.GONE);
    }

}
