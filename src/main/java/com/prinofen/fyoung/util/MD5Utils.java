/*
 * Computes lowercase 32-character hex MD5 digests of a string or a file's contents. It returns an
 * empty string when the algorithm is unavailable or the file cannot be read.
 */
package com.prinofen.fyoung.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(String string) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // across devices.
        byte[] bytes = md.digest(string.getBytes());
        String result = new BigInteger(1, bytes).toString(16);
        // BigInteger drops leading zero digits. A digest that starts with byte 0x0A prints as 31
        // chars and gets one "0" prepended.
        while (result.length() < 32) {
            result = "0" + result;
        }
        return result;
    }


    public static String md5File(File file) {
        // A null, missing or directory path returns "" without opening anything.
        if (file == null || !file.exists() || !file.isFile()) {
            return "";
        }

        MessageDigest digest;
        FileInputStream in =null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String md5Str = bigInt.toString(16);
            while (md5Str.length() < 32) {
                md5Str = "0" + md5Str;
            }
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }
}
