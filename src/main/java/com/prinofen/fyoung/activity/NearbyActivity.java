/*
 * Shows a NearFragment full-screen. The static start helpers launch the activity with a slide-left
 * transition. onCreate passes the launching intent's extras to the fragment as its arguments and
 * places it in the R.id.content container of the detail layout.
 */
package com.prinofen.fyoung.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.NearFragment;

public class NearbyActivity extends BaseActivity {

    private NearFragment nearFragment;


    /**
     * Launches with no extras, so the fragment receives no argument bundle from getExtras.
     */
    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, NearbyActivity.class));
        ctx.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 启动方法, 可以传递参数
     */
    public static void startWithArgs(Activity pCtx, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(pCtx, NearbyActivity.class);
        // These extras become the fragment's arguments in onCreate, so keys put here are what
        // NearFragment reads.
        intent.putExtras(pBundle);
        pCtx.startActivity(intent);
        pCtx.overridePendingTransition(0, 0);
        pCtx.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_detail);

        nearFragment = new NearFragment();
        // Arguments must be set before the fragment is committed, while it is still unattached.
        nearFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, nearFragment).commit();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
