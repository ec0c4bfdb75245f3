package com.prinofen.fyoung.util;

import android.content.Context;
import android.content.Intent;

import com.prinofen.fyoung.service.BadgeIntentService;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's unread count.
 */
public class BadgeHelper {

    /** BadgeIntentService posts the count with its notification, as launchers such as MIUI need. */
    public static void showBadge(Context context, int count) {
        context.startService(new Intent(context, BadgeIntentService.class).putExtra("badgeCount", count));
    }

    public static void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
