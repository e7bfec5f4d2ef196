/*
 * Runs guest login and guest registration without any UI. Each takes an observable from
 * UserLoginHelper and executes it through IxriZaHttp with a UserAccountSubscriber, and every
 * outcome is routed to a UserApiCallbackWrapper around the caller's listener. On success the
 * account is saved with AccountVisitorManager before the wrapper is told. Login server errors go
 * through handleServerBusinessError, which can clear a deleted account, hands the stored account
 * name and id to UserLoginHelper, and tells UserInstanceManager that the login failed. Anything
 * thrown while the request is being set up is caught and reported as a failure, so the listener
 * still gets a result.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;

public class SilentLoginManager {

    private SilentLoginManager() {

    }

    public static SilentLoginManager getInstance() {
        return SilentLoginManager.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final SilentLoginManager INSTANCE = new SilentLoginManager();

        private SingletonHolder() {
        }
    }

    /**
     * Delegates to LoginManager, always passing true as the second argument.
     */
    public void login(Activity context) {
        LoginManager.getInstance().login(context, true);
    }

    /**
     * 静默游客登录
     * @param context
     * @param callback
     */
    public void visitorLogin(Activity context, final OnUserApiCallbackListener callback) {
        final UserApiCallbackWrapper callbackProxy = new UserApiCallbackWrapper(callback);
        try {
            // Only the login path tells UserInstanceManager beforehand; visitorRegister skips this
            // call.
            UserInstanceManager.getInstance().onBeforeLogin();

            UserAccountSubscriber subscriber = new UserAccountSubscriber(false) {
                @Override
                public boolean handleServerError(String errorCode, String message) {
                    handleServerBusinessError(callbackProxy, errorCode, message);
                    return true;
                }

                @Override
                public boolean handleNetworkUnavailableError(Throwable e) {
                    return false;
                }

                @Override
                public void onFailed(Throwable e) {
                    // On a general failure, UserInstanceManager is told before the listener gets
                    // the localized login-failed text under a fixed error code.
                    UserInstanceManager.getInstance().onRemoteLoginFailed();
                    String message = IxriZaCore.getApplication().getString(R.string.sdk_hint_login_failed);
                    callbackProxy.onUserLoginFail(StringFog.decrypt(""), message);
                }

                @Override
                public void onParseAccountSuccess(AccountInfo accountInfo) {
                    // The account is saved before the success callback runs. The wrapper passes it
                    // to UserLoginHelper.handleRemoteLoginSuccess with isRegister set to true.
                    AccountVisitorManager.getInstance().saveAccountToSp(accountInfo);
                    callbackProxy.onUserLoginSuccess(accountInfo, true);
                }
            };

            IxriZaHttp.execute(UserLoginHelper.getInstance().getVisitorLoginObservable(context), subscriber);
        } catch (Throwable t) {
            IxriZaLogger.logError(StringFog.decrypt(""), t);
            callbackProxy.onUserLoginFail(StringFog.decrypt(""), "");
        }
    }
    /**
     * 静默游客注册
     * @param context
     * @param callback
     */
    public void visitorRegister(Activity context, final OnUserApiCallbackListener callback) {
        final UserApiCallbackWrapper callbackProxy = new UserApiCallbackWrapper(callback);
        try {
            // Server errors here go straight to the listener with the server's code and message.
            // Login's extra cleanup in handleServerBusinessError is not run.
            UserAccountSubscriber subscriber = new UserAccountSubscriber(false) {
                @Override
                public boolean handleServerError(String errorCode, String message) {
                    callbackProxy.onUserVisitorRegisterFail(errorCode, message);
                    return true;
                }

                @Override
                public boolean handleNetworkUnavailableError(Throwable e) {
                    return false;
                }

                @Override
                public void onFailed(Throwable e) {
                    String message = IxriZaCore.getApplication().getString(R.string.sdk_hint_no_response);
                    callbackProxy.onUserVisitorRegisterFail(StringFog.decrypt(""), message);
                }

                @Override
                public void onParseAccountSuccess(AccountInfo accountInfo) {
                    AccountVisitorManager.getInstance().saveAccountToSp(accountInfo);
                    // A registration is reported through ReportProvider here. The wrapper also
                    // sets UserLoginHelper's hasReportRegister flag before its own success
                    // handling.
                    ReportProvider.reportRegister();
                    callbackProxy.onUserVisitorRegisterSuccess(accountInfo);
                }
            };

            IxriZaHttp.execute(UserLoginHelper.getInstance().getVisitorRegisterObservable(context), subscriber);
        } catch (Throwable t) {
            IxriZaLogger.logError(StringFog.decrypt(""), t);
            callbackProxy.onUserVisitorRegisterFail(StringFog.decrypt(""), "");
        }
    }

    /**
     * The default message is login-failed. One specific server code switches it to the
     * account-deleted text, and in that case the stored account info is deleted, but only when the
     * wrapper holds a listener.
     */
    private void handleServerBusinessError(UserApiCallbackWrapper callback, String errorCode, String message) {
        int messageRes = R.string.sdk_hint_login_failed;
        if (TextUtils.equals(errorCode, StringFog.decrypt(""))) {
            messageRes = R.string.sdk_uc_account_deleted_message;
            if (callback.getOnUserCallbackListener() != null) {
                AccountDeleteManager.getInstance().deleteAccountInfo();
            }
        }

        // A message from the server always wins. The resource text chosen above is used only when
        // the server's message is null or empty.
        if (TextUtils.isEmpty(message)) {
            message = IxriZaCore.getApplication().getString(messageRes);
        }

        // The stored account is read from AccountManager, and both its name and its user id are
        // handed to UserLoginHelper, one call each. If no account is stored, that step is skipped.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountFromSp();
        if (null != accountInfo) {
            handleRemoteVerifySessionIdFailed(accountInfo.getName());
            handleRemoteVerifySessionIdFailed(accountInfo.getUserId());
        }
        // UserInstanceManager is told about the failure before the listener, so its state is
        // already updated when the listener runs.
        UserInstanceManager.getInstance().onRemoteLoginFailed();
        callback.onUserLoginFail(errorCode, message);
    }

    private void handleRemoteVerifySessionIdFailed(String accountNameOrId) {
        UserLoginHelper.getInstance().handleRemoteVerifySessionIdFailed(accountNameOrId);
    }
}
