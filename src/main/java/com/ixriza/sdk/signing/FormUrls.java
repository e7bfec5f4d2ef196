/*
 * Builds the forms base URL and signed links to forms. buildFormUrl prefers the URL from the
 * support settings and falls back to ServerUrls.formsUrl, appending "?" when the URL does not
 * already end with one. buildSignedUrl takes the form id from a link and returns channel followed
 * by a signed query from SignedParams, or the link unchanged if anything throws.
 */
package com.ixriza.sdk.signing;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.utils.StringUtils;

public class FormUrls {

    public static String buildFormUrl() {
        String url;

        SupportSettings supportSettings = SupportSettingsManager.getInstance().getSupportSettings();
        if (supportSettings == null) {
            url = "";
        } else {
            url = supportSettings.getFormUrl();
        }

        if (StringUtils.isEmpty(url)) {
            url = ServerUrls.formsUrl;
        }

        if (!url.endsWith("?")) {
            url += "?";
        }

        return url;
    }

    public static String buildSignedUrl(String url, String entry, String channel) {
        String signedUrl = url;

        try {
            // Reads the value after the last "id=" up to the next "&" or the end. For
            // "…?a=1&id=42&b=2" the id is "42", and for "…?id=7" it is "7".
            int startIndex = url.lastIndexOf("id=");
            int endIndex = url.indexOf("&", startIndex);

            String id = (endIndex == -1) ? url.substring(startIndex + "id=".length()) :
                    url.substring(startIndex + "id=".length(), endIndex);

            SignedParams signedParams = new SignedParams();
            signedParams.setEntry(entry);
            signedParams.setLang(SdkContext.getAppLanguage());
            signedParams.setTimestamp(System.currentTimeMillis());
            signedParams.setUserId(UserInfoHelper.getUserId());
            signedParams.setId(id);

            signedUrl = channel + signedParams.buildSignedQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return signedUrl;
    }
}
