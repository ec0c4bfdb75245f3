/*
 * ToastUtil.show must give a short toast and showLong a long one, each with exactly the text
 * passed in.
 */
package com.prinofen.fyoung.util;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens toast with the text alone, on the context ShuApplication hands AppContextHolder. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void toastsShowTheirTextOnTheAppContext() {
        ToastUtil.show("反馈成功");
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Each toast becomes the latest one, so the checks after this call see only the long
        // toast.
        ToastUtil.showLong("内容不存在");
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
