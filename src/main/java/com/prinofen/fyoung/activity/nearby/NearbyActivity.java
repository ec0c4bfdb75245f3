/*
 * Hosts a single NearbyEventDetailFragment in the content container and passes it whatever extras
 * the launching Intent carried; the two static starters differ only in whether extras are
 * attached.
 */
package com.prinofen.fyoung.activity.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.detail.NearbyEventDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class NearbyActivity extends BaseActivity{

    private NearbyEventDetailFragment eventFragment;

    public static void start(Activity context, int fromType){
        Intent intent = new Intent(context , NearbyActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The extras become the fragment's arguments in onCreate, so the keys put here are the ones
     * the fragment can read.
     */
    public static void startWithExtras(Activity context, Bundle extras, int type){
        Intent intent = new Intent(context , NearbyActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
        // This later call replaces the zero-animation override, so the slide-in transition is what
        // plays.
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);

        eventFragment=new NearbyEventDetailFragment();
        // getExtras returns null when the activity was opened through start, so the fragment then
        // gets null arguments.
        eventFragment.setArguments(getIntent().getExtras());

        //向 content 内加载 eventFragment
        getSupportFragmentManager().beginTransaction().replace(R.id.content, eventFragment).commit();

        //友盟统计
        MobclickAgent.onEvent(this, "page_activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
