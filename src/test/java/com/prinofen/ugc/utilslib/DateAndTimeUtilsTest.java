/*
 * Checks DateAndTimeUtils against fixed instants: relative texts stepping from just-now through
 * minutes, hours and days to full dates, and a minutes-and-seconds format. Instants are built in
 * the default time zone with at, and the reference time is passed explicitly as the second
 * argument.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The strings come through AppContextHolder, which ShuApplication sets up. */
@RunWith(RobolectricTestRunner.class)
public class DateAndTimeUtilsTest {
    private static final long MINUTE = 60000L;

    /**
     * month is 1-based here and shifted for Calendar; clear() zeroes seconds and milliseconds so
     * each instant is exact.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * 59 s back and 5 min ahead give the same text, 90 min back gives the one-hour text (hours are
     * cut down, not rounded), and dates within the year drop the year while a previous year keeps
     * it.
     */
    @Test
    public void relativeTimeTextStepsFromJustNowToDates() {
        long now = at(2024, 6, 15, 12, 0);
        assertEquals("刚刚", DateAndTimeUtils.relativeTimeText(now - 59 * 1000L, now));
        assertEquals("刚刚", DateAndTimeUtils.relativeTimeText(now + 5 * MINUTE, now));
        assertEquals("5分钟前", DateAndTimeUtils.relativeTimeText(now - 5 * MINUTE, now));
        assertEquals("1小时前", DateAndTimeUtils.relativeTimeText(now - 90 * MINUTE, now));
        assertEquals("3天前", DateAndTimeUtils.relativeTimeText(now - 3 * 24 * 60 * MINUTE, now));
        assertEquals("03-02 08:05", DateAndTimeUtils.relativeTimeText(at(2024, 3, 2, 8, 5), now));
        assertEquals("2023-12-31 23:59", DateAndTimeUtils.relativeTimeText(at(2023, 12, 31, 23, 59), now));
    }

    /**
     * 3725 s is 62 min 5 s, kept as minutes with no hour field.
     */
    @Test
    public void formatMinutesSecondsPadsAndNeverWrapsToHours() {
        assertEquals("00:00", DateAndTimeUtils.formatMinutesSeconds(0));
        assertEquals("02:05", DateAndTimeUtils.formatMinutesSeconds(125));
        assertEquals("62:05", DateAndTimeUtils.formatMinutesSeconds(3725));
    }
}
