/*
 * Base activity that wraps subclass content in a shared title bar. bindListeners inflates
 * getContentLayoutRes into the main_content container and then looks up the bar's views, so the
 * title, left and right setters work only after bindListeners has run. Taps on the left and right
 * items are routed to onBackClicked and onRightClicked, and by default the left item closes the
 * activity.
 */
package com.prinofen.fyoung.commonbase.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.util.ViewStyleUtils;

public abstract class IBaseTitleActivity extends IBaseActivity{

    private TextView rightView;
    private TextView titleView;
    private TextView leftView;
    private RelativeLayout titleBar;

    @Override
    protected int getContentLayoutId() {
        return R.layout.base_title_activity;
    }

    @Override
    public void bindListeners() {
        LinearLayout mcl = (LinearLayout) findViewById(R.id.main_content);
        // Removing the container background lets whatever is behind the activity show through when
        // a subclass opts in.
        if (hasTransparentBackground()) {
            mcl.setBackground(null);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then added with match-parent params so it fills the container.
        View contentView = inflater.inflate(getContentLayoutRes(), null);
        mcl.addView( contentView ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initTitleViews();
    }


//  set the view and attach listeners
    public void initTitleViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setOnClickListener(this);
        leftView = (TextView) findViewById(R.id.tv_left);
        leftView.setOnClickListener(this);
        // The left item shows the backward_black drawable as its icon; setLeftVisibility can hide
        // it.
        ViewStyleUtils.setTextViewIcon(this, leftView, R.drawable.backward_black,0);
    }

    public void setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                onBackClicked();
                break;
            case R.id.tv_right:
                onRightClicked();
                break;
        }
        // The base class's onClick still runs for every click, after the title-bar cases.
        super.onClick(v);
    }

    /**
     * Requires initTitleViews to have run, since titleView is null before that.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightIcon(int icon) {
       ViewStyleUtils.setTextViewIcon(this, rightView, icon, 0);
    }

    public void setRightText(String rightText) {
        rightView.setText(rightText);
    }

   protected void onRightClicked(){

   }

   protected void onBackClicked(){
       finish();
   }

   /**
    * Layout for the screen body, which bindListeners inflates into main_content.
    */
   protected abstract int getContentLayoutRes();

   public boolean hasTransparentBackground() {
        return false;
    }

}
