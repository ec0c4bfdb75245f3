/*
 * Checks that the splash screen starts the home screen exactly once, about two seconds after its
 * permission request is answered, both when everything is granted and when one permission is
 * denied. setUp builds the activity with setup(), so the permission request already exists when a
 * test answers it.
 */
package com.prinofen.fyoung.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.prinofen.fyoung.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity splash;

    @Before
    public void setUp() {
        AppHarness.server();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void afterAllowTheHomeScreenOpensTwoSecondsLater() {
        AppHarness.allow(splash);
        AppHarness.pass(1900);
        // peekNextStartedActivity leaves the queue untouched: at 1900 ms nothing has started, and
        // by 2100 ms the home screen has and the splash is finishing.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppHarness.pass(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aMixedAnswerOpensTheHomeScreenOnce() {
        // The results array matches the requested permissions; only the first is denied, and the
        // rest stay 0, which is PERMISSION_GRANTED.
        int[] results = new int[shadowOf(splash).getLastRequestedPermission().requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        AppHarness.answer(splash, results);
        AppHarness.pass(2500);
        assertEquals(MainNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read finds the queue empty, so the mixed answer started the home screen only
        // once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
