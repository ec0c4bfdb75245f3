/*
 * Checks permissions against the given context one by one.
 */
package com.prinofen.ugc.utilslib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * The permissions of the given ones not granted yet, in their given order.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        // Empty when each is granted or none are given; order and duplicates follow the arguments.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
