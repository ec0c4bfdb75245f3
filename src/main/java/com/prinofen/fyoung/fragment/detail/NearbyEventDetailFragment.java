/*
 * Shows a nearby event's detail page in a WebView and lets the user share it to WeChat. onCreate
 * reads the event id, image URL and title from the fragment arguments and creates the WeChat API.
 * onViewCreated sets the title text, wires the back and share buttons, and loads the page with the
 * user's uid, token and a timestamp appended. The page client toggles the progress bar and sends
 * tel: links to the dialer, while the chrome client turns JavaScript alerts into native dialogs
 * and feeds load progress to the bar. Sharing builds a webpage message from the detail URL, the
 * title and a compressed cached image.
 */
package com.prinofen.fyoung.fragment.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.fyoung.util.BitmapCompressor;
import com.prinofen.fyoung.widget.SelectListDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class NearbyEventDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Appended to the detail URL both for loading the page and for the shared link.
     */
    private int eventId;
    private LinearLayoutManager layoutManager;
    private View topBar;
    private View backButton;
    private View shareButton;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Overwritten in onCreate with the mImage and title arguments, so these empty defaults apply
     * only before onCreate runs.
     */
    private String imageUrl = "";
    private String title = "";
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here; a missing eventid key reads as 0.
        Bundle bundle = this.getArguments();
        eventId = bundle.getInt("eventid");
        imageUrl = bundle.getString("mImage");
        title = bundle.getString("title");
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID", true);
    }

    /**
     * Created as a field initializer, before onCreate. It touches progressBar only from page
     * callbacks, which come after initWebView has set that field.
     */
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
            Log.i("NearbyWeb", "拦截url:" + url);
            // A URL starting with "tel:" is handed whole to dialPhone and is not loaded in
            // the page.
            if (url.startsWith("tel:")) {
                dialPhone(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Shows the message in a native dialog that cannot be cancelled and has one button,
            // then calls result.confirm() at once rather than on the button press, so the page's
            // script goes on without waiting for the user. Returning true marks the alert as
            // handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(view
                    .getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("NearbyWeb", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress is the page's 0 to 100 load progress, passed straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_nearby_detail, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = view.findViewById(R.id.top_bar);
        TextView tv = (TextView) view.findViewById(R.id.top_title);
        tv.setText(title);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        shareButton = view.findViewById(R.id.audio_share_btn);
        shareButton.setOnClickListener(this);
        initWebView(view);
    }

    private void initWebView(View fragmentView) {
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressbar);
        webView = (WebView) fragmentView.findViewById(R.id.webview);
        StringBuffer sb = new StringBuffer();
        // For event 12 the URL reads base + "12?uid=" + uid + "&uToken=" + token + "&t=" + current
        // millis. The changing t value, together with LOAD_NO_CACHE below, makes each open fetch
        // the page again.
        sb.append(ApiUrls.getActivityDetailUrl()).append(eventId).append("?uid=");
        sb.append(ShuApplication.getInstance().getUid());
        sb.append("&uToken=").append(ShuApplication.getInstance().getToken());
        sb.append("&t=").append(System.currentTimeMillis());
        String url = sb.toString();
        webView.loadUrl(url);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        WebSettings webSettings = webView.getSettings();
        // Scripts on the page, and so onJsAlert, depend on JavaScript being enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //打电话方法:
    public void dialPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // phoneNumber is the whole "tel:" link the page asked for
        Uri data = Uri.parse(phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.audio_share_btn:
                List<Selectitem> items = new ArrayList<>();
                // Item ids choose the scene in the listener below: id 1 shares to the timeline
                // scene, any other id to a chat session.
                items.add(new Selectitem(0, "分享给微信联系人"));
                items.add(new Selectitem(1, "分享到微信朋友圈"));
                SelectListDialog.Builder mBuilder = new SelectListDialog.Builder(getActivity());
                mBuilder.setTitle("内容分享")
                        .setItemListener(new SelectListDialog.ItemSelectListener() {
                            @Override
                            public void onItemSelected(SelectListDialog dialog, Selectitem item) {
                                WXWebpageObject webpage = new WXWebpageObject();
                                // The shared link is the detail base URL plus eventId only,
                                // without the uid, token and timestamp used for loading.
                                webpage.webpageUrl = ApiUrls.getActivityDetailUrl() + eventId;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = "熟年App";
                                // Titles longer than 45 characters are cut to their first 44: a
                                // 50-character title becomes 44 characters, while one of exactly
                                // 45 stays whole.
                                String temp = title.length() > 45 ? title.substring(0, 44) : title;
                                msg.description = temp;
                                // The thumbnail is the cached bitmap for imageUrl, compressed to
                                // JPEG bytes by BitmapCompressor; the bitmap is recycled once
                                // those bytes are in thumbData.
                                Bitmap bmp = ShuImageView.getCachedBitmap(imageUrl);
                                byte[] data = BitmapCompressor.compressToJpeg(bmp, true);
                                msg.thumbData = data;
                                bmp.recycle();
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // Yields "webpage" followed by the current time in milliseconds,
                                // so requests sent in different milliseconds get different
                                // transaction strings.
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = item.getId() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                                // The toast shows only when sendReq returns true, while the dialog
                                // is dismissed either way.
                                if (wxApi.sendReq(req)) {
                                    Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                SelectListDialog dialog = mBuilder.create(0, items);
                dialog.show();
                break;
        }
    }

    private static void logDebug(String msg) {
        Log.i("DetailLogTag", msg);
    }

    /**
     * The ternary groups as type == null ? millis : (type + millis): a null type gives the bare
     * millisecond string, and any other type is put before it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
