/*
 * Swaps the active network that ConnectivityManager reports between WiFi, mobile and none, and
 * checks the WiFi test, the autoplay decision and network availability at each step.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinofen.fyoung.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Videos start by themselves only on WiFi; lists load only with a network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Application app;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Installs a connected, available network of the given type as the active one, replacing any
     * earlier one; the subtype is 0.
     */
    private void connect(int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * One test walks the states in order on the same shadow, so each step relies on replacing the
     * previous network.
     */
    @Test
    public void wifiAutoPlaysMobileDoesNotNoNetworkIsUnavailable() {
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkUtils.isWifi());
        assertTrue(DeviceUtils.canAutoPlay());

        // Mobile is still a network, so it counts as available while being neither WiFi nor
        // allowed to autoplay.
        connect(ConnectivityManager.TYPE_MOBILE);
        assertFalse(NetworkUtils.isWifi());
        assertFalse(DeviceUtils.canAutoPlay());
        assertTrue(CommonUtils.isNetworkAvailable(app));

        // With no active network at all, it is neither WiFi nor available.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isWifi());
        assertFalse(CommonUtils.isNetworkAvailable(app));
    }
}
