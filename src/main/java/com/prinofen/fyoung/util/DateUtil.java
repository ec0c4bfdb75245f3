package com.prinofen.fyoung.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the device's time zone as epoch millis; text that does not
     * parse gives 0, which is always in the past.
     */
    public static long toMillis(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseToMillis(String dateTime) {
        return toMillis(dateTime);
    }
}
