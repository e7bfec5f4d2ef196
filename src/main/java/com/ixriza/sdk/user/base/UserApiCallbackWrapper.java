/*
 * Turns account outcomes into calls of OnUserApiCallbackListener.onUserActionResult, with a result
 * code and a map: 0 for success, 1 for failure and 2 for a user cancel. Login and registration
 * successes first pass the account to UserLoginHelper.handleRemoteLoginSuccess, and the
 * registration paths also set the register-reported flag. Those side effects happen even when no
 * listener is attached. Failure maps hold a nested error map from genErrorMap, and most success
 * maps start from genUserInfoMap, which reads the current user from AccountManager. With a null
 * listener every method skips building the map and skips the callback.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserApiCallbackWrapper {
    /**
     * Set only in the constructor and may be null. Every callback method checks it before building
     * a map.
     */
    private OnUserApiCallbackListener onUserCallbackListener;

    public UserApiCallbackWrapper(OnUserApiCallbackListener onUserCallbackListener) {
        this.onUserCallbackListener = onUserCallbackListener;
    }

    /**
     * SilentLoginManager checks this for null to decide whether to delete the stored account when
     * the server reports the account as deleted.
     */
    public OnUserApiCallbackListener getOnUserCallbackListener() {
        return onUserCallbackListener;
    }

    public void onUserLoginSuccess(AccountInfo accountInfo, boolean isRegister) {
        // The helper runs before the listener check, so a successful login is recorded even when
        // nobody is listening.
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, isRegister);
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = genUserInfoMap();
            onUserCallbackListener.onUserActionResult(0, loginInfo);
        }
    }

    /**
     * Same as the overload above, but the success map also carries the platform value under an
     * extra key.
     */
    public void onUserLoginSuccess(@IxriZaAccountPlatform int accountPlatform, AccountInfo accountInfo, boolean isRegister) {
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, isRegister);
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = genUserInfoMap();
            loginInfo.put(StringFog.decrypt(""), accountPlatform);
            onUserCallbackListener.onUserActionResult(0, loginInfo);
        }
    }

    /**
     * The failure map holds the platform value and, under a separate key, the error map with its
     * defaults filled in.
     */
    public void onUserLoginFail(@IxriZaAccountPlatform int accountPlatform, String errorCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = new HashMap<>();
            loginInfo.put(StringFog.decrypt(""), accountPlatform);
            loginInfo.put(StringFog.decrypt(""), genErrorMap(errorCode, message));
            onUserCallbackListener.onUserActionResult(1, loginInfo);
        }
    }

    public void onUserLoginFail(String errorCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = new HashMap<>();
            loginInfo.put(StringFog.decrypt(""), genErrorMap(errorCode, message));
            onUserCallbackListener.onUserActionResult(1, loginInfo);
        }
    }

    public void onUserVisitorRegisterSuccess(AccountInfo accountInfo) {
        // The register-reported flag is set first, and then the account is handled as a new
        // registration, with true passed to handleRemoteLoginSuccess.
        UserLoginHelper.getInstance().setHasReportRegister(true);
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, true);
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = genUserInfoMap();
            onUserCallbackListener.onUserActionResult(0, loginInfo);
        }
    }

    public void onUserVisitorRegisterFail(String errorCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> registerInfo = new HashMap<>();
            registerInfo.put(StringFog.decrypt(""), genErrorMap(errorCode, message));
            onUserCallbackListener.onUserActionResult(1, registerInfo);
        }
    }

    public void onUserRegisterSuccess(@IxriZaAccountPlatform int accountPlatform, AccountInfo accountInfo, boolean isRegister) {
        UserLoginHelper.getInstance().setHasReportRegister(true);
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, true);
        if (onUserCallbackListener != null) {
            Map<String, Object> registerInfo = genUserInfoMap();
            registerInfo.put(StringFog.decrypt(""), accountPlatform);
            onUserCallbackListener.onUserActionResult(0, registerInfo);
        }
    }

    public void onUserRegisterFail(@IxriZaAccountPlatform int accountPlatform, String errorCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> registerInfo = new HashMap<>();
            registerInfo.put(StringFog.decrypt(""), genErrorMap(errorCode, message));
            onUserCallbackListener.onUserActionResult(1, registerInfo);
        }
    }

    /**
     * Binding success notifies only the listener. Unlike login and registration, it makes no
     * UserLoginHelper call.
     */
    public void onUserBoundSuccess(@IxriZaAccountPlatform int accountPlatform) {
        if (onUserCallbackListener != null) {
            Map<String, Object> bindInfo = new HashMap<>();
            bindInfo.put(StringFog.decrypt(""), accountPlatform);
            onUserCallbackListener.onUserActionResult(0, bindInfo);
        }
    }

    public void onUserBoundFail(@IxriZaAccountPlatform int accountPlatform, String errorCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> bindInfo = new HashMap<>();
            bindInfo.put(StringFog.decrypt(""), accountPlatform);
            bindInfo.put(StringFog.decrypt(""), genErrorMap(errorCode, message));
            onUserCallbackListener.onUserActionResult(1, bindInfo);
        }
    }

    /**
     * resultCode is turned into a string with String.valueOf so it fits genErrorMap's errorCode
     * parameter. The platform entry is a fixed value here rather than a parameter.
     */
    public void onUserHikitsugiLoginFail(int resultCode, String message) {
        if (onUserCallbackListener != null) {
            Map<String, Object> loginInfo = new HashMap<>();
            loginInfo.put(StringFog.decrypt(""), 6);
            loginInfo.put(StringFog.decrypt(""), genErrorMap(String.valueOf(resultCode), message));
            onUserCallbackListener.onUserActionResult(1, loginInfo);
        }
    }

    /**
     * Result code 2 is used only here. The map carries just the platform value, with no error map.
     */
    public void onPlatformUserCancel(@IxriZaAccountPlatform int accountPlatform) {
        if (onUserCallbackListener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put(StringFog.decrypt(""), accountPlatform);
            onUserCallbackListener.onUserActionResult(2, params);
        }
    }

    /**
     * Fills in defaults so listeners always get two non-null strings. A null or empty code is
     * replaced by a fixed fallback code, and a null or empty message by the no-response resource
     * text. If looking up that resource throws, the exception is logged and the null check below
     * turns a null message into "". For example, ("", null) yields the fallback code plus the
     * no-response text.
     */
    private Map<String, Object> genErrorMap(String errorCode, String message) {
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = StringFog.decrypt("");
        }

        if (TextUtils.isEmpty(message)) {
            try {
                message = IxriZaCore.getApplication().getString(R.string.sdk_hint_no_response);
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }

        if (message == null) {
            message = "";
        }
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put(StringFog.decrypt(""), errorCode);
        errorMap.put(StringFog.decrypt(""), message);
        return errorMap;
    }

    /**
     * If AccountManager has no user info, the map is returned empty, and listeners still receive
     * result code 0 with no user fields.
     */
    private Map<String, Object> genUserInfoMap() {
        IxriZaUserInfo ixriZaUserInfo = AccountManager.getInstance().getIxriZaUserInfo();
        Map<String, Object> loginInfo = new HashMap<>();
        if (ixriZaUserInfo != null) {
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getUserId());
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getUserType());
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getUserName());
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getAuthId());
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getOriginalId());
            loginInfo.put(StringFog.decrypt(""), ixriZaUserInfo.getOriginalId());
        }
        return loginInfo;
    }

}
