/*
 * Registers IntegerAdapter for int and DoubleAdapter for double and checks that quoted numbers
 * parse while values that do not fit the type read as zero.
 */
package com.prinofen.fyoung.util.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class LenientNumberAdapterTest {
    static class Numbers {
        int count;
        double price;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .create();

    @Test
    public void quotedNumbersParseAndMalformedOnesBecomeZero() {
        Numbers ok = gson.fromJson("{\"count\":\"12\",\"price\":\"2.5\"}", Numbers.class);
        assertEquals(12, ok.count);
        assertEquals(2.5, ok.price, 0);
        // "1.5" is not an integer, so count becomes 0 rather than 1.
        Numbers bad = gson.fromJson("{\"count\":\"1.5\",\"price\":\"abc\"}", Numbers.class);
        assertEquals(0, bad.count);
        assertEquals(0.0, bad.price, 0);
    }
}
