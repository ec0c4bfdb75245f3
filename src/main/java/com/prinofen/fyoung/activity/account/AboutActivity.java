/*
 * A static start helper opens this screen with a push-left transition. onCreate sets the layout
 * and wires the back button, and a click on it finishes the activity.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;

/**
 * The help page that mine's "help and feedback" entry opens: a title bar and the help text.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
        // Called after startActivity, so the transition applies to this opening.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view wired to this listener.
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }
}
