/*
 * Receives WeChat pay results through the open SDK, both from the launching intent and from
 * intents delivered later. Only pay-type responses are acted on: a toast reports success, failure
 * or cancellation, success is recorded under a flag, and the activity finishes.
 */
package com.prinofen.fyoung.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String logTag = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wechat_pay_result);

		// Uses the two-argument factory and does not call registerApp here.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 0 means success, -1 failure and -2 cancel; any other code shows no toast but still
			// finishes.
			if (resp.errCode == 0) {
				ToastUtil.show("支付成功");
				ShuApplication.putBoolean("isWXPayMoney", true);
			} else if (resp.errCode == -1) {
				ToastUtil.show("支付失败");
			} else if (resp.errCode == -2) {
				ToastUtil.show("取消支付");
			}
			finish();
		}
	}

}
