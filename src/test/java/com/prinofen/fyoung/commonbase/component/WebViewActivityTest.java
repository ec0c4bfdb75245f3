/*
 * Starts WebViewActivity with a title and a harness-server url as extras. It checks the title bar
 * text and the url given to the WebView, which Robolectric's shadow records as the last loaded
 * url.
 */
package com.prinofen.fyoung.commonbase.component;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheTitleAndLoadsTheUrlItWasStartedWith() {
        String url = AppHarness.server().baseUrl() + "static/user-agreement/notice.html";
        Intent started = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "用户协议").putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The url reaches the WebView unchanged.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
