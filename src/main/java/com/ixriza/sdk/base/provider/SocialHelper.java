/*
 * Routes social features, FAQ and feedback screens, to a "SocialModule" handler through the
 * Dispatcher singleton. It also lazily fetches the app user id and share URL, caching each in a
 * static field. Both getters return "" without caching when the dispatcher yields no Result.
 * clear() nulls all three static fields, forcing fresh lookups.
 */
package com.ixriza.sdk.base.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.StringUtil;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.List;

public class SocialHelper {
    private static String appUserId;
    private static List<String> cachedFaqCodes;
    private static String shareUrl;

    public static void openFaqQuestion(String faqCode) {
        Request request = new Request("SocialModule","OpenFaqQuestion");
        request.putParam("Code",faqCode);

        Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

    }

    /**
     * Dispatches with the supplied activity rather than the SDK-wide context; the entry string
     * goes as the "entry" parameter.
     */
    public static void openFeedback(Activity activity,String entry) {
        Request request = new Request("SocialModule","OpenFeedback");
        request.putParam("entry",entry);

        Dispatcher.getInstance().dispatch(activity,request);

    }

    public static void openSecurityFeedback(Activity activity) {
        // Same as openFeedback with the fixed entry "securityCode".
        SocialHelper.openFeedback(activity, "securityCode");
    }

    public static String getAppUserId() {
        if (TextUtils.isEmpty(appUserId)) {
            Request request = new Request("SocialModule","GetAppUserId");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            // A null Result returns "" and leaves the cache untouched, so the next call retries.
            if (result == null) {
                return "";
            }
            appUserId  = StringUtil.toStringOrEmpty(result.getValue());
        }
        return appUserId;
    }


    public static void clear() {
        appUserId = null;
        cachedFaqCodes = null;
        shareUrl = null;
    }

    public static String getShareUrl() {
        // Re-fetches while the cached URL is null or empty; a non-null Result with a null value
        // stores "".
        if (TextUtils.isEmpty(shareUrl)) {

            Request request = new Request("SocialModule","GetSettingsShareUrl");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            if(result == null){
                return "";
            }
            shareUrl = StringUtil.toStringOrEmpty(result.getValue());
        }
        return shareUrl;
    }
}
