/*
 * Follows the login state through ShuApplication. With no stored user, checkLogin refuses, opens
 * the login screen and shows a toast. After AppHarness.login, it passes with the server's uid and
 * token. After the stored user is deleted and the info is cleared, it refuses again.
 */
package com.prinofen.fyoung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.MyUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShuApplicationTest {

    @Test
    public void checkLoginOpensTheLoginScreenUntilAUserLogsIn() {
        // Points the app at the test backend and drops the database helper from the previous test,
        // so no user is stored yet.
        AppHarness.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShuApplication app = ShuApplication.getInstance();

        assertEquals(0, app.getUid());
        assertFalse(app.checkLogin(activity));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prinofen.fyoung.activity.account.LoginNewActivity", login.getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        MyUserInfo user = AppHarness.login("13900000601");
        assertTrue(app.checkLogin(activity, false));
        // With a user stored, checkLogin starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(user.getUid(), app.getUid());
        assertEquals(user.getToken(), app.getToken());

        // logging out as LoginOutActivity does
        new MyUserDao().deleteAll();
        app.clearUserInfo();
        // Both the stored rows and the in-memory info are gone here, so the uid reads 0 again.
        assertEquals(0, app.getCurrentUid());
        assertFalse(app.checkLogin(activity, false));
    }
}
