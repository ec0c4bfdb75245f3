package com.prinofen.fyoung.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The login sign is the MD5 hex of the UTF-8 text. */
public class EncryptionUtilTest {
    @Test
    public void md5sGivesThirtyTwoLowercaseHexDigitsOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptionUtil.INSTANCE.md5s(""));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", EncryptionUtil.INSTANCE.md5s("27"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", EncryptionUtil.INSTANCE.md5s("中文"));
    }
}
