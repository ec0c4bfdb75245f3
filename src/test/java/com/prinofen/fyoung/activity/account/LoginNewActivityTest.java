/*
 * Tests login by SMS code, reached from Mine's profile entry. A code the server sent logs the user
 * in and fills the application's user. A short phone number, a login before any code was
 * requested, and a wrong code are each refused. openFromMine() checks that Mine starts the login
 * screen and builds the activity from that same intent. server.lastSmsCode gives the code the
 * backend issued for a number, or null if it issued none.
 */
package com.prinofen.fyoung.activity.account;

import android.content.Intent;
import android.widget.EditText;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.MineActivity;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    /** Mine's profile entry, with nobody logged in, opens the login screen through checkLogin. */
    private LoginNewActivity openFromMine() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.lay_msg).performClick();
        Intent login = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // Built from the captured intent so any extras Mine added reach the login screen.
        return Robolectric.buildActivity(LoginNewActivity.class, login).setup().get();
    }

    private void type(LoginNewActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void theCodeTheServerTextedLogsInAndStoresTheProfile() {
        LoginNewActivity login = openFromMine();
        type(login, R.id.txt_my_phone, "13800000002");
        login.findViewById(R.id.getVerifyCode).performClick();
        // The code is read only after isVerifyCodeSent, once the request has gone through.
        AppHarness.waitFor(login::isVerifyCodeSent);
        type(login, R.id.pd_txt, server.lastSmsCode("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        AppHarness.waitFor(login::isFinishing);
        MyUserInfo user = ShuApplication.getInstance().getMyUserInfo();
        // The number maps to server user 2, whose nickname and real name must both be in the
        // stored profile.
        assertEquals(2, user.getUid());
        assertEquals("李阿姨", user.getName());
        assertEquals("李秀英", user.getTrueName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortPhoneAWrongCodeAndLoggingInBeforeAskingAreRefused() {
        LoginNewActivity login = openFromMine();
        type(login, R.id.txt_my_phone, "1380000");
        login.findViewById(R.id.getVerifyCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The seven-digit number is rejected with a toast, and the server holds no code for it, so
        // no request was sent.
        assertNull(server.lastSmsCode("1380000"));

        type(login, R.id.txt_my_phone, "13900000820");
        type(login, R.id.pd_txt, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Asserted without waiting, so the missing code must be caught before any request.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.getVerifyCode).performClick();
        AppHarness.waitFor(login::isVerifyCodeSent);
        String code = server.lastSmsCode("13900000820");
        // Picks a code that is sure to differ from the issued one: 111111 if the server sent
        // 000000, else 000000.
        type(login, R.id.pd_txt, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        AppHarness.waitFor(() -> "操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(ShuApplication.getInstance().getMyUserInfo());
        // After the failure the screen stays open, no user is set, and the server still holds the
        // same code, so no new code was issued.
        assertTrue(code.equals(server.lastSmsCode("13900000820")));
    }
}
