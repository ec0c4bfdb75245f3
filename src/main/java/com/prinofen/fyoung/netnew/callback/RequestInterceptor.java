/*
 * Declares a hook that takes a RequestParams and returns the RequestParams to use in its place,
 * and may throw IOException.
 */
package com.prinofen.fyoung.netnew.callback;

import com.prinofen.fyoung.netnew.model.RequestParams;

import java.io.IOException;

/**
 * @描述 对请求参数进行拦截
 */
public interface RequestInterceptor {
    public RequestParams intercept(RequestParams params) throws IOException;
}
