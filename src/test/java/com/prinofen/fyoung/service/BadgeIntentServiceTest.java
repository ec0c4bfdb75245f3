/*
 * Hosts BadgeIntentService, posts badge counts 3 and then 5 through BadgeHelper, and checks on the
 * shadow NotificationManager that the second count's notification replaces the first.
 */
package com.prinofen.fyoung.service;

import android.app.NotificationManager;
import android.content.Context;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.util.BadgeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeIntentServiceTest {

    @Test
    public void eachUnreadCountReplacesTheLastBadgeNotification() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        AppHarness.hostService(BadgeIntentService.class);
        BadgeHelper.showBadge(app, 3);
        AppHarness.waitFor(() -> notifications.getNotification(1) != null);
        BadgeHelper.showBadge(app, 5);
        AppHarness.waitFor(() -> notifications.getNotification(2) != null);
        // Notifications with ids 1 and 2 have each appeared, yet only one remains, so posting the
        // second removed the first.
        assertEquals(1, notifications.size());
    }
}
