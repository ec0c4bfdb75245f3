package com.prinofen.fyoung.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.AudioFragment;

public class AudioActivity extends BaseActivity implements View.OnClickListener {

    private AudioFragment audioFragment;

    /**
     * overridePendingTransition has to follow startActivity, or the push animation is not applied
     * to this transition.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,AudioActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_audio);
        audioFragment = new AudioFragment();
        // The intent extras become the fragment's arguments; after start() there are no extras, so
        // the fragment gets null arguments.
        audioFragment.setArguments(getIntent().getExtras());
        // Using replace rather than add keeps a single fragment in R.id.content when onCreate runs
        // again after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,audioFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
