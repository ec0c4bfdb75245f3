package com.prinofen.ugc.utilslib;

import com.prinofen.fyoung.util.MD5Utils;

public class EncryptUtils {

    /**
     * Encodes a device value as its 32-digit MD5 hex, so the raw value is not sent.
     */
    public static String encode(String value) {
        return MD5Utils.md5(value);
    }
}
