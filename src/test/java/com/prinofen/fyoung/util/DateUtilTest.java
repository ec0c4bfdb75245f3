/*
 * Both toMillis and parseToMillis must read a date with time as the same local instant; a date
 * alone gives 0.
 */
package com.prinofen.fyoung.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {
    @Test
    public void bothNamesReadTheVipExpiryAndBadTextIsPast() {
        Calendar c = Calendar.getInstance();
        // clear zeroes the milliseconds getInstance takes from the clock, which the parsed text
        // never has.
        c.clear();
        c.set(2030, Calendar.JANUARY, 31, 23, 59, 58);
        assertEquals(c.getTimeInMillis(), DateUtil.toMillis("2030-01-31 23:59:58"));
        assertEquals(c.getTimeInMillis(), DateUtil.parseToMillis("2030-01-31 23:59:58"));
        assertEquals(0, DateUtil.toMillis("2030-01-31"));
    }
}
