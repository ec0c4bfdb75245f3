/*
 * Hosts a ClubFeedDetailFragment that receives the launching intent's extras as its arguments.
 * Back presses are first offered to the fragment's reply bar. When the activity was opened from an
 * audio detail screen, finishing posts a CountHolder on the default EventBus carrying that
 * screen's hash code, and then leaves with the default transition.
 */
package com.prinofen.fyoung.activity.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.feed.holder.CountHolder;
import com.prinofen.fyoung.fragment.detail.ClubFeedDetailFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ClubFeedDetailActivity extends BaseActivity {

    private ClubFeedDetailFragment detailFragment;

    /**
     * Starts the detail with no extras, so getExtras() returns null and the fragment gets a null
     * argument bundle.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ClubFeedDetailActivity.class);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void startWithExtras(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ClubFeedDetailActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        detailFragment = new ClubFeedDetailFragment();
        detailFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, detailFragment)
                .commit();
        MobclickAgent.onEvent(self, "page_club");
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when hideReplyBar() returns true; a false result consumes the
        // back press and leaves the screen open.
        if (detailFragment.hideReplyBar()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Both extras have defaults: without the flag nothing is posted, and a missing hash code
        // would post 0.
        if (getIntent().getBooleanExtra("fromAudioDetailFragment", false)) {
            EventBus.getDefault().post(
                    new CountHolder(getIntent().getIntExtra("audioDetailHashCode", 0)));
        }
        super.finishWithTransition(BaseInitialization.TransitionType.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
