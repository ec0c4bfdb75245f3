package com.prinofen.fyoung.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.ClubFeedFragment;

public class ClubActivity extends BaseActivity {
    private ClubFeedFragment clubFeedFragment;
    public static void start(Activity activity){
        Intent intent = new Intent(activity,ClubActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The bundle becomes the intent extras, which onCreate forwards to ClubFeedFragment as its
     * arguments.
     */
    public static void startWithBundle(Activity activity, Bundle bundle, int requestId) {
        Intent intent = new Intent(activity, ClubActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        // The last call before the transition runs is the one applied, so this screen slides in
        // the same way as with start().
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail);
        clubFeedFragment = new ClubFeedFragment();
        // Arguments are whatever extras the intent carried; they are null when the activity was
        // opened through start().
        clubFeedFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content,clubFeedFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
