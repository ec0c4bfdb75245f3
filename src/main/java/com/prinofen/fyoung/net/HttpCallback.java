package com.prinofen.fyoung.net;

/**
 * Hands a loader's parsed result back to the screen: onSuccess with the data, a code and an extra
 * object (a message, a page count, ...), or onFailure with the error.
 */
public interface HttpCallback<T> {

    void onSuccess(T data, int code, Object obj);

    void onFailure(ShuHttpException error, Object obj);
}
