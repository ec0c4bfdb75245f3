/*
 * Receives callbacks from the WeChat open SDK. onCreate builds the API with the app id, registers
 * it and hands over the launching intent. onNewIntent does the same for an intent delivered to an
 * existing instance. Each response becomes a short result word shown in a toast, and then the
 * activity finishes.
 */
package com.prinofen.fyoung.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int requestCode = 0x21020001;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;
	private Button fifthButton;
	private Button sixthButton;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_wx);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so later getIntent calls return the newest one, not the one
		// that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		String result = "";
		// Any code other than OK, user cancel or auth denied is reported as "unknown".
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "success";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "cancel";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "deny";
			break;
		default:
			result = "unknown";
			break;
		}
		ToastUtil.show(result);
		// Finishes after every response, whatever the result.
		finish();
	}
}
