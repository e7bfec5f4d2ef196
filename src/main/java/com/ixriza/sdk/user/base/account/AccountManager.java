/*
 * Sends the SDK's account requests: login, registration, email verification code, password reset
 * and change, email binding, and the per-device list of recent logins. Each method puts form
 * fields into a map, turns it into a body with RequestBuilder.createBody, and subscribes through
 * RequestExecutor. Passwords go through SignUtils.sign before they enter a map. Results are passed
 * on to a caller's LifecycleCallback, a SendButton spinner or a dialog, and account results are
 * written to UserCache. The recent-login list fetched here is merged with UserStorage and written
 * back.
 */
package com.ixriza.sdk.user.base.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.utils.SignUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.BaseAccountActions;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.SessionIdManager;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.accountlist.LoginRecord;
import com.ixriza.sdk.user.base.accountlist.UserListBean;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.base.account.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.http.AccountCallback;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.http.UserApiFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton with no fields of its own. All state it touches lives in UserCache,
 * UserStorage and the other singletons it calls.
 */
public class AccountManager extends BaseAccountActions {

    private AccountManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single instance, only
     * on the first getInstance call.
     */
    private static class SingletonHolder {
        private static AccountManager INSTANCE = new AccountManager();
    }

    public static com.ixriza.sdk.user.base.account.AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Signs the password, posts name, device id and original id, and on an account result caches
     * the account. With needReload true it calls the inherited reload(true); otherwise it calls
     * onLoginSuccess. The activity is used only for toasts, so the request is not tied to its
     * lifecycle.
     */
    public void login(final Activity activity, final String userName, final String password, final boolean needReload, final LifecycleCallback lifecycleCallback) {
        try {
            // Signing and request building sit inside the try, so any exception here ends in the
            // failure toast instead of a request.
            String encryptPassword = SignUtils.sign(password);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name",userName);
            params.put("password",encryptPassword);
            params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
            params.put("originalid",DataReporter.getInstance().getOriginalId());

            Observable<HttpResponse> observable = UserApiFactory.getUserApi().userLogin(RequestBuilder.createBody(params));
            RequestExecutor.getInstance().subscribe(observable, new AccountCallback() {
                @Override
                protected void showErrorToast(AccountInfo accountInfo) {
                    UserCache.getInstance().saveAccountCache(accountInfo);

                    ToastUtils.showResId(activity, SdkResources.Strings.sdk_logged_in_message);
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onStart();
                    }

                    if (needReload) {
                        reload(true);
                    } else {
                        onLoginSuccess(accountInfo);
                    }
                }

                // The request's onStart is passed on as the caller's onFinish, and its onFinish as
                // onStop. LoginDialog relies on this mapping to start its spinner in onFinish and
                // stop it in onStop.
                @Override
                public void onStart() {
                    super.onStart();
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onStop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(activity, SdkResources.Strings.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Registers with the same four fields as login. btnSign is used without a null check, while
     * inputDialog may be null.
     */
    public void register(final Activity activity, final String username, String password, final Dialog inputDialog, final SendButton btnSign) {
        try {
            String encryptPassword = SignUtils.sign(password);

            Map<String,Object> params = new HashMap<String,Object>();
            params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
            params.put("name", username);
            params.put("password", encryptPassword);
            params.put("originalid", DataReporter.getInstance().getOriginalId());

            Observable<HttpResponse> observable = UserApiFactory.getUserApi().userReg(RequestBuilder.createBody(params));
            AccountCallback callback = new AccountCallback() {
                @Override
                protected void showErrorToast(AccountInfo account) {
                    UserCache.getInstance().saveAccountCache(account);
                    ToastUtils.showResId(activity, SdkResources.Strings.sdk_registration_completed_message);
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    // Unlike login, registration always ends in reload(true), after
                    // reportRegister.
                    reportRegister();
                    reload(true);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    btnSign.startLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    btnSign.stopLoading();
                }
            };
            // If the activity implements ApiAdapter, the subscription is bound to its lifecycle;
            // otherwise it is a plain subscription.
            if (activity instanceof ApiAdapter) {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, observable, callback);
            } else {
                RequestExecutor.getInstance().subscribe(observable, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(activity, SdkResources.Strings.sdk_failed_to_retrieve_data_tooltip);
        }
    }


    /**
     * 发送邮箱验证码
     */
    public void requestEmailVerification(Activity activity, final String email, final LifecycleCallback lifecycleCallback){
        // No password is involved, so nothing is signed and there is no try block. The app
        // language is sent with the email.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email",email);
        params.put("language", SdkContext.getAppLanguage());

        Observable<HttpResponse> observable = UserApiFactory.getUserApi().getEmailVc(RequestBuilder.createBody(params));
        ResultSubscriber subscriber = new ResultSubscriber() {
            @Override
            public void onSuccess(String s) {
                // Success is passed on as the caller's onStart; the start and finish of the
                // request map to onFinish and onStop, as in login.
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStart();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onFinish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStop();
                }
            }
        };

        if (activity instanceof ApiAdapter) {
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, observable, subscriber);
        } else {
            RequestExecutor.getInstance().subscribe(observable, subscriber);
        }
    }

    /**
     * Sends email, verification code and the signed new password. On success it drops the cached
     * entry for the email and opens a dialog to sign in again.
     */
    public void resetPassword(final Activity activity, final String email, String verifyCode, String password, final SendButton btnConfirm) {
        try {
            String encryptPassword = SignUtils.sign(password);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("email", email);
            params.put("emailvc",verifyCode);
            params.put("password",encryptPassword);

            Observable<HttpResponse> observable = UserApiFactory.getUserApi().resetPassword(RequestBuilder.createBody(params));
            ResultSubscriber subscriber = new ResultSubscriber() {
                @Override
                public void onSuccess(String response) {
                    ToastUtils.showResId(activity, SdkResources.Strings.sdk_password_reset_successfully_message);
                    // Uses the email as the cache key, so a stale entry stored under that name is
                    // removed after the password changes.
                    UserCache.getInstance().removeKey(email);
                    // A current session leads to the switch-account dialog. With no session, a
                    // LoginDialog that cannot be cancelled is shown.
                    if (com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount() != null) {
                        SwitchAccountDialog.create(activity).show();
                    } else {
                        LoginDialog.create(activity, false).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (btnConfirm != null) {
                        btnConfirm.startLoading();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (btnConfirm != null) {
                        btnConfirm.stopLoading();
                    }
                }
            };
            if (activity instanceof ApiAdapter) {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, observable, subscriber);
            } else {
                RequestExecutor.getInstance().subscribe(observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(activity, SdkResources.Strings.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Changes the password of the user whose id the base-package AccountManager currently holds,
     * sending both the old and new passwords signed.
     */
    public void modifyPassword(final Activity activity, final String oldPassword, final String newPassword, final LifecycleCallback lifecycleCallback) {
        try {
            String encryptOldPassword = SignUtils.sign(oldPassword);
            String encryptPassword = SignUtils.sign(newPassword);
            String userId = com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId();

            Map<String,Object> params = new HashMap<String,Object>();
            params.put("userid", userId);
            params.put("oldpassword", encryptOldPassword);
            params.put("password", encryptPassword);

            Observable<HttpResponse> observable = UserApiFactory.getUserApi().modifyPassword(RequestBuilder.createBody(params));
            // The activity is always cast to ApiAdapter here. If it does not implement it, the
            // cast throws inside the try and the failure toast is shown.
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, observable, new AccountCallback() {
                @Override
                protected void showErrorToast(AccountInfo data) {
                    String userName = data.getName();
                    String userId = data.getUserId();
                    String sessionId = data.getSessionId();

                    // Only an existing, non-empty cache entry for the user name is refreshed.
                    // Example: userId "42" and sessionId "abc" are stored as "42IxriZaabc".
                    if (!TextUtils.isEmpty(UserCache.getInstance().getValueByKey(userName))) {
                        UserCache.getInstance().putValue(userName, userId + "IxriZa" + sessionId);
                    }
                    ToastUtils.showResId(activity, SdkResources.Strings.sdk_password_changed_successfully_message);

                    // The broadcast carries the name and new session id. setPackage limits
                    // delivery to receivers in the activity's own package.
                    Intent intent = new Intent("com.ixriza.sdk.social.action.UPDATE_SESSION");
                    intent.putExtra("com.ixriza.sdk.social.extra.USERNAME", data.getName());
                    intent.putExtra("com.ixriza.sdk.social.extra.SESSIONID", data.getSessionId());
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onStart();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onStop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(activity, SdkResources.Strings.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Asks the server to bind an email to the current account, which is read up front and
     * dereferenced, so a session must exist.
     */
    public void bindEmail(final Activity activity, String email, final SendButton btnConfirm, final Dialog dialog) {
        AccountInfo account = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
        String spToken = SecurityPwdManager.getInstance().getSpToken();
        String serverId = SecurityPwdManager.getInstance().getServerId();
        String vipId = SecurityPwdManager.getInstance().getVipId();

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userid",account.getUserId());
        params.put("email",email);
        params.put("language", SdkContext.getAppLanguage());
        // sptoken is added only while the safe-pass feature is active. serverid and paylevel are
        // always sent, even when null.
        if(SecurityPwdManager.getInstance().isSafePassActive()){
            params.put("sptoken",spToken);
        }

        params.put("serverid",serverId);
        params.put("paylevel",vipId);

        Observable<HttpResponse> observable = UserApiFactory.getUserApi().emailBind(RequestBuilder.createBody(params));
        RequestExecutor.getInstance().subscribe(observable, new ResultSubscriber() {
            @Override
            public void onSuccess(String s) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                new TipDialog.Builder(activity)
                        .setMessage(SdkResources.Strings.sdk_email_confirmation_link_sent_tooltip)
                        .setPositiveButton(SdkResources.Strings.sdk_ok_button, null)
                        .show();
            }

            // On the error code BUSINESS_EMAIL_BINDED it first re-checks the session for the
            // current account. The decision to report the error is always left to the superclass.
            @Override
            public boolean shouldReportError(String error) {

                if ("BUSINESS_EMAIL_BINDED".equals(error)) {
                    SessionIdManager.getInstance().checkSession(activity, account.getName(), account.getUserId(),
                            account.getSessionId(), null, null,
                            null, false);
                }
                return super.shouldReportError(error);
            }

            @Override
            public void onStart() {
                super.onStart();
                btnConfirm.startLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                btnConfirm.stopLoading();
            }
        });
    }

    /**
     * Fetches the server's recent-login list for this device with retry enabled, then merges local
     * login times into it before saving.
     */
    public void fetchLatestLogins() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());

        Observable<HttpResponse> observable = UserApiFactory.getUserApi().getLatestLogin(RequestBuilder.createBody(params));
        RetryConfig retryConfig = new RetryConfig(true);
        RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new ResultSubscriber() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Merge example: server record "amy" at 100 and local "amy" at 250 is saved
                    // with 250. Only the first local match by name is used.
                    UserListBean userListBean = new Gson().fromJson(s, UserListBean.class);
                    List<LoginRecord> data = userListBean.getUsers();
                    List<LoginRecord> loginUsers = UserStorage.loadUsers();
                    if (loginUsers != null) {
                        if (!loginUsers.isEmpty()) {
                            for (LoginRecord user : data) {
                                for (LoginRecord loginUser : loginUsers) {
                                    if (loginUser.getName().equals(user.getName())) {
                                        user.setLogintime(Math.max(user.getLogintime(), loginUser.getLogintime()));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Only the server's list is saved, so local records the server did not return
                    // are dropped. A parse failure or null list is caught and leaves storage
                    // unchanged.
                    UserStorage.saveUsers(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fire-and-forget removal of a user from this device's recent-login list, retried per
     * RetryConfig(true), with results handled by a SilentResultSubscriber.
     */
    public void removeLatestLogin(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", DeviceIdentity.getInstance().getDeviceId());

        Observable<HttpResponse> observable = UserApiFactory.getUserApi().removeLatestLogin(RequestBuilder.createBody(params));
        RetryConfig retryConfig = new RetryConfig(true);
        Switch aSwitch = new Switch(false);
        RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new com.ixriza.sdk.http.observer.SilentResultSubscriber(aSwitch));
    }

}
