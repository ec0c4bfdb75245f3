/*
 * Shows one of two selection fragments, chosen once in onCreate from the "type" extra: "1" picks
 * the pay fragment and any other value picks the plain one. The launching extras become the
 * arguments of whichever fragment is created, and only that fragment's field is ever set.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.audio.AudioSelectionsFragment;
import com.prinofen.fyoung.fragment.audio.AudioSelectionsPayFragment;

public class AudioSelectionsActivity extends BaseActivity {

	private AudioSelectionsFragment selectionsFragment;
	private AudioSelectionsPayFragment payFragment;
	/**
	 * Starts empty and becomes null if the bundle has no "type" key. "1".equals handles both, so a
	 * missing or empty type shows the non-pay fragment.
	 */
	private String type = "";

	public static void start(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, AudioSelectionsActivity.class);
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
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.type = bundle.getString("type");
		}
		// type "1" shows the paid selections
		if ("1".equals(this.type)) {
			payFragment = new AudioSelectionsPayFragment();
			payFragment.setArguments(getIntent().getExtras());
			// replace removes whatever is already in R.id.content before adding the chosen
			// fragment.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, payFragment).commit();
		} else {
			selectionsFragment = new AudioSelectionsFragment();
			selectionsFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, selectionsFragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
