/*
 * Bottom dialog offering two configurable action rows and a cancel button. Taps on the rows are
 * forwarded to a FollowActionListener when one is set, and every tap, on either row or on cancel,
 * then dismisses the dialog.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;

public class FollowActionDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * May stay null; taps then only dismiss the dialog.
     */
    private FollowActionListener listener;

    public void setListener(FollowActionListener listener) {
        this.listener = listener;
    }

    public FollowActionDialog(Context context) {
        super(context, R.style.popwin_anim_style);
        // contentView is inherited and must already hold the inflated layout when super returns,
        // since the click targets are looked up right here.
        contentView.findViewById(R.id.rl_one).setOnClickListener(this);
        contentView.findViewById(R.id.rl_two).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    public void setFirstOption(String action , int color){
        ViewGroup rlOne = (ViewGroup) contentView.findViewById(R.id.rl_one);
        // Expects the row's first child to be the TextView that shows the option.
        TextView textView = (TextView) rlOne.getChildAt(0);
        textView.setText(action);
        textView.setTextColor(color);
    }
    public void setSecondOption(String action , int color){
        ViewGroup twoOne = (ViewGroup)contentView.findViewById(R.id.rl_two);
        TextView textView = (TextView) twoOne.getChildAt(0);
        textView.setText(action);
        textView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_one:
                if (listener != null)
                    listener.onFirstAction();
                break;
            case R.id.rl_two:
                if (listener != null)
                    listener.onSecondAction();
                break;
            case R.id.cancel_btn:
                FollowActionDialog.this.dismiss();
                break;
        }
        // Runs after every case, so the listener callback finishes before the dialog closes.
        FollowActionDialog.this.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_select_follow_action;
    }


    public interface FollowActionListener {
        void onFirstAction();

        void onSecondAction();
    }
}
