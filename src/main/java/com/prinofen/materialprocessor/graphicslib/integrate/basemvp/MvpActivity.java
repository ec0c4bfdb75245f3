/*
 * Base activity that sets its content from getLayoutId and creates its presenter once through
 * createPresenter. It attaches itself as the view in onCreate and detaches in onDestroy. A
 * subclass may return null from createPresenter, and then both calls are skipped.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.basemvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

public abstract class MvpActivity<V extends MvpView,P extends Presenter> extends AppCompatActivity
        implements MvpView{

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (presenter == null){
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract P createPresenter();
}
