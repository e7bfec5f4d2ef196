/*
 * Sends FAQ and customer-service requests to SocialProvider. openFaqHome forwards straight
 * through. Each showFAQ method first asks the shared ThrottlerFastClicksHelper whether the click
 * counts. If it does, the method builds a one-entry custom-info map and opens the FAQ with an
 * action string, the caller's activity and the faq id. Rapid repeats rejected by the throttler
 * open nothing.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FAQServiceManager {

    @NotNull
    public static final String FAQ_ENTRY_CLOSE_SAFE_PWD = StringFog.decrypt("");

    @NotNull
    public static final String FAQ_ENTRY_MODIFY_SAFE_PWD = StringFog.decrypt("");

    @NotNull
    public static final String FAQ_ENTRY_VERIFY_SAFE_PWD = StringFog.decrypt("");

    @NotNull
    public static final String FAQ_ENTRY_SETTING = StringFog.decrypt("");

    @NotNull
    public static final String FAQ_ENTRY_RESET_PWD = StringFog.decrypt("");

    @NotNull
    public static final FAQServiceManager INSTANCE = new FAQServiceManager();

    /**
     * Called by ErrorHandler's dialog buttons, and it applies no click throttling, unlike the
     * methods below.
     */
    public final void openFaqHome() {
        SocialProvider.openFaqHome();
    }

    public final void showFAQForCloseSecurityPwd(@Nullable Activity context, @Nullable String faqId) {
        // When the throttler rejects the click, the method returns without opening anything.
        if (ThrottlerFastClicksHelper.INSTANCE.isEffectiveClick(StringFog.decrypt(""))) {
            // A fresh map is built on each call, so no custom info carries over between calls.
            Map<String, Object> customInfo = new LinkedHashMap<>();
            customInfo.put(StringFog.decrypt(""), StringFog.decrypt(""));
            // context and faqId are forwarded without checks, so how a null is handled is up to
            // SocialProvider.
            SocialProvider.showFAQWithAction(context, StringFog.decrypt(""), faqId,
                    customInfo);
        }
    }

    public final void showFAQForSetting(@Nullable Activity context, @Nullable String faqId) {
        // Same throttle, map and forward sequence as the security-password method, with its own
        // key, entry and action string.
        if (ThrottlerFastClicksHelper.INSTANCE.isEffectiveClick(StringFog.decrypt(""))) {
            Map<String, Object> customInfo = new LinkedHashMap<>();
            customInfo.put(StringFog.decrypt(""), StringFog.decrypt(""));
            SocialProvider.showFAQWithAction(context, StringFog.decrypt(""), faqId,
                    customInfo);
        }
    }

    public final void showResetPwdFAQForLogin(@Nullable Activity context, @Nullable String faqId) {
        // Same sequence again, used for the password-reset FAQ reached from login.
        if (ThrottlerFastClicksHelper.INSTANCE.isEffectiveClick(StringFog.decrypt(""))) {
            Map<String, Object> customInfo = new LinkedHashMap<>();
            customInfo.put(StringFog.decrypt(""), StringFog.decrypt(""));
            SocialProvider.showFAQWithAction(context, StringFog.decrypt(""), faqId,
                    customInfo);
        }
    }
    
    /**
     * Private so INSTANCE stays the only instance.
     */
    private FAQServiceManager() {

    }

}
