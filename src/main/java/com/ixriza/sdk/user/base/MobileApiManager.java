/*
 * Builds request maps for phone-number account work (binding a number, checking that an id is
 * free, checking a code, logging in, registering, resetting a password and sending an SMS code)
 * and hands each map to the matching PassportManager singleton method together with the caller's
 * callback. Each password goes through PwdUtil.encryptSDKPwd before it enters a map. Every method
 * builds a fresh map, so calls share no state beyond what they read from the AccountManager and
 * SecurityPwdManager singletons. Sending an SMS code also fills a second map for event reports,
 * and it wraps the caller's callback so that success and failure both report to
 * UserEventReportManager before or after telling the caller.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册、登录
 */
public class MobileApiManager extends AbstractUserInstance {

    /**
     * Computed once when the class loads. Besides being the name from getName, this value is used
     * as a plain map value in some requests and as a map key in others, so changing it changes
     * request contents in several places.
     */
    public static final String IDENTIFY_TYPE = StringFog.decrypt("");

    /**
     * The instance is created on the first call, when SingletonHolder is first initialized. JVM
     * class initialization runs once even across threads, so every caller gets the same object.
     */
    public static MobileApiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return IDENTIFY_TYPE;
    }

    public static final class SingletonHolder {
        private static final MobileApiManager INSTANCE = new MobileApiManager();

        private SingletonHolder() {
        }
    }


    /**
     * 账号绑定手机号
     *
     * @param activity
     * @param phoneNumber 手机号
     * @param phoneCode   区号
     * @param pwd         密码
     * @param verifyCode  验证码
     * @param verifyToken 验证码校验token
     * @param callback    用户操作结果回调
     */
    public void bindWithMobile(Activity activity, String phoneNumber, String phoneCode, String smsId, String pwd,
                               String verifyCode, String verifyToken, final UserApiActionCallback callback) {
        // The map holds the identify type, the current user id read from AccountManager at call
        // time, the area code, the number, the smsId and the encrypted password. verifyToken is
        // not put in the map; it goes to PassportManager.bind as its own argument.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), IDENTIFY_TYPE);
        params.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
        params.put(StringFog.decrypt(""), phoneCode);
        params.put(StringFog.decrypt(""), phoneNumber);
        params.put(StringFog.decrypt(""), smsId);
        params.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(pwd));
        // TextUtils.isEmpty is true for both null and "", so either one leaves the verify-code
        // entry out of the request instead of sending an empty value.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put(StringFog.decrypt(""), verifyCode);
        }
        // The security-password token is added only when the user has that feature enabled. The
        // game server id and VIP level below are added in every case.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            params.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getSecurityPwdToken());
        }
        params.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getGameServerId());
        params.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getGameVipLevel());
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE, verifyToken, params, callback);
    }

    /**
     * 检查绑定账户是否可用
     *
     * @param activity
     * @param accountId 账号名
     * @param areaCode  区号
     * @param bindType  绑定类型
     * @param callback  回调
     */
    public void checkIdentifyId(Activity activity, String accountId, String areaCode, String bindType,
                                final CheckIdentifyIdCallback callback) {
        // The current user id is read from AccountManager when the call is made. The area code is
        // stored under the IDENTIFY_TYPE constant as its key, so that constant acts as a parameter
        // name here.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
        params.put(IDENTIFY_TYPE, areaCode);
        params.put(StringFog.decrypt(""), accountId);
        params.put(StringFog.decrypt(""), bindType);
        PassportManager.getInstance().checkIdentifyId(activity, params, callback);
    }

    /**
     * 验证绑定邮箱或者手机的验证码
     *
     * @param activity
     * @param areaCode 国家区号
     * @param bindType 绑定类型
     * @param account  邮箱或手机
     * @param verify   验证码
     * @param smsId    短信ID
     * @param callback 回调
     */
    public void checkVerifyCode(Activity activity, String areaCode, String bindType, String account, String verify,
                                String smsId, final UserApiActionCallback callback) {
        // All five arguments are copied as given, with no empty checks and no encryption. A null
        // argument becomes a null value, which HashMap accepts.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), areaCode);
        params.put(StringFog.decrypt(""), bindType);
        params.put(StringFog.decrypt(""), account);
        params.put(StringFog.decrypt(""), verify);
        params.put(StringFog.decrypt(""), smsId);
        PassportManager.getInstance().checkVerifyCode(activity, params, callback);
    }

    /**
     * 手机号密码登录
     */
    public void loginWithMobile(Activity activity, String smsId,
                                String phoneCode, String pwd, String verifyToken, UserApiActionCallback callback) {
        // Unlike registration, this map has no phone-number entry and no optional verify code.
        // Passing this lets PassportManager.login receive the calling manager as well as
        // IDENTIFY_TYPE, and verifyToken travels as a separate argument.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), phoneCode);
        params.put(StringFog.decrypt(""), smsId);
        params.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(pwd));
        params.put(StringFog.decrypt(""), IDENTIFY_TYPE);
        PassportManager.getInstance().login(this, activity, IDENTIFY_TYPE, verifyToken, params, callback);
    }

    /**
     * 手机密码注册
     */
    public void registerWithMobile(Activity activity, String smsId, String phoneCode,
                                   String phoneNumber, String pwd, String verifyCode,
                                   String verifyToken, UserApiActionCallback callback) {
        // The entries are the same as for login, plus the phone number and, when non-empty, the
        // verify code. PassportManager.register receives this manager in the same way login does.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), phoneCode);
        params.put(StringFog.decrypt(""), smsId);
        params.put(StringFog.decrypt(""), phoneNumber);
        params.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(pwd));
        params.put(StringFog.decrypt(""), IDENTIFY_TYPE);
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put(StringFog.decrypt(""), verifyCode);
        }
        PassportManager.getInstance().register(this, activity, IDENTIFY_TYPE, verifyToken, params, callback);
    }

    /**
     * 校验账号是否可用
     *
     * @param context
     * @param accountName 账号名
     * @param verifyType  验证类型
     * @param areaCode    手机区号
     * @param callback    回调
     */
    public void passportAccountCheck(Activity context, String accountName, String verifyType, String areaCode,
                                     final PassportAccountCheckCallback callback) {
        // verifyType is stored under the IDENTIFY_TYPE constant as its key, while the account name
        // and area code use their own keys.
        Map<String, Object> params = new HashMap<>();
        params.put(IDENTIFY_TYPE, verifyType);
        params.put(StringFog.decrypt(""), accountName);
        params.put(StringFog.decrypt(""), areaCode);
        PassportManager.getInstance().passportAccountCheck(context, params, callback);
    }

    /**
     * 重置账户密码
     *
     * @param context
     * @param phoneNumber       手机号码
     * @param phoneCode         区号
     * @param resetPasswordMark 请求重置密码返回凭据
     * @param pwd               密码
     * @param verifyCode        验证码
     * @param callback          回调
     */
    public void resetMobilePassword(Activity context, String phoneNumber,
                                    String phoneCode, String resetPasswordMark, String pwd, String verifyCode,
                                    final UserApiActionCallback callback) {
        // The phone number is stored under the IDENTIFY_TYPE constant as its key.
        // resetPasswordMark is forwarded unchanged next to the code and the encrypted new
        // password.
        Map<String, Object> params = new HashMap<>();
        params.put(IDENTIFY_TYPE, phoneNumber);
        params.put(StringFog.decrypt(""), phoneCode);
        params.put(StringFog.decrypt(""), resetPasswordMark);
        params.put(StringFog.decrypt(""), verifyCode);
        params.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(pwd));
        PassportManager.getInstance().resetPassword(context, params, callback);
    }

    /**
     * 发送手机验证码
     *
     * @param context         请用 Activity 类型
     * @param phoneNumber     手机号码
     * @param verifyToken     验证token
     * @param regionCode      手机区号
     * @param account_type    账号类型
     * @param userActionEvent 用户操作类型
     * @param callback        完成回调
     */
    public void sendVerifyCodeToMobileV5(Activity context, String phoneNumber,
                                         String verifyToken, String regionCode, String account_type, String userActionEvent,
                                         final UserApiActionCallback callback) {

        // The request map carries the number, token, region, account type and action event as
        // given.
        final Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), phoneNumber);
        params.put(StringFog.decrypt(""), verifyToken);
        params.put(StringFog.decrypt(""), regionCode);
        params.put(StringFog.decrypt(""), account_type);
        params.put(StringFog.decrypt(""), userActionEvent);
        // The current user id is added only when userActionEvent equals one particular value.
        // TextUtils.equals returns false for a null event, so a null event never adds it.
        if (TextUtils.equals(userActionEvent, StringFog.decrypt(""))) {
            params.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
        }

        // The anonymous callback below captures this report map and adds outcome fields to it when
        // the result arrives. It has to be final for that capture.
        final Map<String, Object> reportParamsMap = new HashMap<>();
        reportParamsMap.put(IDENTIFY_TYPE, phoneNumber);
        reportParamsMap.put(StringFog.decrypt(""), regionCode);

        reportParamsMap.put(StringFog.decrypt(""), verifyToken);
        // The timestamp, in seconds, is taken while the request is being built, not when the
        // server answers.
        reportParamsMap.put(StringFog.decrypt(""), DateTimeUtil.getCurrentTimeBySecond());
        // userActionEvent is compared against three values in order. Any other value, including
        // null, falls through to the last branch, so messageType always gets a value.
        String messageType;
        if (TextUtils.equals(userActionEvent, StringFog.decrypt(""))) {
            messageType = StringFog.decrypt("");
        } else if (TextUtils.equals(userActionEvent, StringFog.decrypt(""))) {
            messageType = StringFog.decrypt("");
        } else if (TextUtils.equals(userActionEvent, StringFog.decrypt(""))) {
            messageType = StringFog.decrypt("");
        } else {
            messageType = StringFog.decrypt("");
        }
        reportParamsMap.put(StringFog.decrypt(""), messageType);

        // The caller's callback is wrapped rather than passed straight through, so the report map
        // can be finished and sent on both outcomes.
        PassportManager.getInstance().sendVerifyCodeToMobileV5(context, userActionEvent, params,
                new VerifyCodeApiActionCallback() {
                    @Override
                    public void onStart() {
                        // super runs first so the base callback still does its own handling. The
                        // caller's callback is optional and is checked for null on every path.
                        super.onStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, Throwable e) {
                        // onFailed on the caller runs only if onServerError returns false. A null
                        // exception is passed to onServerError as an empty message. The reports
                        // below are sent whatever the callback does.
                        if (callback != null && !callback.onServerError(errorCode,
                                e == null ? "" : e.getMessage())) {
                            callback.onFailed();
                        }
                        reportParamsMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
                        // The error-detail entry gets a fixed value when there is no exception,
                        // and the exception's message otherwise.
                        if (e == null) {
                            reportParamsMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
                        } else {
                            reportParamsMap.put(StringFog.decrypt(""), e.getMessage());
                        }
                        UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);

                        // One entry is read back from reportParamsMap and cast to String for the
                        // separate SMS-failure report. The value stored under that key must stay a
                        // String, or the cast throws inside this callback.
                        UserEventReportManager.getInstance()
                                .reportMobileSMSFail(phoneNumber, regionCode,
                                        (String) reportParamsMap.get(StringFog.decrypt("")), e == null ? "" : e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        // On success, the outcome entry is set and the same report map is sent
                        // without any error detail. Unlike onFailed, the caller is told before the
                        // report goes out.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        reportParamsMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
                        UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);

                    }
                });
    }
}
