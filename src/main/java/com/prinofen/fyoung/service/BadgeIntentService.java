/*
 * Shows an app-icon badge count taken from the int extra "badgeCount" (0 if absent). Each intent
 * is handled on the IntentService worker thread. It builds an empty notification, lets
 * ShortcutBadger attach the count to it, and posts it under a new id after cancelling the one
 * posted before.
 */
package com.prinofen.fyoung.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.prinofen.fyoung.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService  extends IntentService {
    private NotificationManager notificationManager;
    private int notificationId = 0;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        // The manager is fetched before super.onStart, which queues the intent for onHandleIntent,
        // so the field is set before any handling runs.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final int badgeCount = intent.getIntExtra("badgeCount", 0);
            // The previous notification is cancelled and the id moved on by one, so only the
            // newest count stays posted: ids go 1, 2, 3 and each removes the one before.
            notificationManager.cancel(notificationId);
            notificationId++;
            final Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher).build();
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);
            notificationManager.notify(notificationId, notification);
        }
    }
}
