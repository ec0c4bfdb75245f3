/*
 * Shows the shop as a web page in a WebView with a progress bar over it. initWebView loads a fixed
 * address and then sets a WebViewClient that shows the bar while a page loads, hides it when
 * loading is done and blocks one exact URL. It also sets a WebChromeClient that passes load
 * progress to the bar and shows JavaScript alerts as native dialogs.
 */
package com.prinofen.fyoung.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseFragment;

/**
 * 商城
 */
public class EmallFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emall, container, false);
    }

    @Override
    public void onViewCreated(View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initWebView(view);
    }

    private void initWebView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        webView = (WebView) view.findViewById(R.id.webview);

        // The current time in milliseconds is appended, so each view creation asks for a different
        // URL, and together with LOAD_NO_CACHE this keeps a cached copy from being shown.
        String url = "https://h5.youzan.com/v2/allgoods/10000000?reft=1000000000000&spm=f10000000&"+System.currentTimeMillis();
        webView.loadUrl(url);

        //链接后不使用手机浏览器，此设置的是，如果点击网页里面的链接，还是在当前的webview里跳转
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//与js交互
        webSettings.setCacheMode (WebSettings.LOAD_NO_CACHE);//不加载缓存内容
    }

    private WebViewClient webViewClient = new WebViewClient() {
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
            Log.i("EmallWeb","拦截url:" + url);
            // Only this exact string is blocked: returning true stops the WebView from loading it.
            // Every other URL goes to the base method and loads inside this WebView.
            if(url.equals("http://www.google.com/")) {
                // 想要拦截的网址
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new  WebChromeClient(){

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            AlertDialog dialog = b.create();
            dialog.show();
            // The alert is confirmed at once, so the page's script carries on without waiting for
            // the button; returning true keeps WebView from showing its own dialog.
            result.confirm();
            return true;
        }

        //获得网页的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("EmallWeb","网页标题:" + title);
        }

        //获得网页加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is passed to the bar unchanged.
            progressBar.setProgress(newProgress);
        }
    };

    private void initView(View view) {
        initTitleBar(view);
    }

    /**
     * Empty, so initView adds nothing.
     */
    private void initTitleBar(View view) {
    }

}
