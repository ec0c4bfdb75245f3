/*
 * Checks the own-profile screen and logout, and a friend's profile loaded from the server. The
 * first test logs in, writes a VIP level into the stored user and clears the in-memory user before
 * building LoginOutActivity, so the user has to be fetched again. Logout must finish the screen,
 * empty both the store and the in-memory user, and set ClubFeedFragment.titleBarDirty to 1.
 */
package com.prinofen.fyoung.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.fragment.ClubFeedFragment;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginOutActivityTest {

    @Before
    public void setUp() {
        AppHarness.server();
    }

    @Test
    public void showsTheOwnProfileAndLogoutClearsTheStoredUser() {
        AppHarness.login("13800000001");
        // the VIP level, as the login screen completes the stored user from api/user
        new MyUserDao().updateVlevel(1, 1, "社区志愿者");
        ShuApplication.getInstance().clearUserInfo();
        // An intent with an empty bundle, carrying no fuid, opens the own profile.
        LoginOutActivity own = Robolectric.buildActivity(LoginOutActivity.class, new Intent().putExtras(new Bundle())).setup().get();
        assertEquals("老张", ((TextView) own.findViewById(R.id.my_name_eidtxt)).getText().toString());
        // The stored VIP level makes the badge visible and puts the level's title into the
        // description.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ic_vip_level).getVisibility());
        assertEquals("认证:社区志愿者", ((TextView) own.findViewById(R.id.user_desc)).getText().toString());
        own.findViewById(R.id.btn_loginout).performClick();
        assertTrue(own.isFinishing());
        assertNull(new MyUserDao().queryUser());
        assertNull(ShuApplication.getInstance().getMyUserInfo());
        assertEquals(1, ClubFeedFragment.titleBarDirty);
    }

    @Test
    public void anotherUsersProfileComesFromTheServer() {
        Bundle bundle = new Bundle();
        // fuid 2 asks for server user 2; the name is awaited because it loads after setup(), and
        // sex and city follow it.
        bundle.putInt("fuid", 2);
        FriendInfoActivity other = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class).putExtras(bundle)).setup().get();
        TextView name = other.findViewById(R.id.my_name_eidtxt);
        AppHarness.waitFor(() -> "李阿姨".equals(name.getText().toString()));
        assertEquals("女", ((TextView) other.findViewById(R.id.my_sex_eidtxt)).getText().toString());
        assertEquals("朝阳区", ((TextView) other.findViewById(R.id.my_city_choose)).getText().toString());
    }
}
