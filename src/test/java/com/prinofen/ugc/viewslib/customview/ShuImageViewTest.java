/*
 * Loads a ShuImageView from an https URL on a closed local port and from a missing file, and
 * checks the failure each reports and whether the URL is kept as a network URL. setUp hosts a
 * FrameLayout in a visible activity window; load attaches the view and polls, alternating looper
 * idles and sleeps, until the listener fires.
 */
package com.prinofen.ugc.viewslib.customview;

import android.app.Activity;
import android.widget.FrameLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.ServerSocket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShuImageViewTest {
    /**
     * The activity and root are rebuilt before each test; load attaches every view it is given to
     * root.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Fresco is set up by the application (ImageHelper.initialize)
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(getMainLooper()).idle();
        // Robolectric keeps the window hidden, so drawees would never fetch: show it as the window manager does
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
    }

    /** Shows view with url and waits for the load to end; returns its failure, null when it loaded. */
    private Throwable load(ShuImageView view, String url) throws InterruptedException {
        // One-element arrays let the anonymous listener hand back its failure and a completion
        // flag; result stays null when the image loads.
        final Throwable[] result = new Throwable[1];
        final boolean[] done = new boolean[1];
        view.setImageUrl(url, 0, new ShuImageView.ImageLoadListener() {
            @Override
            public void onImageLoaded(String url, ShuImageView.ImageSize imageSize) {
                done[0] = true;
            }

            @Override
            public void onImageLoadFailed(String url, Throwable t) {
                result[0] = t;
                done[0] = true;
            }
        });
        // Attaching the view at 100 x 100 px inside the visible window is what lets the load
        // start.
        root.addView(view, 100, 100);
        // Up to 100 rounds of idle plus a 50 ms sleep, about 5 s, give background work time to
        // finish while main-thread callbacks run during the idles.
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails when neither callback came within those rounds.
        assertTrue("load did not end", done[0]);
        return result[0];
    }

    @Test
    public void httpsUrlIsFetchedOverTheNetworkAndAPathFromFiles() throws Exception {
        // Binding port 0 picks a free local port; closing the socket at once leaves nothing
        // listening there, so the https request is refused with ConnectException.
        ServerSocket socket = new ServerSocket(0);
        String url = "https://127.0.0.1:" + socket.getLocalPort() + "/cover.png";
        socket.close();

        ShuImageView remote = new ShuImageView(activity);
        Throwable remoteFailure = load(remote, url);
        assertTrue(String.valueOf(remoteFailure), remoteFailure instanceof ConnectException);
        // The https URL is kept as the view's network URL even though the load failed.
        assertEquals(url, remote.getNetImageUrl());

        ShuImageView local = new ShuImageView(activity);
        // missing.png is never created in the cache directory, so the local load fails with
        // FileNotFoundException and records no network URL.
        Throwable localFailure = load(local, new File(activity.getCacheDir(), "missing.png").getPath());
        assertTrue(String.valueOf(localFailure), localFailure instanceof FileNotFoundException);
        assertNull(local.getNetImageUrl());
    }
}
