package com.prinofen.fyoung.presenter.impl;

import com.prinofen.fyoung.presenter.BasePresenter;

/**
 * The presenter a BaseFragment gets when it has none of its own.
 */
public class DefaultMvpPresenter extends BasePresenter {
}
