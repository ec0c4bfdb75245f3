/*
 * Opens BigImgActivity with three image URLs on the harness's backend server and a start index of
 * 1. It checks that the ViewPager starts on that page and holds all three. Once loading settles,
 * the kept pages must show two decoded bitmaps and one failure drawable. The third URL is the one
 * expected to fail, so its page ends up with a GradientDrawable rather than a BitmapDrawable.
 */
package com.prinofen.fyoung.media;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.club.BigImgActivity;
import com.prinofen.fyoung.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** The club's big-image pager: the tapped image first, each page loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    /** What each page of the pager shows, in the order the pager holds them. */
    private static List<Drawable> shown(ViewPager pager) {
        List<Drawable> drawables = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable drawable = ((PhotoView) pager.getChildAt(i).findViewById(R.id.photoview)).getDrawable();
            if (drawable != null) {
                drawables.add(drawable);
            }
        }
        return drawables;
    }

    @Test
    public void opensAtTheTappedImageAndShowsEachPageOrItsFailure() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(server.baseUrl() + "files/img/first.jpg?imageView2/2/w/200");
        urls.add(server.baseUrl() + "files/img/second.jpg?imageView2/2/w/200");
        urls.add(server.baseUrl() + "no/such/third.jpg");
        Bundle extras = new Bundle();
        extras.putStringArrayList("urls", urls);
        // imgindex 1 makes the second URL the first page shown; its neighbours on both sides are
        // the other two URLs.
        extras.putInt("imgindex", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImgActivity.class).putExtras(extras);
        Activity activity = Robolectric.buildActivity(BigImgActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // the pager keeps the shown page and its neighbours: two images and the failed one's notice
        AppHarness.waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so that image-loading callbacks posted
            // there can run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return shown(pager).size() == 3;
        });
        int images = 0;
        int failed = 0;
        for (Drawable drawable : shown(pager)) {
            // Pages are counted by drawable class: a BitmapDrawable for a loaded image and a
            // GradientDrawable for the failed one.
            images += drawable instanceof BitmapDrawable ? 1 : 0;
            failed += drawable instanceof GradientDrawable ? 1 : 0;
        }
        assertEquals(2, images);
        assertEquals(1, failed);
    }
}
