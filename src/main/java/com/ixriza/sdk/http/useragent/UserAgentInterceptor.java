/*
 * An OkHttp interceptor that replaces the User-Agent header of every request with the device's
 * default web user agent. The value is computed once and cached in a static field shared by all
 * instances, and it is escaped so only printable ASCII reaches the header.
 */
package com.ixriza.sdk.http.useragent;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ixriza.sdk.http.HttpGlobals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private static String userAgent;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // 替换请求头中的User-Agent
        if (TextUtils.isEmpty(userAgent)) {
            // The cached value is rebuilt only while it is empty, so only the first request pays
            // for the lookup.
            userAgent = buildUserAgent();
        }
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .removeHeader("User-Agent")
                .header("User-Agent", userAgent);
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    //初始化userAgent
    private static String buildUserAgent() {
        String agent;
        // Before API 17, where getDefaultUserAgent is unavailable, or when it throws, the JVM
        // http.agent property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                agent = WebSettings.getDefaultUserAgent(HttpGlobals.getContext());
            } catch (Exception e) {
                agent = System.getProperty("http.agent");
            }
        } else {
            agent = System.getProperty("http.agent");
        }

        // Keep printable ASCII characters and write every other character
        // as a unicode escape sequence, so the value is usable as a header.
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = agent.length(); i < length; ++i) {
            int c = agent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append((char) c);
            } else {
                sb.append(String.format("\\u%04x", c));
            }
        }
        return sb.toString();
    }
}
