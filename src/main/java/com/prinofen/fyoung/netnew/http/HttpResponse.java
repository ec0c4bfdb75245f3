package com.prinofen.fyoung.netnew.http;

/**
 * What a NetCallback learns about the HTTP exchange besides the body: the status code and message
 * (code 0 when no response arrived, e.g. the connection was refused).
 */
public class HttpResponse {

    public int code;
    public String message;

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
