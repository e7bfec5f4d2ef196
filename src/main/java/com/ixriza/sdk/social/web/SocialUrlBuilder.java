/*
 * Builds the page URLs for the community and support H5 screens. The base URL comes from the
 * support settings when they exist and hold a non-empty URL; otherwise it is the default from
 * ServerUrls. buildUrl then appends the action, each parameter under WebConstants.paramPrefix, and
 * a version taken from the same settings. The JSON variants first turn the parameter string into a
 * map and then follow the same path. For action "list" and params {id: 5}, the pairs appended are
 * action=list, then param_id=5, then version=<H5 version> when settings are present.
 */
package com.ixriza.sdk.social.web;

import android.text.TextUtils;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.base.util.JsonUtil;
import com.ixriza.sdk.base.util.UrlBuilder;
import com.ixriza.sdk.utils.StringUtils;

import java.util.Map;

class SocialUrlBuilder {

    /**
     * add action and params to url
     */
    private static UrlBuilder buildUrl(String baseurl, String action, Map<String, Object> params) {
        UrlBuilder urlBuilder = new UrlBuilder(baseurl);
        if (!TextUtils.isEmpty(action)) {
            urlBuilder.append(WebConstants.actionKey, action);
        }

        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Empty keys and null values are skipped, so a missing value never shows up as the
                // text "null". Pair order follows the map's own iteration order.
                if (TextUtils.isEmpty(key) || value == null) continue;
                urlBuilder.append(WebConstants.paramPrefix + key, value.toString());
            }
        }
        return urlBuilder;
    }

    /**
     * add community version on url
     */
    private static String buildUrlWithVersion(String baseurl, String action, Map<String, Object> params) {
        UrlBuilder urlBuilder = buildUrl(baseurl, action, params);
        // When the settings are null, no version pair is appended and the URL ends with the
        // parameters.
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        if (settings != null) {
            urlBuilder.append(WebConstants.versionKey, settings.getH5Version());
        }
        return urlBuilder.toString();
    }

    /**
     * add support version on url
     */
    private static String buildSupportUrlWithVersion(String baseurl, String action, Map<String, Object> params) {
        // Same steps as buildUrlWithVersion, except the version comes from getSupportH5Version
        // rather than getH5Version.
        UrlBuilder urlBuilder = buildUrl(baseurl, action, params);
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        if (settings != null) {
            urlBuilder.append(WebConstants.versionKey, settings.getSupportH5Version());
        }
        return urlBuilder.toString();
    }

    /**
     * Community
     */
    static String buildCommunityUrl(String action, Map<String, Object> params) {
        return buildUrlWithVersion(getCommunityBaseUrl(), action, params);
    }

    static String buildCommunityUrlFromJson(String action, String params) {
        // If parsing yields null, buildUrl skips the parameters and the URL carries only the
        // action and version.
        Map<String, Object> map = JsonUtil.parseJsonToMap(params);
        return buildUrlWithVersion(getCommunityBaseUrl(), action, map);
    }

    /**
     * Support
     */
    static String buildSupportUrl(String action, Map<String, Object> params) {
        return buildSupportUrlWithVersion(getSupportBaseUrl(), action, params);
    }

    static String buildSupportUrlFromJson(String action, String params) {
        Map<String, Object> map = JsonUtil.parseJsonToMap(params);
        return buildSupportUrlWithVersion(getSupportBaseUrl(), action, map);
    }

    /**
     * Get community domain url
     */
    private static String getCommunityBaseUrl() {
        // Falls back to the compiled-in default when the settings are not loaded or their
        // community URL is null or empty; otherwise the settings URL is returned unchanged.
        String defUrl = ServerUrls.cosBaseUrl;
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        if (settings == null || StringUtils.isEmpty(settings.getCommunityH5Url())) {
            return defUrl;
        }
        return settings.getCommunityH5Url();
    }

    /**
     * Get support domain url
     */
    private static String getSupportBaseUrl() {
        // Same fallback rule as getCommunityBaseUrl, applied to the support URL and cssBaseUrl.
        String defUrl = ServerUrls.cssBaseUrl;
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        if (settings == null || StringUtils.isEmpty(settings.getSupportH5Url())) {
            return defUrl;
        }
        return settings.getSupportH5Url();
    }
}
