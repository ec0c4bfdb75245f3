/*
 * Shows VIP membership packages in a grid, lets the user pick one and a payment channel, then
 * requests an order from the server and hands it to the WeChat or Alipay SDK. The static start
 * method stores the member status and expiry time that onCreate reads to show or hide the expiry
 * note. Loading the package list preselects the first entry, and grid taps change the selection;
 * both paths keep selectedPrice, the price label and selectedVipId in step for the pay button.
 * Alipay results come back through payHandler on the main thread, while a finished WeChat payment
 * is noticed in onResume through a shared boolean flag.
 */
package com.prinofen.fyoung.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.pay.PayResult;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.entities.PayBean;
import com.prinofen.fyoung.entities.VIPBean;
import com.prinofen.fyoung.list.base.SimpleLayoutAdapter;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.payment.PaymentPresenter;
import com.prinofen.fyoung.presenter.media.VipModel;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VIPActivity extends BaseActivity implements View.OnClickListener{
    private GridView selectionGrid;
    private List<VIPBean> vipList = new ArrayList<>();
    private SimpleLayoutAdapter<VIPBean> vipAdapter;
    private VipModel vipRepository;
    private PaymentPresenter orderRepository;
    private ImageView wxPayIcon,aliPayIcon;
    private TextView sellPriceView;
    private String selectedPrice;
    /**
     * Static so that start can hand the status to the next instance; zero hides the expiry note,
     * and any other value shows it.
     */
    private static int vipStatus;
    private static String vipExpireTime;
    private TextView expireNote;
    /**
     * Payment channel sent with the order request: "1" for WeChat, which is the default and
     * matches the icons set in onCreate, and "2" for Alipay.
     */
    private String payMethod = "1";
    /**
     * Package id sent with the order; it stays 0 until loadVipList returns at least one package or
     * the user taps one.
     */
    private int selectedVipId=0;

    public static void start(Activity activity,int status,String expireTime){
        activity.startActivity(new Intent(activity,VIPActivity.class));
        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        // Assigned after startActivity, which only queues the launch, so the new instance's
        // onCreate still sees these values.
        vipStatus = status;
        vipExpireTime = expireTime;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        vipRepository = new VipModel();
        orderRepository = new PaymentPresenter();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.wxPay_btn).setOnClickListener(this);
        findViewById(R.id.aliPay_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        selectionGrid = findViewById(R.id.mine_selection);
        wxPayIcon = findViewById(R.id.wxPay_ic);
        aliPayIcon = findViewById(R.id.aliPay_ic);
        sellPriceView = findViewById(R.id.sellPrice);
        // Start with WeChat marked as chosen, matching the default payMethod.
        wxPayIcon.setVisibility(View.VISIBLE);
        aliPayIcon.setVisibility(View.GONE);
        expireNote = findViewById(R.id.open_vip_time_note);
        if(vipStatus==0)
        {
            expireNote.setVisibility(View.GONE);
        }else{
            expireNote.setVisibility(View.VISIBLE);
            // Builds coloured HTML with the expiry time in the middle; Html.fromHtml turns the
            // font tags into styled text for the TextView.
            String showData = "<font color=\"#000000\">VIP 到期时间为：</font><font color=\"#4A90E2\">"+vipExpireTime+"</font><font color=\"#000000\">如您再次购买会员，则累加在到期时间之后。</font>";
            expireNote.setText(Html.fromHtml(showData));
        }
        loadVipList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.wxPay_btn:
                wxPayIcon.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden icon's space, so the payment rows do not shift when
                // the choice changes.
                aliPayIcon.setVisibility(View.INVISIBLE);
                payMethod = "1";
                break;

            case R.id.aliPay_btn:
                wxPayIcon.setVisibility(View.INVISIBLE);
                aliPayIcon.setVisibility(View.VISIBLE);
                payMethod = "2";
                break;

            case R.id.pay_btn:
                // WeChat needs separate order fields, so it uses requestPayment to get a PayBean;
                // any other channel uses requestContent, whose string result is passed whole to
                // the Alipay SDK as order info.
                if(payMethod.equals("1"))
                {
                    orderRepository.requestPayment("3",payMethod,selectedVipId,null,new HttpCallback<PayBean>(){

                        @Override
                        public void onSuccess(PayBean payBean, int i, Object o) {
                            // Forwards the server-provided order fields unchanged to the WeChat
                            // SDK.
                            startWxPay(payBean.getAppId(),payBean.getPartnerId(),payBean.getPrepayId(),payBean.getPackageValue(),payBean.getNonceStr(),payBean.getTimeStamp(),payBean.getSign());
                        }

                        @Override
                        public void onFailure(ShuHttpException e, Object o) {
                        }
                    });
                }else{
                    orderRepository.requestContent("3",payMethod,selectedVipId,null,new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String s, int i, Object o) {
                            startAliPay(s);
                        }

                        @Override
                        public void onFailure(ShuHttpException e, Object o) {

                        }
                    });
                }
                break;
                default:break;
        }
    }
    /**
     * Creates the adapter over the shared vipList; convert styles each cell by its isCheck flag,
     * so the highlighted cell follows the list's check state.
     */
    private void bindVipGrid() {
        vipAdapter = new SimpleLayoutAdapter<VIPBean>(vipList, R.layout.item_vip) {
            @Override
            public void convert(SimpleLayoutAdapter.SimpleHolder holder, VIPBean vipBean) {
                holder.setText(R.id.vipName, vipBean.getName());
                holder.setVisibility(R.id.vipLiner, View.VISIBLE);
                holder.setText(R.id.vipPrice, "原价" + vipBean.getOriginalPrice());
                holder.setText(R.id.vipSellPrice, ""+vipBean.getPrice());
                holder.setBackground(R.id.vipLiner, vipBean.isCheck() ? R.drawable.yellow_r2_bg : R.drawable.white_r2_bg);
                holder.setBackground(R.id.vipPrice, vipBean.isCheck() ? R.drawable.white_r20_bg : R.drawable.hui_r20_bg);
                holder.setTextColor(R.id.vipName, vipBean.isCheck() ? getResources().getColor(R.color.color_b78e50) : getResources().getColor(R.color.color_999999));
                holder.setTextColor(R.id.vipPrice, vipBean.isCheck() ? getResources().getColor(R.color.color_b68d4f) : getResources().getColor(R.color.color_999999));
            }
        };
        selectionGrid.setAdapter(vipAdapter);
        selectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Makes the tapped position the only checked entry and copies its price and id
                // into the fields the pay button uses; for example, tapping index 1 of three
                // unchecks 0 and 2 and shows "￥" plus item 1's price.
                for (int j = 0; j < vipList.size(); j++) {
                    if (i == j) {
                        vipList.get(j).setCheck(true);
                        selectedPrice = ""+vipList.get(j).getPrice();
                        sellPriceView.setText("￥"+selectedPrice);
                        selectedVipId = vipList.get(j).getId();
                    } else {
                        vipList.get(j).setCheck(false);
                    }
                }
                // Setting the same adapter again makes the grid rebind every cell with the new
                // check flags.
                selectionGrid.setAdapter(vipAdapter);
            }
        });
    }
    // Loads the VIP packages and preselects the first one
    private void loadVipList() {
        vipRepository.loadVipList(new HttpCallback<ArrayList<VIPBean>>() {
            @Override
            public void onSuccess(ArrayList<VIPBean> vipBeans, int i, Object o) {
                // Replaces rather than appends, so a repeated load does not duplicate packages.
                if (vipList != null) {
                    vipList.clear();
                } else {
                    vipList = new ArrayList<>();
                }
                vipList.addAll(vipBeans);
                // An empty result selects nothing and leaves selectedVipId and the price label as
                // they were.
                if (vipList.size() > 0) {
                    vipList.get(0).setCheck(true);
                    selectedPrice=""+vipList.get(0).getPrice();
                    sellPriceView.setText("￥"+selectedPrice);
                    selectedVipId = vipList.get(0).getId();
                }
                // The adapter is only created once data arrives, so the grid stays empty until
                // then; each successful load creates a fresh adapter.
                bindVipGrid();
            }

            @Override
            public void onFailure(ShuHttpException e, Object o) {

            }
        });
    }
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            LogUtil.logTest("resultStatus: "+payResult.getResultStatus());
            LogUtil.logTest("getMemo: "+payResult.getMemo());
            LogUtil.logTest("resultInfo: "+resultInfo);

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                ToastUtil.showToast("支付成功");
                // Closes the purchase screen only on status 9000; any other status keeps it open
                // so the user can try again.
                finish();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                ToastUtil.showToast("支付失败");
            }
        }
        ;
    };
    private IWXAPI wxApi;
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result map is
     * wrapped in a Message for payHandler, which builds the PayResult.
     */
    private void startAliPay(final String payInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    public void startWxPay(final String appId ,final String partnerId ,final String prepayId, final String packageValue, final String nonceStr ,
                                final String timeStamp ,final String sign) {

        // Creates and registers an API instance under the appId the server returned, so the
        // request below is sent for that app.
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        //将该应用的appId 注册到微信
        wxApi.registerApp(appId);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = packageValue;
                //随机字符串
                request.nonceStr = nonceStr;
                //时间戳
                request.timeStamp = timeStamp;
                //签名
                request.sign = sign;
                // sendReq only dispatches the request; this class learns of the outcome through
                // the isWXPayMoney flag checked in onResume.
                wxApi.sendReq(request);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before finishing, so a later visit to this screen is not closed by the
        // same stale value.
        if (ShuApplication.getBoolean("isWXPayMoney", false)) {
            ShuApplication.putBoolean("isWXPayMoney", false);
            finish();
        }
    }
}
