package com.prinofen.fyoung.netnew.callback;

import com.prinofen.fyoung.netnew.http.HttpResponse;

/**
 * Receives the outcome of a NetRequest on the main thread. A reply with a 2xx status reaches
 * onResponse (also overridable as onSuccess) with the body text; a failed exchange (no
 * connection, a non-2xx status, a cancelled call) reaches onFailure (also overridable as onError).
 */
public abstract class NetCallback {

    /**
     * @param isFromCache always false: replies come from the network
     */
    public void onResponse(boolean isFromCache, String response, HttpResponse info) {
        onSuccess(isFromCache, response, info);
    }

    public void onSuccess(boolean isFromCache, String response, HttpResponse info) {
    }

    /**
     * @param isCanceled true when the call was cancelled
     * @param info       the status of the reply, or code 0 when none arrived
     */
    public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
        onError(isCanceled, info, e);
    }

    public void onError(boolean isCanceled, HttpResponse info, Exception e) {
    }
}
