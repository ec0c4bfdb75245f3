package com.prinofen.fyoung.netnew.http;

import android.os.Handler;
import android.os.Looper;

import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.model.ProgressRequestBody;
import com.prinofen.fyoung.netnew.model.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request being built: a URL, a method, form parameters (RequestParams), headers and an
 * optional raw body. GET sends the parameters in the query string; POST sends them as a form (or
 * multipart when files are added), or sends the raw body when one is set.
 */
public class NetRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final String method;
    private final RequestParams requestParams = new RequestParams();
    private final Request.Builder builder = new Request.Builder();
    private String contentType = "application/json; charset=utf-8";
    private String body;

    public NetRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public NetRequest params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.putString(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Adds a form field; numbers and other values are sent as their text. As in RequestParams, a
     * null or empty value is left out.
     */
    public NetRequest addParam(String key, Object value) {
        if (value != null) {
            requestParams.putString(key, String.valueOf(value));
        }
        return this;
    }

    public NetRequest header(String name, String value) {
        if ("Content-Type".equalsIgnoreCase(name)) {
            contentType = value;
        }
        builder.header(name, value);
        return this;
    }

    /**
     * Sends this text as the whole POST body, typed by the Content-Type header (JSON by default).
     */
    public NetRequest body(String body) {
        this.body = body;
        return this;
    }

    public void execute(NetCallback callback) {
        enqueue(callback);
    }

    /**
     * Sends the request in the background; the callback runs on the main thread.
     */
    public void enqueue(final NetCallback callback) {
        Request request;
        try {
            request = build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, false, new HttpResponse(0, e.getMessage()), e);
            return;
        }
        HttpRequest.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, call.isCanceled(), new HttpResponse(0, e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final HttpResponse info = new HttpResponse(response.code(), response.message());
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, call.isCanceled(), info, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverFailure(callback, false, info, new IOException("HTTP " + info.code + " " + info.message));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(false, text, info);
                        }
                    }
                });
            }
        });
    }

    private Request build() {
        if (GET.equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : requestParams.getAllParams().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody requestBody = body != null
                ? RequestBody.create(MediaType.parse(contentType), body)
                : requestParams.toRequestBody();
        return builder.url(url).post(new ProgressRequestBody(requestBody)).build();
    }

    private static void deliverFailure(final NetCallback callback, final boolean isCanceled,
                                       final HttpResponse info, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(isCanceled, info, e);
                }
            }
        });
    }
}
