package com.prinofen.fyoung;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.db.UserDao;
import com.prinofen.fyoung.entities.UserInfo;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.prefs.DaggerSharedPrefsComponent;
import com.prinofen.fyoung.prefs.PrefsModule;
import com.prinofen.fyoung.prefs.SharedPrefsComponent;
import com.prinofen.fyoung.util.ImageHelper;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.ugc.utilslib.AppContextHolder;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: sets up images and analytics before any screen, keeps the logged-in user
 * (db/MyUserDao) and the app's preferences, and runs work off and on the main thread.
 */
public class ShuApplication extends Application {

    /**
     * Preference key of the unread message count shown on the message tab.
     */
    public static final String totalUnreadCountKey = "totalUnreadCount";

    private static ShuApplication instance;
    private static SharedPrefsComponent prefsComponent;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The logged-in user, read from MyUserDao on first use; clearUserInfo drops it after logout.
     */
    private MyUserInfo myUserInfo;

    public static ShuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
        prefsComponent = DaggerSharedPrefsComponent.builder().setModule(new PrefsModule(this)).build();
        new ImageHelper().initialize(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public MyUserInfo getMyUserInfo() {
        if (myUserInfo == null) {
            myUserInfo = new MyUserDao().queryUser();
        }
        return myUserInfo;
    }

    public UserInfo getUserInfo() {
        return new UserDao().queryUser();
    }

    public void clearUserInfo() {
        myUserInfo = null;
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public int getUid() {
        MyUserInfo info = getMyUserInfo();
        return info == null ? 0 : info.getUid();
    }

    public int getCurrentUid() {
        return getUid();
    }

    public String getToken() {
        MyUserInfo info = getMyUserInfo();
        return info == null ? "" : info.getToken();
    }

    public boolean checkLogin(Activity activity) {
        return checkLogin(activity, true);
    }

    /**
     * Answers true when a user is logged in; otherwise opens the login screen (with a hint when
     * showTip) and answers false.
     */
    public boolean checkLogin(Activity activity, boolean showTip) {
        if (getUid() != 0) {
            return true;
        }
        if (showTip) {
            ToastUtil.showTip("请先登录");
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.prinofen.fyoung.activity.account.LoginNewActivity");
        activity.startActivity(intent);
        return false;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static SharedPreferences preferences() {
        return prefsComponent.preferences();
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }
}
