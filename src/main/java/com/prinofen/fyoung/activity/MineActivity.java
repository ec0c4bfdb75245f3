/*
 * Shows MineFragment in the detail layout and hands it the launching intent's extras as its
 * arguments. The static launchers start it with a slide-left transition.
 */
package com.prinofen.fyoung.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.fragment.mine.MineFragment;

public class MineActivity extends BaseActivity {
	
	private MineFragment fragment;
	
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, MineActivity.class));
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public static void launchWithExtras(Activity activity, Bundle intent,int requestCode) {
        Intent publishIntnet=new Intent(activity,MineActivity.class);
        publishIntnet.putExtras(intent);
        activity.startActivity(publishIntnet);
        // Only the last overridePendingTransition call takes effect, so the slide animation below
        // replaces this zero-animation one.
        activity.overridePendingTransition(0, 0);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		fragment = new MineFragment();
		// Launched through launch(), the intent has no extras and the fragment gets null
		// arguments.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
	}
			
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
