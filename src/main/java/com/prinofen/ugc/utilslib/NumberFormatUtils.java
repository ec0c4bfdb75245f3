package com.prinofen.ugc.utilslib;

public class NumberFormatUtils {

    /**
     * Counts below 10000 as they are; from 10000 in 万 with one decimal, cut not rounded:
     * 12345 gives "1.2万", 19999 gives "1.9万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return (count / 1000) / 10.0 + "万";
    }
}
