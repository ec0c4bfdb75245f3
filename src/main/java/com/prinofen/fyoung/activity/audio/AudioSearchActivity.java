/*
 * Hosts one search fragment in a full-screen container. Both static starters open it with a
 * slide-in animation. onCreate passes the launching intent's extras to a new AudioSearhFragment
 * placed in R.id.content, and back presses go to that fragment's finish.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.fragment.audio.AudioSearhFragment;

/**
 * 电台搜索界面
 * 
 */
public class AudioSearchActivity extends BaseActivity {

	private AudioSearhFragment searchFragment;

	public static void start(Activity mContext, int requestCode) {
		Intent intent = new Intent(mContext, AudioSearchActivity.class);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public static void startWithBundle(Activity activity, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, AudioSearchActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		searchFragment = new AudioSearhFragment();
		// When launched through start, which adds no extras, getExtras returns null and the
		// fragment gets null arguments.
		searchFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, searchFragment).commit();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so closing on back is left to the fragment's finish.
		searchFragment.finish();
	}

	@Override
	public void finish() {
		// Every call to finish closes with TransitionType.NONE through BaseActivity instead of the
		// default close.
		super.finishWithTransition(BaseInitialization.TransitionType.NONE);
	}

}
