/*
 * Pins DensityUtils' static conversions and CommonUtils' context-based ones to exact pixel values,
 * so both must read the same display metrics.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prinofen.fyoung.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** At xhdpi (density 2) on a 360x640dp screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DensityUtilsTest {
    /**
     * The application context that CommonUtils takes explicitly; the DensityUtils calls take none.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void densityUtilsConvertOnTheAppDisplay() {
        assertEquals(20, DensityUtils.dp2px(10));
        assertEquals(3, DensityUtils.dpToPx(1.25f)); // 2.5 rounds up
        // With the default font scale of 1, sp convert like dp: 14 sp gives 28 px and 16 sp gives
        // 32 px.
        assertEquals(28, DensityUtils.sp2px(14));
        assertEquals(32, DensityUtils.spToPx(16));
        assertEquals(720, DensityUtils.getScreenWidth());
        assertEquals(1280, DensityUtils.getScreenHeight());
    }

    @Test
    public void commonUtilsConvertBothWays() {
        assertEquals(20, CommonUtils.dpToPx(app, 10));
        // 230 dp at density 2 is 460 px; the int and float variants agree.
        assertEquals(460, CommonUtils.dipToPx(app, 230f));
        assertEquals(720, CommonUtils.getScreenWidth(app));
        assertEquals(1280, CommonUtils.getScreenHeight(app));
        // pixels back to dp, as ImageHelper hands them to loadWithWidth
        assertEquals(360, CommonUtils.getDisplayWidth(app, CommonUtils.getScreenWidth(app)));
    }
}
