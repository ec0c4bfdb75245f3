/*
 * Inflates its layout once and reuses the same root view whenever the fragment's view is rebuilt,
 * detaching it from its previous parent. On the first inflation it records the host context and
 * calls onBindViewBefore, then initListeners. initView and loadData run in onActivityCreated after
 * each view creation. Loading requests reach the host only when the host is an IBaseActivity.
 */
package com.prinofen.fyoung.commonbase.component;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * 实现每个页面结构比较相似,抽取公共
 */
public abstract class IBaseFragment extends BaseFragment implements View.OnClickListener {

    protected Context hostContext;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root still attached to the old container must be removed first, because a
        // view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            hostContext = getActivity();

            onBindViewBefore(rootView);
            initListeners();

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again on the same rootView each time the view is rebuilt, unlike onBindViewBefore
        // and initListeners, which run only after the first inflation.
        initView(rootView);
        loadData();
    }

    public abstract void loadData();

    public void onBindViewBefore(View view) {
    };

    @LayoutRes
    protected abstract int getLayoutId();

    public void initListeners() {};

    public abstract void initView(View view);

    protected <T extends View> T findView(int id) {
        // Valid only after onCreateView has set rootView; the cast is unchecked, so a wrong type
        // fails at the caller.
        return (T) rootView.findViewById(id);
    }


    @Override
    public void onClick(View v) {}

    public void showHostLoading() {
        FragmentActivity activity = getActivity();
        // Hosts that are not an IBaseActivity get no loading dialog.
        if (activity != null && activity instanceof IBaseActivity) {
            ((IBaseActivity) activity).showLoadingDialog();
        }
    }

    public void dismissHostLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IBaseActivity) {
            ((IBaseActivity) activity).dismissLoadingDialog();
        }
    }
}
