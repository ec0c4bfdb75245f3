/*
 * Hosts a single AudioListFragment that fills R.id.content and takes this activity's intent extras
 * as its arguments.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.audio.AudioListFragment;

public class AudioListActivity extends BaseActivity{


    public static void launch(final Activity activity, int count) {
        final Intent intent = new Intent(activity, AudioListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * The bundle becomes the intent extras and so the fragment's arguments. launch adds no extras,
     * so getExtras, and with it the fragment's arguments, is null in that case.
     */
    public static void launchWithBundle(final Activity activity, Bundle myBundle, int count) {
        final Intent intent = new Intent(activity, AudioListActivity.class);
        intent.putExtras(myBundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        listFragment = new AudioListFragment();
        listFragment.setArguments(getIntent().getExtras());
        // replace runs on every onCreate, so the container ends up holding the fragment created
        // here.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private AudioListFragment listFragment;
}
