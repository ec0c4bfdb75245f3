/*
 * Shows two audio lists under a pair of tab buttons: a category fragment in R.id.content_type and
 * a subject fragment in R.id.content_theme. Both fragments get this activity's intent extras as
 * arguments. onCreate shows the category list first, and the subject fragment is added only when
 * its button is first tapped. onClick redraws the two button backgrounds to mark the chosen tab
 * and calls switchFragment, which hides one fragment and shows or adds the other.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.audio.AudioCategoryFragment;
import com.prinofen.fyoung.fragment.audio.AudioSubjectFragment;

public class AudioCategoryActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context, int count) {
        final Intent intent = new Intent(context, AudioCategoryActivity.class);
        context.startActivity(intent);
    }
    public static void launchWithBundle(final Activity activity, Bundle myBundle, int count) {
        final Intent intent = new Intent(activity, AudioCategoryActivity.class);
        intent.putExtras(myBundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_category);

        subjectFragment = new AudioSubjectFragment();
        subjectFragment.setArguments(getIntent().getExtras());
        categoryFragment = new AudioCategoryFragment();
        categoryFragment.setArguments(getIntent().getExtras());
        // After recreation the fragments the manager restored are reused, starting on the category tab.
        final Fragment restoredSubject = getSupportFragmentManager().findFragmentById(R.id.content_theme);
        final Fragment restoredCategory = getSupportFragmentManager().findFragmentById(R.id.content_type);
        if (restoredSubject instanceof AudioSubjectFragment) {
            subjectFragment = (AudioSubjectFragment) restoredSubject;
        }
        if (restoredCategory instanceof AudioCategoryFragment) {
            categoryFragment = (AudioCategoryFragment) restoredCategory;
            if (subjectFragment.isAdded()) {
                switchFragment(subjectFragment, categoryFragment, 0);
            }
        } else {
            // On a fresh start nothing is restored, so the new category fragment fills its
            // container. The subject fragment waits until its tab is chosen.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_type
                    , categoryFragment)
                    .commit();
        }

        final View btn = findViewById(R.id.back_btn);
        btn.setOnClickListener(this);
        typeButton = findViewById(R.id.btn_audio_type);
        typeButton.setOnClickListener(this);
        themeButton = findViewById(R.id.btn_audio_theme);
        themeButton.setOnClickListener(this);
        // The buttons start with the category tab drawn as pressed, matching the fragment shown.
        themeButton.setBackgroundResource(R.drawable.btn_down_play_right);
        typeButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
    }

    /**
     * Back finishes the activity whichever tab is shown.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * type picks the container for a first add: 0 puts `to` in content_type, and any other value
     * puts it in content_theme. Once `to` is added, later calls only hide `from` and show `to`.
     * For example, the first theme tap hides the category fragment and adds the subject one to
     * content_theme, and later taps just toggle visibility.
     */
    public void switchFragment(Fragment from, Fragment to, int type) {
        // 隐藏当前的fragment，显示下一个
        if (!to.isAdded()) {
            // 判断，如果之前没有添加过
            if (type == 0) {
                getSupportFragmentManager().beginTransaction().hide(from)// 隐藏当前的fragment
                        .add(R.id.content_type, to)// 把下一个fragment添加
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(from)// 隐藏当前的fragment
                        .add(R.id.content_theme, to)// 把下一个fragment添加
                        .commit();
            }

        } else {
            getSupportFragmentManager().beginTransaction().hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Each tab button redraws both backgrounds so that only the chosen one looks pressed.
        // Tapping the tab already shown hides the other fragment and shows the same one again,
        // which leaves the view unchanged.
        switch (id) {
            case R.id.btn_audio_theme:
                themeButton.setBackgroundResource(R.drawable.btn_down_play_right_pressed);
                typeButton.setBackgroundResource(R.drawable.btn_down_play_left);
                switchFragment(categoryFragment,subjectFragment, 1);
                break;
            case R.id.btn_audio_type:
                themeButton.setBackgroundResource(R.drawable.btn_down_play_right);
                typeButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
                switchFragment(subjectFragment,categoryFragment,0);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }
    View themeButton;
    View typeButton;

    private AudioSubjectFragment subjectFragment;
    private AudioCategoryFragment categoryFragment;
}
