package com.prinofen.fyoung.net;

/**
 * The error an HttpCallback receives when a request fails or the server rejects it.
 */
public class ShuHttpException extends Exception {

    public ShuHttpException() {
        super();
    }
}
