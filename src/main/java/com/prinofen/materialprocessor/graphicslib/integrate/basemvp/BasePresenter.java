/*
 * Keeps the attached view behind a SoftReference: attachView wraps it and then calls the
 * onViewAttached hook, detachView clears and drops the reference, and getView yields null once the
 * view is detached or reclaimed.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.basemvp;

import java.lang.ref.SoftReference;

public class BasePresenter<V extends MvpView> implements Presenter<V>{

    private SoftReference<V> viewRef;


    public BasePresenter() {
    }

    @Override
    public void attachView(V view) {
        viewRef = new SoftReference<V>(view);
        onViewAttached();
    }

    public void onViewAttached() {

    }

    /**
     * 获取View接口层
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public boolean isViewAttached() {
        // False before attach, after detach, or once the referent has been reclaimed.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();//手动释放引用的对象
            viewRef = null;
        }
    }

    @Override
    public void destroy() {

    }

}
