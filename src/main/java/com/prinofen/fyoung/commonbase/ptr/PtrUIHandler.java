package com.prinofen.fyoung.commonbase.ptr;

/**
 * PtrFrameLayout reports refresh states and header movement through this. Several handlers are
 * joined through PtrUIHandlerChain.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);//准备下拉刷新

    void onUIRefreshBegin(PtrFrameLayout frame);//开始下拉刷新

    void onUIRefreshComplete(PtrFrameLayout frame);//刷新完成

    /**
     *当header的位置改变时，更新UI。
     *
     * @param frame        本控件
     * @param isUnderTouch 用户是否手势在操作
     * @param status       下拉刷新的状态
     * @param ptrIndicator 位置改变后的（ 如当前位置等）状态指示器。该对象有丰富的方法可以查询当前位置信息
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
