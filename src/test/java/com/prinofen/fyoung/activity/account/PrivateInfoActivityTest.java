/*
 * Opens the privacy page through PrivateInfoActivity.openPage from a plain activity and builds the
 * page from the intent it started. It checks the title, that the WebView loaded a URL ending in
 * privacy.html, and that a tel: link is turned into an ACTION_DIAL intent for the same number.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinofen.fyoung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateInfoActivityTest {

    @Test
    public void thePrivacyPageDialsATelLinkWithItsNumber() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateInfoActivity.openPage(login, 1);
        Intent open = shadowOf(login).getNextStartedActivity();
        PrivateInfoActivity page = Robolectric.buildActivity(PrivateInfoActivity.class, open).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("privacy.html"));
        // true means the WebView does not load the link itself; the page starts the dialer with it
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
