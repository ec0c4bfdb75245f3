/*
 * Full-screen image viewer that hosts a PhotoFragment in R.id.content. Callers either open it with
 * an empty URL list or pass their own extras, which must hold a "urls" string list and may hold an
 * "imgindex" starting position. The same extras are handed on to the fragment as its arguments.
 */
package com.prinofen.fyoung.activity.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.media.PhotoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * a layer wrap of {@link com.prinofen.fyoung.media.PhotoFragment}
 */
public class BigImgActivity extends BaseActivity {

    private PhotoFragment photoFragment;

    private int imgIndex;

    /**
     * Opens the viewer with an empty "urls" list, so onCreate always finds an extras bundle with a
     * non-null list.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BigImgActivity.class);
        Bundle extras = new Bundle();
        extras.putStringArrayList("urls", new ArrayList<String>());
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void startWithExtras(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, BigImgActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimg);
        ArrayList<String> imgUrls = getIntent().getExtras().getStringArrayList("urls");
        // A missing "imgindex" falls back to 0, the first image in the list.
        imgIndex = getIntent().getExtras().getInt("imgindex", 0);
        photoFragment = PhotoFragment.newInstance(imgUrls, imgIndex);
        photoFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, photoFragment).commit();
        MobclickAgent.onEvent(self, "page_big_pic");
    }

    @Override
    public void finish() {
        // Closing goes through the base class with the default transition instead of the plain
        // finish animation.
        super.finishWithTransition(BaseInitialization.TransitionType.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
