/*
 * Drives MainActivity against the test backend with the device's real TabHost. It covers switching
 * among the four tabs and the exit on a second back press. It also writes the unread count and
 * reads it back from the badge service's start intent, and checks a subclass whose first page
 * counts taps on its own tab. AppHarness.pass(0) runs only the main-thread tasks already due,
 * without moving the clock, because the loop inside pass does not run for zero.
 */
package com.prinofen.fyoung.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.RealTabHost;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.fragment.AudioFragment;
import com.prinofen.fyoung.fragment.mine.MineFragment;
import com.prinofen.fyoung.service.BadgeIntentService;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.ugc.viewslib.customview.TabFragmentHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without these shadows, Robolectric keeps tabs in a list of its own, so the TabWidget would have
 * no child views to tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainActivityTest {

    @Before
    public void setUp() {
        AppHarness.server();
        // The service is registered before any activity starts, so the audio page's bind to the
        // player gets this service's binder.
        AppHarness.hostService(PlayerService.class);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    @Test
    public void fourTabsSwitchPagesAndBackTwiceExits() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the audio page has its list and its FM bar's station (it binds the player)
        AppHarness.waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        AppHarness.pass(0);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertTrue(shown(main) instanceof AudioFragment);

        tabs.getChildTabViewAt(3).performClick();
        AppHarness.pass(0);
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals(main.getResources().getColor(R.color.main_tabbar_txt_selecd),
                ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.ivText)).getCurrentTextColor());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back press only shows a toast; the second one finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUnreadCountGoesToTheBadgeAndIsClearedToZero() {
        Application app = RuntimeEnvironment.getApplication();
        // The message_tab_index extra opens the activity on the mine tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("message_tab_index", MainActivity.TAB_MINE)).setup().get();
        ShuApplication.putInt(ShuApplication.totalUnreadCountKey, 3);
        main.updateUnreadBadge();
        Intent badge;
        // Other services may be started first, so start intents are drained until the badge
        // service's intent appears. If that service was never started, the loop reaches a null
        // intent and the test fails.
        do {
            badge = shadowOf(app).getNextStartedService();
        } while (!BadgeIntentService.class.getName().equals(badge.getComponent().getClassName()));
        assertEquals(3, badge.getIntExtra("badgeCount", 0));

        main.clearUnread();
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, ShuApplication.getInt(ShuApplication.totalUnreadCountKey, -1));
    }

    /** MainActivity with a first tab whose page counts the taps on its tab while it is shown. */
    public static class Listening extends MainActivity {
        @Override
        public Class[] getTabFragments() {
            // The parent's tab classes are kept except the first, which becomes Page.
            Class[] fragments = super.getTabFragments();
            fragments[0] = Page.class;
            return fragments;
        }
    }

    public static class Page extends Fragment implements TabFragmentHost.TabPageListener {
        /**
         * Counts onTabReselected calls; the show and hide callbacks do nothing.
         */
        int reselected;

        @Override
        public void onPageShow() {
        }

        @Override
        public void onPageHide() {
        }

        @Override
        public void onTabReselected() {
            reselected++;
        }
    }

    @Test
    public void aTapOnTheTabShownTellsItsPage() {
        MainActivity main = Robolectric.buildActivity(Listening.class).setup().get();
        AppHarness.pass(0);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        Page page = (Page) shown(main);
        // A tap on the tab already shown counts as a reselect.
        tabs.getChildTabViewAt(0).performClick();
        assertEquals(1, page.reselected);
        tabs.getChildTabViewAt(1).performClick();
        AppHarness.pass(0);
        // Moving to another tab is not a reselect, so the count stays at 1.
        assertEquals(1, page.reselected);
    }
}
