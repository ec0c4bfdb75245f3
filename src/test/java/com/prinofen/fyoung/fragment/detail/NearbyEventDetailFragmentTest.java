/*
 * Tests the nearby event detail screen, which shows an event page in a `WebView`. `setUp` starts
 * the backend and keeps its base URL, and `open` builds the screen with event 7, its title and a
 * logo URL on that server. The first test checks the loaded page URL and how the `WebViewClient`
 * treats ordinary links compared with tel: links. The second test loads the logo into Fresco first
 * and then checks that sharing closes the share dialog.
 */
package com.prinofen.fyoung.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.nearby.NearbyActivity;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyEventDetailFragmentTest {

    /**
     * The test server's base URL, used both for the extras and for the expected page URL.
     */
    private String base;

    @Before
    public void setUp() {
        base = AppHarness.server().baseUrl();
    }

    /**
     * Builds the screen with the extras it reads: "eventid", "title" and "mImage". The short pass
     * lets the page start loading before any assertions.
     */
    private NearbyActivity open() {
        Bundle extras = new Bundle();
        extras.putInt("eventid", 7);
        extras.putString("title", "重阳节登高");
        extras.putString("mImage", base + "files/img/event7.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class).putExtras(extras);
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
        AppHarness.pass(100);
        return activity;
    }

    @Test
    public void showsTheEventPageAndDialsItsTelLinks() {
        NearbyActivity activity = open();
        assertEquals("重阳节登高", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        WebView web = activity.findViewById(R.id.webview);
        // The page is the event's detail path, followed by a uid query parameter whose value is
        // not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "web/near/activityDetail/7?uid="));

        // a page link that merely contains "tel" stays in the page
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "web/near/hotel/7"));
        // A web path that only contains "tel" stays in the page, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A real tel: URL is consumed and turned into an `ACTION_DIAL` intent carrying the same
        // URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-000-0000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
    }

    @Test
    public void sharesTheEventToWeChat() {
        // the events list showed the logo, so the image pipeline holds it
        DataSource<?> logo = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(base + "files/img/event7.png"), null);
        AppHarness.waitFor(logo::isFinished);
        NearbyActivity activity = open();
        activity.findViewById(R.id.audio_share_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 800, 800);
        // The share dialog lists two targets.
        assertEquals(2, ((BaseListAdapter) items.getAdapter()).getDataCount());
        items.getChildAt(0).performClick();
        AppHarness.pass(100);
        // Tapping the first target closes the dialog.
        assertTrue(!dialog.isShowing());
    }
}
