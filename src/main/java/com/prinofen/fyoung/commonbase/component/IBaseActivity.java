/*
 * Fixes the setup sequence of an activity. After BaseActivity's onCreate it runs onPreCreate, sets
 * the layout from getContentLayoutId and clears the window background. It then calls
 * bindListeners, onPostCreate, initData and initViews, in that order. A single static loading
 * dialog is shared across all instances and owned by the activity that created it.
 */
package com.prinofen.fyoung.commonbase.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.prinofen.fyoung.util.DialogHelper;

/***
 * 实现界面加载数据一般结构
 *
 */
public abstract class IBaseActivity extends BaseActivity implements View.OnClickListener {

    protected Context context;

    public Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        onPreCreate();
        setContentView(getContentLayoutId());

        // With the window background removed, the layout must paint its own background.
        getWindow().setBackgroundDrawable(null);

        bindListeners();

        onPostCreate();

        initData();
        initViews();
    }

    protected <T extends View> T getViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * 页面布局
     * @return 布局资源id
     */
    @LayoutRes
    protected abstract int getContentLayoutId();

    protected abstract void initViews();
    protected abstract void initData();
    public void bindListeners() {};
    public void onPreCreate() {};
    /**
     * This no-argument onPostCreate is separate from the framework's onPostCreate(Bundle).
     */
    public void onPostCreate() {};

    @Override
    public void onClick(View v) {}

    public static Dialog sharedLoadingDialog;

    /**
     * Creates the dialog only when none exists; while one exists, calls from any activity leave
     * the dialog and its owner unchanged.
     */
    public void showLoadingDialog() {
        if (sharedLoadingDialog == null) {
            sharedLoadingDialog = DialogHelper.createLoadingDialog(this);
            sharedLoadingDialog.setOwnerActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the owner clears the dialog here, so destroying another activity does not drop a
        // dialog it did not create.
        if (sharedLoadingDialog != null && sharedLoadingDialog.getOwnerActivity() == this) {
            sharedLoadingDialog.dismiss();
            sharedLoadingDialog = null;
        }
        super.onDestroy();
    }

    public void dismissLoadingDialog() {
        // Clears the dialog whichever activity owns it.
        if (sharedLoadingDialog != null) {
            sharedLoadingDialog.dismiss();
            sharedLoadingDialog = null;
        }
    }

}
