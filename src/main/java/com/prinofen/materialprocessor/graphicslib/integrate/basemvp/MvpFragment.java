/*
 * Base fragment that inflates its layout once and hands back that same root view whenever the view
 * is rebuilt. The presenter is created lazily and kept across rebuilds: it is attached on each
 * onViewCreated, detached in onDestroyView, and given destroy in onDestroy. createPresenter may
 * return null, which skips every presenter call.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.basemvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MvpFragment<V extends MvpView , P extends Presenter> extends Fragment
        implements MvpView{

    protected P presenter;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root comes back on later calls, so views looked up in onViewCreated are the
        // same objects each time.
        if(rootView == null){
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        // The cached root is taken out of its old container so the next onCreateView can give it
        // to a new one, since a view can have only one parent.
        if(rootView !=null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();


    }

    /**
     * 实例化Presenter
     */
    protected abstract P createPresenter();

    /**
     * 初始化View
     * */
    public abstract void initViews();

    @LayoutRes
    public abstract int getLayoutId() ;

}
