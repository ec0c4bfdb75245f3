/*
 * Provides the shared base for the app's activities. It registers each instance with ActivityStack
 * from onCreate until onDestroy, and it opens other activities through the openPage overloads,
 * pairing every start or finish with an animation chosen by applyTransition. It can wrap content
 * in a vertical container whose first child is a placeholder of status bar height under a
 * translucent status bar. It also manages one lazily created loading dialog, forwards permission
 * results to EasyPermissions and lets subclasses opt in to a login broadcast. onDestroy releases
 * the receiver and the dialog before removing the activity from the stack.
 */
package com.prinofen.fyoung.commonbase.component;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.prinofen.fyoung.ActivityStack;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.commonbase.model.Navigator;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.viewslib.customview.ToastUtils;
import com.prinofen.fyoung.widget.LoadingDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Desc: Use this activity as an abstract class to act as a base class for
 * all activities
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseInitialization, Navigator, EasyPermissions.PermissionCallbacks {

    //来源页面的Intent参数键
    public static final String pageFromKey = "Page_From";
    private static final int noRequestCode = -1;

    //This is useful when trying to actually use the keyword 'this'
    protected BaseActivity self = this;

    /**
     * Vertical container built by initContainer; when filled by setContentWithStatusBar, its first
     * child is the status bar placeholder and its second is the page content.
     */
    private LinearLayout contentContainer;
    //自定义状态栏占位空间
    private View statusBarView;
    /**
     * Created on the first showLoading or showLoadingCancelable call and reused afterwards;
     * onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog loadingDialog;
    //登录广播接收器
    private LoginReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each activity is pushed here and removed in onDestroy through finishActivity, so the
        // stack tracks activities from creation until destruction.
        ActivityStack.getInstance().push(this);

        //浅色状态栏模式
        setLightStatusBar(true);
    }

    /**
     * 6.0及以上开启或关闭浅色状态栏模式（状态栏图标为深色）
     */
    public void setLightStatusBar(boolean light) {
        // The light status bar flag exists only from API 23, so older devices keep their default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // Reading the current value first means only the light-status-bar bit is toggled,
                // and any other visibility flags already set on the decor view are kept.
                int ui = decor.getSystemUiVisibility();
                if (light) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adding a fragment to the current activity
     *
     * @param id       (container view id)
     * @param fragment (fragment to be attached)
     */

    protected void addFragment(int id, Fragment fragment) {
        // commit schedules the add rather than running it at once, so the fragment is not yet
        // attached when this method returns.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(id, fragment);
        mFragmentTransaction.commit();
    }

    /**
     * Shortcut with no extras, no request code and the DEFAULT animation.
     */
    public void openPage(Class targetClazz) {
        openPage(targetClazz, null, TransitionType.DEFAULT);
    }

    @Override
    public void openPage(Class targetClazz, Bundle bundle) {
        openPage(targetClazz, bundle, TransitionType.DEFAULT);
    }

    @Override
    public void openPage(Class targetClazz, Bundle bundle, TransitionType transition) {
        // -1 means no result is expected; the four-argument overload treats any code that is not
        // above zero this way.
        openPage(targetClazz, bundle, -1, transition);
    }

    @Override
    public void openPage(Class targetClazz, Bundle paramsBundle, int requestCode) {
        openPage(targetClazz, paramsBundle, requestCode, TransitionType.DEFAULT);
    }

    @Override
    public void openPage(Class targetClazz, Bundle paramsBundle, int requestCode, TransitionType transition) {
        Intent targetActivityIntent = new Intent(self, targetClazz);
        if (paramsBundle != null) {
            targetActivityIntent.putExtras(paramsBundle);
        }
        // Only positive codes ask for a result. For example, 5 calls startActivityForResult, while
        // 0 or -1 call startActivity, so no onActivityResult follows.
        if (requestCode > 0) {
            startActivityForResult(targetActivityIntent, requestCode);
        } else {
            startActivity(targetActivityIntent);
        }
        // Called right after the start so that overridePendingTransition applies to the activity
        // just launched.
        applyTransition(transition, true);
    }

    /**
     * Package-private so BaseFragment can animate its host's starts. When opening is true, the
     * enter pair for a newly started page is chosen; otherwise the exit pair played after finish
     * is chosen. An argument of 0 means no animation for that side: JUST_LEFT_IN only slides the
     * new page in on open and only slides the old one out on close. DEFAULT and PUSH_LEFT_RIGHT
     * use the same resources.
     */
    void applyTransition(TransitionType transitionType, boolean opening) {
        if (opening) {
            switch (transitionType) {
                case DEFAULT:
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case PUSH_LEFT_RIGHT:
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case JUST_LEFT_IN:
                    overridePendingTransition(R.anim.slide_left_to_right_in, 0);
                    break;
                case PUSH_UP_DOWN:
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    break;
                case ZOOM_IN:
                    overridePendingTransition(R.anim.activity_pic_in, R.anim.activity_pic_normal);
                    break;
                case NONE:
                    overridePendingTransition(0, 0);
                    break;
            }
        } else {
            switch (transitionType) {
                case DEFAULT:
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case PUSH_LEFT_RIGHT:
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case JUST_LEFT_IN:
                    overridePendingTransition(0, R.anim.slide_right_to_left_out);
                    break;
                case PUSH_UP_DOWN:
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    break;
                case ZOOM_IN:
                    overridePendingTransition(R.anim.activity_pic_normal, R.anim.activity_pic_out);
                    break;
                case NONE:
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including one requested through BaseFragment.finish, plays the DEFAULT
        // closing animation.
        applyTransition(TransitionType.DEFAULT, false);
    }

    @Override
    public void finishWithTransition(TransitionType transitionType) {
        // Calls super.finish rather than this.finish so that the DEFAULT closing animation is not
        // applied ahead of the chosen one.
        super.finish();
        applyTransition(transitionType, false);
    }

    public void hideKeyboard() {
        try {
            // Only a focused view supplies the window token the input method needs, so with
            // nothing focused the call is skipped. Failures are printed, not thrown.
            View view = getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyBoard(View v) {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v,
                    InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            // Errors from the input method service are printed rather than propagated to the
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String toastText) {
        ToastUtils.showToast(toastText);
    }

    @Override
    public void startActivity(Intent targetIntent) {
        super.startActivity(targetIntent);
    }

    @Override
    public void startActivityForResult(Intent targetIntent, int requestCode) {
        super.startActivityForResult(targetIntent, requestCode);
    }

    /**
     * 设置全屏内容布局
     */
    public void setFullScreenLayout(@LayoutRes int layoutResId) {
        // Inflating with a null parent drops the root's XML layout parameters. The view becomes
        // the whole content, with no status bar placeholder and no translucent flag.
        setBaseFullScreenContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setBaseFullScreenContentView(View view) {
        setContentView(view);
    }

    /**
     * Empty here, so setContentLayout attaches nothing unless a subclass overrides this method to
     * place the view.
     */
    public void setBaseContentView(View view) {
    }

    /**
     * 设置内容布局
     */
    public void setContentLayout(@LayoutRes int layoutResId) {
        setBaseContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    /**
     * 设置内容布局，添加占位状态栏,并指定占位状态栏颜色
     * @param layoutResId
     * @param statusBgColorResId 占位状态栏颜色资源
     */
    public void setContentWithColor(@LayoutRes int layoutResId, @ColorRes int statusBgColorResId) {
        setContentWithStatusBar(getLayoutInflater().inflate(layoutResId, null), statusBgColorResId);
    }

    /**
     * 设置内容,并添加占位状态栏
     * @param view 内容视图
     * @param statusBgColorResId 占位状态栏颜色资源
     */
    public void setContentWithStatusBar(View view, @ColorRes int statusBgColorResId) {
        // Order matters. initContainer sets the translucent flag and builds a fresh container. The
        // placeholder is added first so it sits on top, and the content then fills the rest. Each
        // call replaces any earlier container.
        initContainer();
        addStatusBarPlaceholder(statusBgColorResId);
        getContentContainer().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(getContentContainer());
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorRes int statusBgColorResId) {
        // statusBarView stays null below API 19 or until setContentWithStatusBar runs; in that
        // case this method does nothing.
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(getResources().getColor(statusBgColorResId));
        }
    }

    /**
     * 添加装载状态栏占位空间容器
     */
    private void addStatusBarPlaceholder(@ColorRes int statusBgColorResId) {
        // Below API 19 no placeholder is added, matching setTranslucentStatusBar, which also does
        // nothing there, so the content starts below the real status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView = new View(this);
            statusBarView.setBackgroundColor(getResources().getColor(statusBgColorResId));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this));
            statusBarView.setLayoutParams(layoutParams);
            contentContainer.addView(statusBarView);
        }
    }

    /**
     * 隐藏状态栏占位View
     */
    public void hideStatusBarPlaceholder() {
        if (statusBarView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            // A height of 0 keeps the view in the container, so setStatusBarColor still works
            // while the content moves up under the translucent status bar.
            layoutParams.height = 0;
            statusBarView.setLayoutParams(layoutParams);
        }
    }

    public LinearLayout getContentContainer() {
        // Built on demand; building it also turns on the translucent status flag through
        // initContainer.
        if (contentContainer == null) initContainer();
        return contentContainer;
    }

    private void initContainer() {
        // Content draws behind a translucent status bar, which is why a placeholder of status bar
        // height is added above it.
        setTranslucentStatusBar();

        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 将权限请求结果转交给EasyPermissions处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity,
        // which implements its callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty by default; subclasses override it to continue after permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog leading to app settings appears only when at least one denied permission was
        // refused permanently; ordinary denials are ignored here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // This will display a dialog directing them to enable the permission in app settings.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped in try because the framework throws if the receiver is not
        // currently registered.
        if (loginReceiver != null) {
            try {
                unregisterReceiver(loginReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removal from ActivityStack comes after the receiver and dialog are released and before
        // super.onDestroy.
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Opt-in for subclasses; the receiver stays registered until onDestroy.
     */
    protected void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinofen.fyoung.ACTION_LOGIN_SUCCESS");
        registerReceiver(loginReceiver, filter);
    }

    protected void onLoginSuccess() {}

    /**
     * An inner class, so each instance holds its activity and calls that activity's
     * onLoginSuccess.
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in registerLoginReceiver and ignores any other intent;
            // onLoginSuccess runs on the main thread, as onReceive does.
            if ("com.prinofen.fyoung.ACTION_LOGIN_SUCCESS".equals(intent.getAction())) {
                onLoginSuccess();
            }
        }

    }

    /**
     * These hooks have no default behavior: calling one without an override throws
     * IllegalArgumentException, and overrides must not call super.
     */
    protected void initContent() {
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }

    protected void setupViews() {
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }

    /**
     * Reuses one dialog per activity; its cancelability stays as last set by
     * showLoadingCancelable.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * isCancel decides whether the back key can dismiss the dialog, and the setting persists for
     * later showLoading calls.
     */
    protected void showLoadingCancelable(boolean isCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(isCancel);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示消息提示
     *
     * @param msgId    消息id
     * @param isLength 是否长时间显示
     */
    public void showMessage(int msgId, boolean isLength) {
        // msgId is a string resource id resolved with getString; isLength picks ToastUtil's long
        // or short duration.
        if (isLength) {
            ToastUtil.showLong(getString(msgId));
        } else {
            ToastUtil.showShort(getString(msgId));
        }
    }

}
