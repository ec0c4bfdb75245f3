package com.prinofen.fyoung.commonbase.interfaces;

import android.os.Bundle;

/**
 * What every base screen (activity or fragment) offers: opening another page with a transition,
 * closing with a transition, and a short message.
 */
public interface BaseInitialization {

    /**
     * The animation pair used when a page opens, and mirrored when it closes.
     */
    enum TransitionType {
        DEFAULT, FADE, PUSH_LEFT_RIGHT, JUST_LEFT_IN, PUSH_UP_DOWN, ZOOM_IN, NONE
    }

    void openPage(Class targetClazz, Bundle bundle);

    void openPage(Class targetClazz, Bundle bundle, TransitionType transition);

    /**
     * A request code above 0 starts the page for a result.
     */
    void openPage(Class targetClazz, Bundle paramsBundle, int requestCode);

    void openPage(Class targetClazz, Bundle paramsBundle, int requestCode, TransitionType transition);

    void finish();

    void finishWithTransition(TransitionType transitionType);

    void showToast(String toastText);
}
