package com.prinofen.fyoung.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.commonbase.component.IBaseActivity;
import com.prinofen.fyoung.fragment.AudioFragment;
import com.prinofen.fyoung.fragment.ClubFeedFragment;
import com.prinofen.fyoung.fragment.NearFragment;
import com.prinofen.fyoung.fragment.mine.MineFragment;
import com.prinofen.fyoung.util.BadgeHelper;
import com.prinofen.fyoung.util.DoubleBackExit;
import com.prinofen.ugc.viewslib.customview.TabFragmentHost;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts the four bottom tabs. Titles, icons, fragment classes and the analytics branches are all
 * indexed by tab position, so they must keep the same order and length.
 */
public class MainActivity extends IBaseActivity implements TabHost.OnTabChangeListener {

	// 我的
	public static final int TAB_MINE = 3;

	private static final int SETTINGS_REQUEST_CODE = 30004;

	private TabFragmentHost tabHost;
	private ImageButton publishButton;
	private View footerView;

	/**
	 * The titles double as tab tags and fragment tags, so they must stay unique.
	 */
	private static final String[] TAB_TITLES = {"音频", "圈子", "社区", "我的"};

	/**
	 * Starts at 0 to match the first tab, which createTabView draws as selected.
	 */
	private int currentTabIndex;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {

    }

	@Override
	public void bindListeners() {
		super.bindListeners();
	}

    @Override
	protected void initData() {
		tabHost = (TabFragmentHost) super.findViewById(android.R.id.tabhost);
		// setup has to run before setupTabs adds any tab.
		tabHost.setup(this, super.getSupportFragmentManager(), R.id.contentLayout);

		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.setOnTabChangedListener(this);

		setupTabs();
		tabHost.setCurrentTab(getIntent().getIntExtra("message_tab_index", 0));
	}

	public View getFooterView() {
		return footerView;
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Later getIntent calls then return this newest intent instead of the one that created the
        // activity.
        setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session is measured correctly.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A permanently denied permission can no longer be requested from inside the app, so the
		// user is sent to the system settings instead.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	@Override
	public void onBackPressed() {
		// Any fragment back stack is popped first. Only when nothing is left to pop does back
		// count toward the double-press exit.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			if (DoubleBackExit.handleBackPress(this)) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public void clearUnread() {
		ShuApplication.putInt(ShuApplication.totalUnreadCountKey, 0);
		updateUnreadBadge();
	}

	public void updateUnreadBadge() {
		int totalUnread = ShuApplication.getInt(ShuApplication.totalUnreadCountKey, 0);
		// A positive count shows it on the badge; zero or a negative count clears the badge.
		if (totalUnread > 0) {
			BadgeHelper.showBadge(getApplicationContext(), totalUnread);
		} else {
			BadgeHelper.clearBadge(getApplicationContext());
		}
	}

	private void setupTabs() {
		int tabCount = getTabTitles().length;
		for (int i = 0; i < tabCount; i++) {
			String tabName = getTabTitles()[i];

			View tabItemView = createTabView(i);

			// The title serves as the tab id, which onTabChanged later uses as a fragment tag.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(tabItemView);

			tabHost.addTab(tabSpec, getTabFragments()[i], null);
			tabHost.setTag(Integer.valueOf(i));

		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// the current tab was tapped again: let its fragment react
		if (currentTabIndex == tabHost.getCurrentTab()) {
			Fragment fragmentHome = getSupportFragmentManager().findFragmentByTag(tabId);
			if (fragmentHome instanceof TabFragmentHost.TabPageListener) {
				((TabFragmentHost.TabPageListener) fragmentHome).onTabReselected();
			}
		} else {
			// On a real switch, icons, colours and the select and unselect callbacks are all
			// refreshed.
			refreshTabIcons();
		}
		// This must run after the comparison above, so that the comparison sees the previous tab.
		currentTabIndex = tabHost.getCurrentTab();

		// The event ids follow TAB_TITLES order: 0 is audio, 1 is club, 2 is community, 3 is mine.
		if(currentTabIndex == 0){
			MobclickAgent.onEvent(context, "tab_audio");
		}else if(currentTabIndex == 1){
			MobclickAgent.onEvent(context, "tab_club");
		}else if(currentTabIndex == 2){
			MobclickAgent.onEvent(context, "tab_activity");
		}else if(currentTabIndex == TAB_MINE){
			MobclickAgent.onEvent(context, "tab_mine");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	private void refreshTabIcons() {


		TabWidget tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
			TextView ivText = (TextView) view.findViewById(R.id.ivText);
			// A tab that has not been shown yet may have no fragment; instanceof is false for
			// null, so its callback is skipped.
			Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(getTabTitles()[i]);
			if (i == tabHost.getCurrentTab()) {
				if (tabFragment instanceof TabFragmentHost.TabPageListener) {
					((TabFragmentHost.TabPageListener) tabFragment).onPageShow();
				}
				ivImg.setImageResource(getSelectedIcons()[i]);
				ivText.setTextColor(getResources().getColor(R.color.main_tabbar_txt_selecd));
			} else {
				if (tabFragment instanceof TabFragmentHost.TabPageListener) {
					((TabFragmentHost.TabPageListener) tabFragment).onPageHide();
				}
				ivImg.setImageResource(getNormalIcons()[i]);
				ivText.setTextColor(getResources().getColor(R.color.main_tabbar_txt));
			}
		}
	}

	public String[] getTabTitles() {
		return TAB_TITLES;
	}

	public int[] getNormalIcons() {
		// A new array is built on each call; the order must match TAB_TITLES.
		return new int[] { R.drawable.main_tab_home_normal, R.drawable.main_tab_find_normal, R.drawable.main_tab_publish_normal,
				R.drawable.main_tab_me_normal };
	}

	public int[] getSelectedIcons() {
		return new int[] { R.drawable.main_tab_home_selected, R.drawable.main_tab_find_selected, R.drawable.main_tab_publish_selected,
				R.drawable.main_tab_me_selected };
	}

	public Class[] getTabFragments() {
		return new Class[] { AudioFragment.class, ClubFeedFragment.class, NearFragment.class, MineFragment.class };
	}

	private View createTabView(int i) {
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.footer_tabs_itemlayout, null);
		ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
		TextView ivText = (TextView) view.findViewById(R.id.ivText);
		// Tab 0 is drawn as selected because the host opens on the first tab.
		if (i == 0) {
			ivImg.setImageResource(getSelectedIcons()[i]);
			ivText.setText(TAB_TITLES[i]);
			ivText.setTextColor(getResources().getColor(R.color.main_tabbar_txt_selecd));
		} else {
			ivImg.setImageResource(getNormalIcons()[i]);
			ivText.setText(TAB_TITLES[i]);
			ivText.setTextColor(getResources().getColor(R.color.main_tabbar_txt));
		}

		return view;
	}
}
