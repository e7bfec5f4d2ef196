package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.launch.base.z40;

public final class ResetPwdServiceManagerKt {

    final static void resetPwdWithFaq(z40 context, String resetPwdBaseFrom) {
        if (TextUtils.equals(resetPwdBaseFrom, StringFog.decrypt(""))) {
            FAQServiceManager.INSTANCE.showFAQForSetting(context, StringFog.decrypt(""));
        } else {
            FAQServiceManager.INSTANCE.showResetPwdFAQForLogin(context, StringFog.decrypt(""));
        }
        UserEventReportManager.getInstance().reportRestPwd(resetPwdBaseFrom, null, StringFog.decrypt(""), null);
    }

}
