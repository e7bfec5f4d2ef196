/*
 * Opens one of two FAQ screens depending on where the password reset was started, then reports the
 * reset event with that origin.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

public final class ResetPwdServiceManagerKt {

    final static void resetPwdWithFaq(FragmentActivity context, String resetPwdBaseFrom) {
        // Only an exact match on one origin opens the settings FAQ. Any other value, including
        // null, opens the login-side reset FAQ.
        if (TextUtils.equals(resetPwdBaseFrom, StringFog.decrypt(""))) {
            FAQServiceManager.INSTANCE.showFAQForSetting(context, StringFog.decrypt(""));
        } else {
            FAQServiceManager.INSTANCE.showResetPwdFAQForLogin(context, StringFog.decrypt(""));
        }
        UserEventReportManager.getInstance().reportRestPwd(resetPwdBaseFrom, null, StringFog.decrypt(""), null);
    }

}
