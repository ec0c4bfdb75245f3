/*
 * loadFailure puts a SimpleDraweeView loaded by ImageHelper.loadImage into a shown window and
 * polls the main looper for up to about five seconds until the controller reports a failure. The
 * test feeds it an https URL on a closed port and a path to a file that does not exist, and tells
 * the two routes apart by the exception each gives: ConnectException from the network,
 * FileNotFoundException from the file.
 */
package com.prinofen.fyoung.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    /** Loads url into a shown drawee (Fresco as the application set it up) and returns the failure. */
    @SuppressWarnings("unchecked")
    private static Throwable loadFailure(Activity activity, String url) throws InterruptedException {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Lets the content view attach, so root has a view root for the visibility call.
        shadowOf(getMainLooper()).idle();
        // Robolectric keeps the window hidden, so drawees would never fetch: show it as the window manager does
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        SimpleDraweeView view = new SimpleDraweeView(activity);
        ImageHelper.loadImage(url, view);
        // An array lets the anonymous listener store the failure in a local.
        final Throwable[] failure = new Throwable[1];
        ((AbstractDraweeController) view.getController()).addControllerListener(new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                failure[0] = throwable;
            }
        });
        // The view is added only after its listener is in place, so a failure raised once it
        // attaches cannot be missed.
        root.addView(view, 100, 100);
        for (int i = 0; i < 100 && failure[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        return failure[0];
    }

    @Test
    public void loadImageFetchesHttpsUrlsOverTheNetworkAndPathsFromFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 takes a free port, and closing the socket at once leaves nothing listening there,
        // so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        String url = "https://127.0.0.1:" + socket.getLocalPort() + "/cover.png";
        socket.close();

        Throwable remote = loadFailure(activity, url);
        assertTrue(String.valueOf(remote), remote instanceof ConnectException);

        Throwable local = loadFailure(activity, new File(activity.getCacheDir(), "missing.png").getPath());
        assertTrue(String.valueOf(local), local instanceof FileNotFoundException);
    }
}
