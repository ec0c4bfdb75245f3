/*
 * A Toast subclass whose view is inflated from layout_toptoast and stretched across the top edge
 * of the screen, with an icon and a centered multi-line message. Each static factory builds a
 * fresh instance, sets the text, optionally colors the background by type, sets the duration and
 * returns the toast without showing it. The constructor must run initView before any setText call,
 * because setText writes straight into messageView.
 */
package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.viewslib.R;

public class TopToast extends Toast {

    /**
     * Codes read by applyType; any other value leaves the layout's own background.
     */
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAIL = -1;
    private TextView messageView;
    private ImageView iconView;
    private String defaultMessage = "未知错误，请重试！";
    private Context context;

    //默认加载布局
    public TopToast(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    //自定义加载布局
    public TopToast(Context context, String defaultMessage) {
        super(context);
        this.context = context;
        this.defaultMessage = TextUtils.isEmpty(defaultMessage) ? "未知错误，请重试！" : defaultMessage;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toptoast, null);
        iconView = (ImageView) view.findViewById(R.id.icon);
        messageView = (TextView) view.findViewById(R.id.message);
        messageView.setSingleLine(false);
        messageView.setGravity(Gravity.CENTER);

        setView(view);

        // FILL_HORIZONTAL with TOP spans the full width at the top edge, and zero offsets and
        // margins keep it flush with the screen.
        setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        setMargin(0, 0);
    }

    @Override
    public void setText(CharSequence s) {
        // A null message is ignored, so the layout's own text stays.
        if (s != null){
            messageView.setText(s);
        }
    }

    @Override
    public void setText(@StringRes int resId) {
        messageView.setText(resId);
    }

    //type 的类型为正常或者异常
    private void applyType(int type) {
        // Finds toast_layout inside the view set by initView; the switch has no default branch, so
        // an unknown type changes nothing.
        View root = getView().findViewById(R.id.toast_layout);
        switch (type) {
            case TYPE_FAIL:
                root.setBackgroundColor(AppContextHolder.ResourceLookup.getColor(R.color.toast_for_fail));
                break;
            case TYPE_SUCCESS:
                root.setBackgroundColor(AppContextHolder.ResourceLookup.getColor(R.color.toast_for_success));
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static Toast makeTopToast(Context context, CharSequence message, int duration) {
        TopToast topToast = new TopToast(context);
        topToast.setText(message);
        topToast.setDuration(duration);
        return topToast;
    }

    public static Toast makeTopToastRes(Context context, @StringRes int resid, int duration) {
        TopToast topToast = new TopToast(context);
        topToast.setText(resid);
        topToast.setDuration(duration);
        return topToast;
    }

    public static Toast makeTypedTopToast(Context context, int type, CharSequence message, int duration) {
        TopToast topToast = new TopToast(context);
        topToast.setText(message);
        // Only this factory applies a type, after the text is set; the other two factories keep
        // the default background.
        topToast.applyType(type);
        topToast.setDuration(duration);
        return topToast;
    }

}
