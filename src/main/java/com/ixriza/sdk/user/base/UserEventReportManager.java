package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.util.Logger;

import java.util.Map;

/**
 * Account events of the passport screens and calls (page results, button clicks, SMS sends, password
 * resets). They go to the SDK log.
 */
public class UserEventReportManager {

    private static final UserEventReportManager INSTANCE = new UserEventReportManager();

    public static UserEventReportManager getInstance() {
        return INSTANCE;
    }

    /** The click type a third-party button reports under: the platform's own name. */
    public String getThirdBtnClickType(String thirdPartyType) {
        return thirdPartyType;
    }

    public void reportPageBtnClick(String clickType, String pageName) {
        Logger.debug("account click " + clickType + " on " + pageName);
    }

    public void reportPVResult(String event, String pageName, String result, Object extra) {
        Logger.debug("account result " + event + " " + pageName + " " + result + (extra == null ? "" : " " + extra));
    }

    public void reportPVResult(String event, String pageName, Throwable error) {
        Logger.debug("account result " + event + " " + pageName + " failed: " + error);
    }

    public void reportSendMobileVerifyCode(Map<String, Object> params) {
        Logger.debug("account sms " + params);
    }

    public void reportMobileSMSFail(String phone, String region, String messageType, String error) {
        Logger.debug("account sms failed " + region + " " + messageType + ": " + error);
    }

    public void reportRestPwd(String from, Object account, String result, Object extra) {
        Logger.debug("account reset password from " + from + ": " + result);
    }
}
