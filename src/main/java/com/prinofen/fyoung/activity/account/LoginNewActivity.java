/*
 * Phone-number login with an SMS verification code. Tapping the code button validates the number
 * and starts a 30-second countdown that disables the button. It then posts the number with an MD5
 * check value to the send-code URL, and a code-0 reply sets verifyCodeSent. Login is refused until
 * verifyCodeSent is true; it then posts the number and the typed code to the logon URL, stores the
 * returned user through MyUserDao, and fetches the full profile with FriendInfoLoader to update
 * the stored row before closing. Each tap shows a shared loading overlay, and the callbacks hide
 * it again.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.fragment.ClubFeedFragment;
import com.prinofen.fyoung.friend.api.FriendInfoLoader;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.LogUtil;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.Overlay;
import com.prinofen.fyoung.util.EncryptionUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
    private Overlay loadingOverlay;
    private EditText phoneInput;
    private int retryCount;
    private boolean enabled = true;
    /**
     * True from the first countdown tick until onFinish runs. While it is set, taps on the code
     * button are ignored.
     */
    private boolean countingDown;
    /**
     * Set only by a code-0 reply from the send-code request and cleared by any failure there.
     * login checks it before posting.
     */
    private boolean verifyCodeSent;
    private String lastPhone = "";
    private CountDownTimer countDownTimer;
    private EditText codeInput,passwordInput;
    private TextView verifyCodeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nlogin);
        // Called before the views are bound. Both this and the onLoginSuccess override below come
        // from BaseActivity.
        registerLoginReceiver();
        findViews();
        bindListeners();
    }

    public static void start(Activity activity, Bundle bundle) {
        Intent in = new Intent(activity, LoginNewActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
        activity.overridePendingTransition(0, 0);
    }

    private void findViews() {
        loadingOverlay = new Overlay(this);
        phoneInput = (EditText) findViewById(R.id.txt_my_phone);

        // The verification code is typed into the pd_txt field, and onClick passes its text to
        // login as the code.
        passwordInput = (EditText) findViewById(R.id.pd_txt);
        verifyCodeButton = (TextView) findViewById(R.id.getVerifyCode);
    }

    private void bindListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.fuwu_btn).setOnClickListener(this);
        findViewById(R.id.yinsi_btn).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        ((TextView) findViewById(R.id.yinsi_btn)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.fuwu_btn)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        verifyCodeButton.setOnClickListener(this);

    }

    /**
     * The caller has already shown the loading overlay. Every branch, including the no-code
     * branch, hides it again.
     */
    public void login(String phone, String code) {
        if (verifyCodeSent) {

            LogUtil.logTest("LogUtil------"+ApiUrls.getLogonUrl());
            HttpRequest.post(ApiUrls.getLogonUrl()).addParam("mobile", phone).addParam("code", code).enqueue(new NetCallback() {
                @Override
                public void onFailure(boolean isCancel, HttpResponse rep, Exception e) {
                    // cancelCountdown runs onFinish first, so the code button is re-enabled and
                    // countingDown cleared right away instead of after 30 seconds.
                    cancelCountdown();
                    hideLoading();
                    showMessage(R.string.register_fail, true);
                }

                @Override
                public void onSuccess(boolean isCacheData, String result, HttpResponse rep) {
                    LogUtil.logTest("LogUtil------"+result);
                    cancelCountdown();
                    hideLoading();
                    // The body is parsed as a RepResult wrapping MyUserInfo. Only code 0 with a
                    // non-null result counts as success.
                    RepResult<MyUserInfo> rInfo = GsonUtil.getInstance().getGson().fromJson(result, new TypeToken<RepResult<MyUserInfo>>() {
                    }.getType());
                    if (rInfo.getCode() == 0 && rInfo.getResult() != null) {
                        MyUserInfo info = rInfo.getResult();
                        MyUserDao uDao = new MyUserDao();
                        uDao.insertUser(info);
                        showMessage(R.string.register_ok, false);
                        // After the insert, the application's current user is read back. If it is
                        // present, its uid drives the profile fetch, which finishes the screen
                        // itself; otherwise the screen closes now.
                        MyUserInfo infos = ShuApplication.getInstance().getMyUserInfo();
                        if (infos != null) {
                            loadUserProfile(infos.getUid());
                        } else {
                            finish();
                        }

                        // Sets the static flag on ClubFeedFragment to 1, the same value
                        // LoginOutActivity sets on logout.
                        ClubFeedFragment.titleBarDirty = 1;

                    } else {
                        showMessage(R.string.register_fail, true);
                    }
                }
            });
        } else {
            hideLoading();
            ToastUtil.showTip("请先获取验证码");
        }
    }

    /**
     * Only the length is checked, so exactly 11 characters passes: 12345678901 is accepted and
     * 1234567890 is not. A null argument throws inside the try, is caught, and yields false.
     */
    public boolean isValidPhone(String phoneNo) {
        boolean bRet = false;
        try {
            if (phoneNo.length() == 11) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public void requestVerifyCode(String phone) {
        if (!isValidPhone(phone)) {
            showResult(false, R.string.register_phone_error);
            return;
        }
        lastPhone = phone;
        // The countdown starts before the request is sent. onFailure cancels it, while a reply
        // with a non-zero code leaves it running.
        startCountdown();
        // The check value is the phone wrapped in the fixed aaa and ZZZ markers, passed through
        // md5s and upper-cased. For 12345678901 the hashed input is aaa12345678901ZZZ.
        String sign = phone;
        sign = "aaa" + sign + "ZZZ";
        sign = EncryptionUtil.INSTANCE.md5s(sign);
        sign = sign.toUpperCase();


        //开启线程获取验证码
        HttpRequest.post(ApiUrls.getSendCodeUrl()).addParam("mobile", phone).addParam("checkCode", sign).enqueue(new NetCallback() {
            @Override
            public void onFailure(boolean isCancel, HttpResponse rep, Exception e) {
                cancelCountdown();
                hideLoading();
                showMessage(R.string.register_verify_error, true);
                verifyCodeSent = false;
            }

            @Override
            public void onSuccess(boolean isCacheData, String result, HttpResponse rep) {
                LogUtil.logTest("LogUtil------"+result);
                hideLoading();

                // Only the code field of VerifyResult is read, and 0 marks the code as sent.
                VerifyResult verifyResult = GsonUtil.getInstance().getGson().fromJson(result, new TypeToken<VerifyResult>() {
                }.getType());
                if (verifyResult.getCode() == 0) {
                    verifyCodeSent = true;
                    showMessage(R.string.register_verify_send, false);
                } else {
                    verifyCodeSent = false;
                    showMessage(R.string.register_verify_error, true);
                }

            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Logs an analytics event, shows the overlay, and hands the phone and code fields to
            // login, which checks verifyCodeSent before any request.
            case R.id.btn_login:
                MobclickAgent.onEvent(self, "user_login");
                showLoading();
                login(phoneInput.getText().toString(), passwordInput.getText().toString());
                break;

            case R.id.back_btn:
                finish();
                break;

            case R.id.fuwu_btn:
                PrivateInfoActivity.openPage(this, 0);
                break;

            case R.id.yinsi_btn:
                PrivateInfoActivity.openPage(this, 1);
                break;

            case R.id.getVerifyCode:
                // Ignored during the countdown. Otherwise the overlay goes up, and
                // requestVerifyCode either posts the request or, for a bad number, hides the
                // overlay again through showResult.
                if (!countingDown) {
                    showLoading();
                    requestVerifyCode(phoneInput.getText().toString());
                }
                break;

            case R.id.clearPhoneBtn:
                phoneInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the profile fields into the application's current MyUserInfo, then writes the profile
     * and verification level to the database for the given uid. Success and failure end the same
     * way, with a 登录成功 toast, the overlay hidden and the screen finished.
     */
    private void loadUserProfile(int fuid) {
        FriendInfoLoader friendInfoLoader=new FriendInfoLoader ();
        friendInfoLoader.loadFriendInfo(fuid, new HttpCallback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo friendInfo, int respCode, Object obj) {
                if(friendInfo!= null){
                    if(friendInfo != null){
                        MyUserInfo info = ShuApplication.getInstance().getMyUserInfo();
                        info.setName(friendInfo.getName());
                        info.setCommunity(friendInfo.getCommunity());
                        info.setBirthday(friendInfo.getBirthday());
                        info.setAvatar(friendInfo.getAvatar());
                        info.setSex(friendInfo.getSex());
                        info.setTrueName(friendInfo.getTrueName());
                        info.setProvinceId(friendInfo.getProvinceId());
                        info.setProvinceName(friendInfo.getProvinceName());
                        info.setCityId(friendInfo.getCityId());
                        info.setCityName(friendInfo.getCityName());
                        info.setNursinghomeId(friendInfo.getNursinghomeId());
                        info.setNursinghomeName(friendInfo.getNursinghomeName());

                        MyUserDao uDao = new MyUserDao();
                        uDao.updateUserProfile(info);
                        uDao.updateVlevel(fuid,friendInfo.getVlevel(),friendInfo.getVlevelExplain());
                    }
                }
                ToastUtil.showToast("登录成功");
                hideLoading();
                LoginNewActivity.this.finish();
            }

            @Override
            public void onFailure(ShuHttpException error, Object obj) {
                ToastUtil.showToast("登录成功");
                hideLoading();
                LoginNewActivity.this.finish();
            }
        });
    }


    /**
     * Sends a broadcast with the app's login-success action and attaches no extras.
     */
    private void sendLoginBroadcast() {
        Intent in = new Intent();
        in.setAction("com.prinofen.fyoung.ACTION_LOGIN_SUCCESS");
        sendBroadcast(in);
    }

    public void showCountdownText(String text) {
        verifyCodeButton.setText(text);
        verifyCodeButton.setEnabled(false);
    }

    public void resetVerifyButton() {
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setText(R.string.register_get_vc);
    }

    /**
     * Hides the overlay and shows the message, flagged as an error when isSuccessful is false.
     */
    public void showResult(boolean isSuccessful, int messageId) {
        hideLoading();
        showMessage(messageId, !isSuccessful);
    }

    @Override
    protected void onLoginSuccess() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer touches the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void startCountdown() {
        // Runs for 30 s with 1 s ticks. A tick at 29500 ms left shows 29秒等待, because the integer
        // division truncates. countingDown is set on each tick, not here, so it becomes true with
        // the first tick.
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countingDown = true;
                showCountdownText((millisUntilFinished / 1000) + "秒等待");
            }

            @Override
            public void onFinish() {
                countingDown = false;
                resetVerifyButton();
            }
        };
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            // onFinish is called by hand to reset the button and clear countingDown at once,
            // because CountDownTimer.cancel alone does not call onFinish.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    public boolean isVerifyCodeSent() {
        return verifyCodeSent;
    }

    /**
     * Gson target for the send-code reply, with fields matched by name from the JSON.
     */
    class VerifyResult {
        private int code;
        private boolean success;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    ;

}
