package com.prinofen.fyoung.netnew;

import com.prinofen.fyoung.netnew.callback.TrustAllHostnameVerifier;
import com.prinofen.fyoung.netnew.http.NetRequest;

import okhttp3.OkHttpClient;

/**
 * Starts requests on one shared OkHttpClient. get sends its parameters in the URL; post and its
 * other names (url, create, newRequest) send them in the body.
 */
public class HttpRequest {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .hostnameVerifier(new TrustAllHostnameVerifier())
                    .build();
        }
        return client;
    }

    public static NetRequest get(String url) {
        return new NetRequest(url, NetRequest.GET);
    }

    public static NetRequest post(String url) {
        return new NetRequest(url, NetRequest.POST);
    }
}
