/*
 * Sends Google account requests to the user API and turns each outcome into session callbacks and
 * UI steps: binding to an existing user, registering, logging in, and a combined register-or-bind.
 * Each method builds a parameter map and wraps it with RequestBuilder.createBody. It then gets an
 * Observable from UserApiFactory's service and subscribes an AccountCallback subclass through
 * RequestExecutor. The subscription is tied to the caller's lifecycle when the caller is an
 * ApiAdapter; otherwise the plain or retrying subscribe is used. The singleton also holds one
 * string that GoogleApi reads as the client id when it asks Games for a server auth code.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.UserCallback;
import com.ixriza.sdk.user.UserListener;
import com.ixriza.sdk.user.UserSession;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.BaseAccountActions;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.AccountCallback;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.http.UserApiFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GoogleAccountService extends BaseAccountActions {
    /**
     * GoogleApi passes this value as the client id to Games.getGamesServerAuthCode. The request
     * methods below take their own authCode parameter, which shadows this field, so they never
     * send it.
     */
    private String authCode;

    private GoogleAccountService() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final GoogleAccountService INSTANCE = new GoogleAccountService();
    }

    public static GoogleAccountService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    String getAuthCode() {
        return authCode;
    }

    /**
     * Only regGoogleAccount uses this shared loader. bindGoogleAccount and loginWithGoogle create
     * a new one on each call.
     */
    private LoadingManager loadingDialog = new LoadingManager();

    /**
     * Binds the Google account behind authCode to userId. isNeedVerify is passed to the callback
     * as a Switch. It also decides whether a loading dialog is shown and whether a failure reaches
     * onBindFailed, so with false, as GoogleApi's silent bind uses, the request shows no UI of its
     * own.
     */
    public void bindGoogleAccount(Activity activity, String userId, String authCode, boolean isNeedVerify) {
        final LoadingManager loadingDialog = new LoadingManager();

        String sptoken = SecurityPwdManager.getInstance().getSpToken();
        String serverId = SecurityPwdManager.getInstance().getServerId();
        String vipId = SecurityPwdManager.getInstance().getVipId();

        Map<String, Object> params = new HashMap<>();
        params.put("ggauthcode", authCode);
        params.put("userid", userId);
        // The security token is sent only while the safe password is active; serverid and paylevel
        // are always sent.
        if (SecurityPwdManager.getInstance().isSafePassActive()) {
            params.put("sptoken", sptoken);
        }
        params.put("serverid", serverId);
        params.put("paylevel", vipId);

        Observable<HttpResponse> apiCall = UserApiFactory.getService().bindGG(RequestBuilder.createBody(params));
        Switch switchConfig = new Switch(isNeedVerify);
        // The showErrorToast override reports a bind to the session listener, converting the
        // account with toIxriZaUserInfo, and then completes the session callback. Each step is
        // skipped when its target is null.
        AccountCallback callback = new AccountCallback(switchConfig) {
            @Override
            protected void showErrorToast(AccountInfo accountInfo) {
                UserListener listener = UserSession.getInstance().getListener();
                if (listener != null) {
                    listener.onBindSuccess(accountInfo.toIxriZaUserInfo());
                }
                UserCallback callback = UserSession.getInstance().getCallback();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                UserListener listener = UserSession.getInstance().getListener();
                if (isNeedVerify && listener != null) {
                    listener.onBindFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (isNeedVerify) {
                    loadingDialog.show(activity);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isNeedVerify) {
                    loadingDialog.dismiss();
                }
            }

        };
        // An ApiAdapter activity ties the subscription to its lifecycle. Any other activity,
        // including null, gets an unbound subscription.
        if (activity instanceof ApiAdapter) {
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, apiCall, callback);
        } else {
            RequestExecutor.getInstance().subscribe(apiCall, callback);
        }
    }

    /**
     * Registers a new account from the Google auth code plus the device id and original id. The
     * subscription is always tied to apiAdapter's lifecycle, and the shared loader is shown over
     * the adapter while the request runs.
     */
    public void regGoogleAccount(final ApiAdapter apiAdapter, String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("ggauthcode", authCode);

        params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        params.put("originalid", DataReporter.getInstance().getOriginalId());

        Observable<HttpResponse> apiCall = UserApiFactory.getService().regGG(RequestBuilder.createBody(params));
        RequestExecutor.getInstance().subscribeWithLifecycle(apiAdapter, apiCall, new AccountCallback() {
            // This hook reports the registration through the inherited reportRegister and then
            // calls reload(false).
            @Override
            protected void showErrorToast(AccountInfo accountInfo) {
                reportRegister();
                reload(false);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show(apiAdapter);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Logs in with the Google auth code. With relogin true, the hook only dismisses the given
     * dialog, if any, and reloads. Otherwise it does four things in order: finishes a
     * ThirdPartyLoginActivity caller, completes the session callback, shows the logged-in toast,
     * and hands the account to onLoginSuccess.
     */
    public void loginWithGoogle(final Activity activity, String authCode, final boolean relogin, final Dialog dialog) {
        final LoadingManager loadingManager = new LoadingManager();
        Map<String, Object> params = new HashMap<>();
        params.put("ggauthcode", authCode);
        params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        params.put("originalid", DataReporter.getInstance().getOriginalId());

        Observable<HttpResponse> apiCall = UserApiFactory.getService().loginGG(RequestBuilder.createBody(params));
        AccountCallback callback = new AccountCallback() {
            @Override
            protected void showErrorToast(AccountInfo accountInfo) {
                if (relogin) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    reload(false);
                } else {
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }
                    UserCallback callback = UserSession.getInstance().getCallback();
                    if (callback != null) {
                        callback.onComplete();
                    }
                    ToastUtils.showResId(activity, R.string.sdk_logged_in_message);
                    onLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingManager.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingManager.dismiss();
            }
        };
        if (activity instanceof ApiAdapter) {
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, apiCall, callback);
        } else {
            RequestExecutor.getInstance().subscribe(apiCall, callback);
        }
    }

    /**
     * Sends the auth code, user id and device identifiers to the register-or-bind endpoint with
     * retry on, the Switch off and no loader. GoogleApi.checkGoogleStatus calls this with its
     * latest server auth code.
     */
    void regOrBindGoogle(final Activity activity, String userId, String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("ggauthcode", authCode);
        params.put("userid", userId);
        params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        params.put("originalid", DataReporter.getInstance().getOriginalId());

        Observable<HttpResponse> apiCall = UserApiFactory.getService().regGGOrBind(RequestBuilder.createBody(params));
        RetryConfig retryConfig = new RetryConfig(true);
        Switch switchConfig = new Switch(false);
        AccountCallback callback = new AccountCallback(switchConfig) {
            @Override
            protected void showErrorToast(AccountInfo accountInfo) {
                UserCallback callback = UserSession.getInstance().getCallback();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            // Only the BUSINESS_USER_GG_BOND code opens the GoogleTipDialog over activity. Whether
            // to report is always left to the base class.
            @Override
            public boolean shouldReportError(String errorCode) {
                //绑定接口错误码
                if ("BUSINESS_USER_GG_BOND".equals(errorCode)) {

                    new GoogleTipDialog.DialogFactory(activity).create().show();
                }
                return super.shouldReportError(errorCode);
            }
        };
        // Uses the retrying executor path configured by retryConfig, with no lifecycle binding.
        RequestExecutor.getInstance().subscribeWithRetry(apiCall, retryConfig, callback);
    }
}
