/*
 * Gives MvpPresenter an implementation in which every lifecycle callback, from onBeforeCreate
 * through onDestroy plus onSaveInstanceState and onActivityResult, has an empty body. A subclass
 * overrides only the callbacks it uses and inherits no behaviour from the rest.
 */
package com.prinofen.fyoung.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.prinofen.fyoung.commonbase.interfaces.MvpPresenter;

/**
 * Base of the presenters: every lifecycle call does nothing until a presenter overrides it.
 */
public abstract class BasePresenter implements MvpPresenter {

    @Override
    public void onBeforeCreate() {
    }

    @Override
    public void onCreate() {
    }

    /**
     * Nothing is written to outState here, so a subclass that keeps state must override this.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
