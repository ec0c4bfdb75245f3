package com.prinofen.fyoung.commonbase.interfaces;

import android.content.Intent;
import android.os.Bundle;

/**
 * The lifecycle calls a screen hands on to its presenters (BaseMVPActivity, BaseFragment).
 */
public interface MvpPresenter {

    void onBeforeCreate();

    void onCreate();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
