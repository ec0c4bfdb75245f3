package com.prinofen.fyoung.util;

import android.content.Context;

import com.prinofen.fyoung.ShuApplication;

public class LoginUtils {

    /**
     * True when a user is logged in, by the same rule as ShuApplication.checkLogin, but without
     * opening the login screen.
     */
    public static boolean isLoggedIn(Context context) {
        return ShuApplication.getInstance().getUid() != 0;
    }
}
