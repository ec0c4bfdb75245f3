/*
 * Checks host names by handing every call to the default HttpsURLConnection verifier, which is
 * read once when the class loads, so verify returns exactly that verifier's answer.
 */
package com.prinofen.fyoung.netnew.callback;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * @描述 主机名校验-使用平台默认的主机名校验
 */
public class TrustAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
