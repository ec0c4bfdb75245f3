/*
 * Checkout screen for buying an audio item, either the whole set or selected episodes, with WeChat
 * Pay or Alipay. onCreate fills the screen from the launch bundle, the two method buttons toggle
 * payMethod and their check icons, and the pay button asks PaymentPresenter for order data
 * matching that method. WeChat Pay receives signed request fields and hands them to the WeChat
 * SDK; Alipay receives an order string, runs the blocking payV2 call on a worker thread and posts
 * the result map to a main-thread handler. The WeChat outcome is not read here: onResume closes
 * the screen when the stored isWXPayMoney flag is true.
 */
package com.prinofen.fyoung.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.pay.PayResult;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.entities.PayBean;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.payment.PaymentPresenter;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.widget.ShuImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class AudioPayActivity extends BaseActivity implements View.OnClickListener {
    
    private IWXAPI wxApi;
    private PaymentPresenter payRequester;
    /**
     * Defaults only; the getString calls in onCreate replace them with null when a key is absent
     * from the bundle.
     */
    private String payType = "";
    private String audioImageUrl = "";
    private String audioTitle = "";
    private String audioNum = "";
    private String audioPrice = "";
    /**
     * Comma-separated ids of the items being bought, split when the pay button is pressed.
     */
    private String audioItemIds;
    private int audioId = 0;
    private String price = "0";
    private String payMethod = "1"; //支付方式,1:微信支付,2:支付宝支付

    private TextView titleView;
    private ShuImageView audioImage;
    private TextView audioTitleView;
    private TextView audioNumView;
    private TextView audioPriceView;
    private TextView sellPriceView;
    private ImageView wxPayIcon;
    private ImageView aliPayIcon;

    /**
     * 进入自己
     */
    public static void start(Activity activity, Bundle bundle) {
        // The bundle is copied into the intent extras that onCreate reads back; the push-left
        // animations replace the default transition.
        Intent intent = new Intent(activity, AudioPayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_pay);
        payRequester = new PaymentPresenter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payType = bundle.getString("type");
            audioId = bundle.getInt("audio_id");
            audioImageUrl = bundle.getString("audio_img");
            audioTitle = bundle.getString("audio_title");
            audioNum = bundle.getString("audio_num");
            audioPrice = bundle.getString("audio_price");
            // The sell price shown at the bottom is the same value as the item price.
            price = audioPrice;

            audioItemIds = bundle.getString("audioItemIds");
        }

        titleView = (TextView) this.findViewById(R.id.top_title);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.wxPay_btn).setOnClickListener(this);
        findViewById(R.id.aliPay_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        wxPayIcon = (ImageView) findViewById(R.id.wxPay_ic);
        aliPayIcon = (ImageView) findViewById(R.id.aliPay_ic);

        // WeChat is preselected, matching the initial payMethod "1".
        wxPayIcon.setVisibility(View.VISIBLE);
        aliPayIcon.setVisibility(View.GONE);

        sellPriceView = (TextView) findViewById(R.id.sellPrice);

        audioImage = (ShuImageView) findViewById(R.id.audio_img);
        audioTitleView = (TextView) findViewById(R.id.audio_title);
        audioNumView = (TextView) findViewById(R.id.audio_num);
        audioPriceView = (TextView) findViewById(R.id.audio_price);

        audioImage.setNetImageUrl(audioImageUrl);
        audioTitleView.setText(audioTitle);
        audioNumView.setText(audioNum);
        audioPriceView.setText("￥"+audioPrice);
        // payType "0" means the whole set; any other value, null included, is treated as episode
        // selection.
        if ("0".equals(payType)) {
            titleView.setText("整套购买");
        } else {
            titleView.setText("选集购买");
        }

        sellPriceView.setText("￥"+price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.wxPay_btn:
                wxPayIcon.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the icon's space, so toggling the method doesn't shift the
                // layout.
                aliPayIcon.setVisibility(View.INVISIBLE);
                payMethod = "1";
                break;
            case R.id.aliPay_btn:
                wxPayIcon.setVisibility(View.INVISIBLE);
                aliPayIcon.setVisibility(View.VISIBLE);
                payMethod = "2";
                break;
            case R.id.pay_btn:
                LogUtil.d("logUtil------"+audioItemIds);
                // E.g. "3,7" becomes ["3","7"]; these ids are sent with the payment request.
                String[] mins = audioItemIds.split(",");
                if (payMethod.equals("1")){
                    // Request type "1" for a whole-set purchase and "2" otherwise; on success the
                    // server's signed WeChat fields go straight to startWxPay.
                    payRequester.requestPayment("0".equals(payType) ? "1" : "2", payMethod, audioId, mins, new HttpCallback<PayBean>() {
                        @Override
                        public void onSuccess(PayBean entity, int position, Object extra) {

                            startWxPay(entity.getAppId(), entity.getPartnerId(), entity.getPrepayId(), entity.getPackageValue(), entity.getNonceStr(), entity.getTimeStamp(), entity.getSign());
                        }

                        @Override
                        public void onFailure(ShuHttpException err, Object extra) {

                        }
                    });
                }else{
                    // Alipay needs one signed order string, which is passed unchanged to the SDK.
                    payRequester.requestContent("0".equals(payType) ? "1" : "2", payMethod, audioId, mins, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String entity, int position, Object extra) {
                            startAlipay(entity);
                        }

                        @Override
                        public void onFailure(ShuHttpException err, Object extra) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread rather than
     * the main thread.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AudioPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String,String> result = alipay.payV2(orderInfo,true);

                // The result map is handed to handler, which processes it on the main thread where
                // toasts and finish can be called.
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String,String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            LogUtil.d("resultStatus: "+payResult.getResultStatus());
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.show("支付成功");
                AudioPayActivity.this.finish();
            } else {
                // Any status other than 9000 is reported as a failure and the screen stays open.
                ToastUtil.show("支付失败");

            }
        };
    };

    //微信支付
    public void startWxPay(final String appId, final String partnerId, final String prepayId, final String packageValue, final String nonceStr, final String timeStamp, final String sign) {
        // The API is created and registered with the appId the server returned, each time a
        // payment starts.
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.registerApp(appId);
        Runnable wxPayRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = packageValue;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                // sendReq only launches WeChat; the payment result is not delivered back to this
                // method.
                wxApi.sendReq(request);
            }
        };
        Thread payThread = new Thread(wxPayRunnable);
        payThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat resumes this screen; if the flag is true it is cleared first so
        // later visits don't close at once, then the screen finishes.
        boolean flag = ShuApplication.getBoolean("isWXPayMoney",false);
        if (flag) {
            ShuApplication.putBoolean("isWXPayMoney", false);
            finish();
        }
    }
}
