/*
 * Lifecycle contract: attach a view, query attachment, detach it, then destroy.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.basemvp;

public interface Presenter <V extends MvpView>{

    void attachView(V mvpView);

    boolean isViewAttached();

    void detachView();

    void destroy();

}
