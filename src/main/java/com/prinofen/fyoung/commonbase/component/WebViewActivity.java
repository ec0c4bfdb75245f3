/*
 * Shows a web page under the title bar: start packs a title and URL into the launching Intent,
 * onPostCreate reads them back, and initData applies the title, configures the WebView and loads
 * the URL. initData relies on title and url having been read in onPostCreate, so that hook must
 * run first. A progress bar tracks page loading, and LinkWebViewClient keeps followed links inside
 * the same WebView.
 */
package com.prinofen.fyoung.commonbase.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prinofen.fyoung.R;

public class WebViewActivity extends IBaseTitleActivity {
    String title;
    String url;
    ProgressBar progressBar;
    WebView webView;

    /**
     * The extra keys "title" and "url" must match the ones read in onPostCreate.
     */
    public static void start(Context context, String title, String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.webview_layout;
    }

    @Override
    protected void initData() {
        // Resolves to the String overload from IBaseTitleActivity, so the text goes to the title
        // bar view.
        setTitle(title);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.webview);
        // Stored passwords and form data are off, JavaScript is on, and every load skips the
        // cache.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport with overview mode zooms the page out to fit the screen width, and the
        // single-column algorithm reflows content.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden, so a later
                // navigation brings it back. For example, 40 shows the bar at 40, and 100 hides
                // it.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if(progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }


    class LinkWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // keep navigation inside this WebView
            view.loadUrl(url);
            // Returning true tells the WebView that this handler dealt with the URL through the
            // loadUrl call above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }
}
