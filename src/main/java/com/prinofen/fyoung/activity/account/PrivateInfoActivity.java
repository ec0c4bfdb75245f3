/*
 * Shows one of two fixed web pages in a WebView with a matching title. The notice page is the
 * default; the privacy page is shown when openPage last stored a nonzero tag in the static
 * openedFromSettings. The page client shows the progress bar while a page loads and sends tel:
 * links to the dialer. The chrome client feeds loading progress to the bar and turns script alerts
 * into native dialogs.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;

public class PrivateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tag is kept in a static field, so it lasts beyond this launch. openPageWithBundle does
     * not set it, so that screen shows whichever page the last openPage call chose.
     */
    public static void openPage(Activity activity, int tag) {
        openedFromSettings = tag;
        final Intent intent = new Intent(activity, PrivateInfoActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openPageWithBundle(Activity activity, Bundle myBundle, int requestCode) {
        final Intent intent = new Intent(activity, PrivateInfoActivity.class);
        intent.putExtras(myBundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateinfo);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("服务条款");
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        String url = noticeUrl;
        // Any nonzero tag selects the privacy page and its title; 0 keeps the notice page and the
        // title set in onCreate.
        if (openedFromSettings != 0) {
            url = privacyUrl;
            titleView.setText("隐私政策");
        }
        webView.loadUrl(url);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        WebSettings settings = webView.getSettings();
        // JavaScript runs in the page, and LOAD_NO_CACHE makes each load fetch from the network
        // instead of the cache.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For a
     * link "tel:123" the page client passes "123".
     */
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }

    private int pageIndex;
    private TextView titleView;
    private View backButton;

    private WebView webView;
    private ProgressBar progressBar;

    private String tempUrl = "";
    private String tempTitle = "";

    private String noticeUrl = "http://app.feedapp.example/static/user-agreement/notice.html";
    private String privacyUrl = "http://app.feedapp.example/static/user-agreement/privacy.html";

    private static int openedFromSettings = 0;

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("WebPage", "拦截url:" + url);
            // Any URL with the "tel:" scheme is handed to dialPhone and is not loaded in the
            // page.
            if (url.startsWith("tel:")) {
                dialPhone(url.replaceFirst("^tel:", ""));
                return true;
            }

            // Any other URL falls through to the default handling, which lets the WebView load it
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            b2.setCancelable(false);
            b2.create().show();
            // The alert is confirmed at once, so the page's script carries on without waiting for
            // the dialog. Returning true stops the WebView from showing its own alert.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("WebPage", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Sets the bar directly to the progress value the WebView reports, from 0 to 100.
            progressBar.setProgress(newProgress);
        }
    };


}
