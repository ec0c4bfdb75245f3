/*
 * Hosts AudioMYFragment as the order list, passing the launch intent's extras on as its arguments.
 */
package com.prinofen.fyoung.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.audio.AudioMYFragment;

/**
 * 我的订单
 */

public class OrderListActivity extends BaseActivity {

    private AudioMYFragment orderFragment;

    public static void start(Activity activity) {
        // Launched with no extras, so getExtras returns null and the fragment gets null arguments
        // when started this way.
        activity.startActivity(new Intent(activity, OrderListActivity.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        orderFragment = new AudioMYFragment();
        orderFragment.setArguments(this.getIntent().getExtras());
        // replace swaps the fragment into the R.id.content container, removing any fragment
        // already there.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, orderFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
