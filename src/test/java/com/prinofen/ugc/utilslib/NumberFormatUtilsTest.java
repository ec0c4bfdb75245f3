/*
 * Checks where formatCount switches to the unit suffix and how it shortens the number.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatUtilsTest {
    @Test
    public void countsFromTenThousandShowInWanCutToOneDecimal() {
        assertEquals("0", NumberFormatUtils.formatCount(0));
        assertEquals("9999", NumberFormatUtils.formatCount(9999));
        assertEquals("1.0万", NumberFormatUtils.formatCount(10000));
        // 19999 shows 1.9, not 2.0, so the decimal is cut off rather than rounded; 1234567 gives
        // 123.4 the same way.
        assertEquals("1.9万", NumberFormatUtils.formatCount(19999));
        assertEquals("123.4万", NumberFormatUtils.formatCount(1234567));
    }
}
