/*
 * Shows an audio detail screen by hosting an AudioDetailFragment in R.id.content, with the
 * launching intent's extras as its arguments. Both static launchers store an int hash code under
 * "audioDetailHashCode". The bundle variant also copies a caller bundle, sets an
 * "AudioDetailFragment" flag and plays a slide-in transition. Back presses go to the fragment
 * before the default handling.
 */
package com.prinofen.fyoung.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.detail.AudioDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class AudioDetailActivity extends BaseActivity {

    private AudioDetailFragment audioDetailFragment;

    /**
     * The lighter launcher: it passes only the hash code, with no flag, no extra bundle and the
     * default transition.
     */
    public static void startDetail(Context context, int feedObjHashCode) {
        Intent intent = new Intent(context, AudioDetailActivity.class);
        intent.putExtra("audioDetailHashCode", feedObjHashCode);
        context.startActivity(intent);

    }

    public static void startDetailWithBundle(Activity activity, Bundle bundle,
                                             int feedObjHashCode) {
        Intent intent = new Intent(activity, AudioDetailActivity.class);
        // The bundle is copied first, so any of its keys named "AudioDetailFragment" or
        // "audioDetailHashCode" are overwritten by the two puts that follow.
        intent.putExtras(bundle);
        intent.putExtra("AudioDetailFragment", true);
        intent.putExtra("audioDetailHashCode", feedObjHashCode);
        activity.startActivity(intent);
        // The transition must be set right after startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        audioDetailFragment = new AudioDetailFragment();
        // The intent extras, including the feed hash code, become the fragment's arguments.
        audioDetailFragment.setArguments(getIntent().getExtras());

        // replace removes whatever fragment already sits in R.id.content before adding this new
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, audioDetailFragment)
                .commit();

        // Logs a "page_audio" event through Umeng analytics once per onCreate.
        MobclickAgent.onEvent(self, "page_audio");

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when hideReplyBar returns true; when it returns false
        // the press is used up here.
        if (audioDetailFragment.hideReplyBar()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
