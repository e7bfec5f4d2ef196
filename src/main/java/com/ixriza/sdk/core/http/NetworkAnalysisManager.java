/*
 * Decides whether a request URL belongs to a configured set of API paths. The URL is parsed into a
 * host and an encoded path. The path is then checked against each list entry in turn: one fixed
 * token matches any path that is not excluded, and every other entry matches by substring.
 */
package com.ixriza.sdk.core.http;

import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.core.StringDecoder;

import java.util.List;

public class NetworkAnalysisManager {

    public static final class StaticSingletonHolder {
        private static final NetworkAnalysisManager instance = new NetworkAnalysisManager();

        private StaticSingletonHolder() {
        }
    }

    public static NetworkAnalysisManager getInstance() {
        return StaticSingletonHolder.instance;
    }

    private NetworkAnalysisManager() {
    }

    /**
     * 判断url是否要进行埋点
     */
    public boolean isTraceReportApiLog(String serviceName, String url,
                                       List<String> apiLogList, List<String> excludeList) {
        // A missing module name, URL or list means the request is not traced.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(url) || apiLogList == null) {
            return false;
        }
        Uri httpUri = null;
        try {
            httpUri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (httpUri == null) {
            return false;
        }
        String httpHost = httpUri.getHost();
        String httpPath = httpUri.getEncodedPath();
        // URLs without a host or a path are never traced.
        if (TextUtils.isEmpty(httpHost) || TextUtils.isEmpty(httpPath)) {
            return false;
        }
        boolean match = false;
        // The first match wins. Example: with the list ["login"], the path "/v1/login/check" is
        // traced by substring match. The exclude list is consulted only when the fixed-token entry
        // is reached, so a plain entry that matches earlier in the list bypasses exclusion.
        for (String path : apiLogList) {
            if (StringDecoder.decode("AgMe").equals(path)) {
                if (excludeList != null) {
                    if (isExcludePath(excludeList, httpPath)) {
                        // match is still false at this point, so an excluded path returns false.
                        return match;
                    }
                }
                match = true;
                break;
            }
            if (httpPath.contains(path)) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * 判断path是否在排除列表
     */
    private boolean isExcludePath(List<String> excludeList, String path) {
        // A path is excluded if it contains any entry of the list; an empty or null list excludes
        // nothing.
        if (excludeList == null || excludeList.isEmpty()) {
            return false;
        }
        for (String excludePath : excludeList) {
            if (path.contains(excludePath)) {
                return true;
            }
        }
        return false;
    }
}
