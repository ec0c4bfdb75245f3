/*
 * Builds the parameters for registering this device for push messages. It combines the current
 * user's ticket, id and name with the device serial, model and token, and buildParams keeps them
 * in a TreeMap sorted by key.
 */
package com.prinofen.fyoung.getui;

import android.os.Build;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.UserInfo;
import com.prinofen.ugc.utilslib.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

public class PushRegistrar {

    /**
     * 构建请求参数
     */
    public static void buildParams() {
        // TreeMap iterates keys in alphabetical order no matter the order of insertion.
        Map<String, Object> params = new TreeMap<>();
        UserInfo userInfo = ShuApplication.getInstance().getUserInfo();
        // With no logged-in user, the ticket, uid and uname are all empty strings.
        params.put("uc_ticket", userInfo == null ? "" : userInfo.getUser_ticket());
        params.put("_appid", "your_app_id");
        params.put("deviceid", EncryptUtils.encode(Build.SERIAL + ""));
        params.put("devicetype", "2");
        // Joining with "" turns a null token into the text "null".
        params.put("devicetoken", getDeviceToken() + "");
        params.put("devicename", Build.MODEL + "_getui");
        params.put("bundleid","com.example.fyoung");
        params.put("uid", userInfo == null ? "" : userInfo.getUid() + "");
        params.put("uname", userInfo == null ? "" : userInfo.getName() + "");
    }

    private void handleError(String response) {
    }

    private static String getDeviceToken() {
        return null;
    }

    private void handleResult(String response) {
    }

    private void handleMessage(String response) {
    }


}
