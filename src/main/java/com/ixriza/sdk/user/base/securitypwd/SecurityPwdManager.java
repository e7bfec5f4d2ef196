/*
 * Manages the user's security password. It fetches whether the user has one enabled, and it sets,
 * verifies, modifies and closes it on the server. It also decides locally whether the current game
 * server and VIP level require one. Bodies are built with RequestBuilder.createBody, so each
 * carries the current session and device headers. State lives in UserCache, not in this object:
 * the enabled flag, the token from verification, and the server id and VIP level. After the flag
 * or token is written, a notice is posted on the default EventBus.
 */
package com.ixriza.sdk.user.base.securitypwd;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.toast.ToastUtils;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.http.UserApiFactory;
import com.ixriza.sdk.user.base.securitypwd.notice.EmailCloseNotice;
import com.ixriza.sdk.user.base.securitypwd.notice.ServiceCloseNotice;
import com.ixriza.sdk.utils.SignUtils;
import com.ixriza.sdk.utils.ToastHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SecurityPwdManager {

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private SecurityPwdManager() {
    }

    public static SecurityPwdManager getInstance() {
        return SecurityPwdManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final SecurityPwdManager INSTANCE = new SecurityPwdManager();
    }

    /**
     * AccountCallback calls this after each successful account response for a normal user with a
     * non-empty id. It returns nothing; the result reaches UserCache later, asynchronously.
     */
    public void refreshStatus() {
        // The user id is read at call time, so the status fetched belongs to whichever user
        // AccountManager holds when this runs.
        String userId = AccountManager.getInstance().getUserId();
        Map<String, Object> body = new HashMap<>();
        body.put("userid", userId);
        Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().getUserSafePassStatus(RequestBuilder.createBody(body));
        RetryConfig config = new RetryConfig(true);
        Switch setting = new Switch(false);
        RequestExecutor.getInstance().subscribeWithRetry(resp, config, new ResultSubscriber(setting) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the exact string "enable" counts as enabled; any other value stores
                    // false. A missing "status" key or non-JSON data throws, the exception is
                    // printed, and the cached flag stays unchanged.
                    boolean status = jsonObject.getString("status").equals("enable");
                    saveEnabled(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否开启
     *
     * @return 开关
     */
    public boolean isEnabled() {
        // Reads only the cached flag, with no request. It can be stale until refreshStatus
        // completes or a local set or close succeeds.
        return UserCache.getInstance().isSecurityPwdSwitch();
    }

    /**
     * 保存开启状态
     *
     * @param isEnabled 是否开启
     */
    private void saveEnabled(boolean isEnabled) {
        // The flag is written before the notice is posted, so a subscriber that reads isEnabled
        // when the notice arrives sees the new value.
        UserCache.getInstance().setSecurityPwdSwitch(isEnabled);
        EventBus.getDefault().post(new EmailCloseNotice());
    }


    /**
     * 获取服务器Id
     *
     * @return String
     */
    public String getServerId() {
        // Returns the game server id last written to UserCache; isSafePassRequired treats null or
        // empty as not required.
        return UserCache.getInstance().getGameServerId();
    }

    /**
     * 获取VIP Id
     *
     * @return String
     */
    public String getVipId() {
        return UserCache.getInstance().getGameVipLevel();
    }

    /**
     * 判定当前区服是否需要判定安全密码
     */
    public boolean isSafePassRequired() {
        // Checks run in order, and the first one that fails returns false: a logged-in non-guest
        // account, settings present with safe pass on, non-empty server and VIP lists with no
        // empty entries, then a known server id and VIP level.
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if (account == null || account.isGuest()) {
            return false;
        }

        SupportSettings supportSettings = SupportSettingsManager.getInstance().getSupportSettings();
        if (supportSettings == null || !supportSettings.isSafePass()) {
            return false;
        }

        List<String> serverIdArray = supportSettings.getSafePassServerList();
        if (serverIdArray == null || serverIdArray.size() == 0) {
            return false;
        }

        // One empty entry turns the whole requirement off, not just that entry. For example,
        // servers ["101", ""] gives false on server 101 too.
        for (String serverId : serverIdArray) {
            if (TextUtils.isEmpty(serverId)) {
                return false;
            }
        }

        List<String> vipLevelArray = supportSettings.getSafePassVipList();
        if (vipLevelArray == null || vipLevelArray.size() == 0) {
            return false;
        }

        for (String vipLevel : vipLevelArray) {
            if (TextUtils.isEmpty(vipLevel)) {
                return false;
            }
        }

        // Both values must be non-empty even when a list holds "all", because this check runs
        // before the wildcard test.
        String serverId = getServerId();
        String vipLevel = getVipId();
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(vipLevel)) {
            return false;
        }

        // The literal "all" matches any value. For example, servers ["all"] with VIPs ["3", "5"]
        // gives true at VIP 5 and false at VIP 4. Servers ["101"] with VIPs ["all"] gives true on
        // 101 and false on 102, whatever the VIP level.
        if (serverIdArray.contains("all")) {
            if (vipLevelArray.contains("all")) {
                return true;
            }

            return vipLevelArray.contains(vipLevel);
        } else {
            if (!serverIdArray.contains(serverId)) {
                return false;
            }

            if (vipLevelArray.contains("all")) {
                return true;
            }

            return vipLevelArray.contains(vipLevel);
        }
    }

    /**
     * 设置安全密码
     * @param activity 上下文，可为null
     * @param password 安全密码(不需签名)
     * @param callback 回调
     */
    public void setSafePass(final Activity activity, String password, final LifecycleCallback callback) {
        try {
            // The password is signed with SignUtils before it is sent. If signing throws, the
            // catch below shows the generic failure toast and no request is made.
            String userId = AccountManager.getInstance().getUserId();
            String safePassSign = SignUtils.sign(password);
            Map<String, Object> body = new HashMap<>();
            body.put("userid", userId);
            body.put("safepassword", safePassSign);
            Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().setUserSafePass(RequestBuilder.createBody(body));
            ResultSubscriber subscriber = new ResultSubscriber() {
                @Override
                public void onSuccess(String data) {
                    // On success the local flag is set to true at once rather than refetched, so
                    // isEnabled reflects it before any refreshStatus.
                    saveEnabled(true);
                    ToastHelper.showResId(activity, R.string.sdk_set_security_pwd_success_message);
                    // The callback is optional; every use of it in this class checks for null
                    // first.
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public boolean shouldReportConnectError() {
                    // This subscriber overrides no onFailure. Its own feedback is this
                    // server-error toast, shown when the base class asks whether to report a
                    // connection error; it answers true.
                    ToastHelper.showResId(activity, R.string.sdk_server_error_tooltip);
                    return true;
                }

                @Override
                protected void onStart() {
                    super.onStart();

                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    if (callback != null) {
                        callback.onStop();
                    }
                }
            };
            // Without an activity the request runs unbound. With one, the activity must implement
            // ApiAdapter so the request follows its lifecycle. Otherwise the cast throws
            // ClassCastException, which the catch below turns into the failure toast.
            if (activity == null) {
                RequestExecutor.getInstance().subscribe(resp, subscriber);
            } else {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showResId(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 关闭安全密码
     * @param activity 上下文，可为null
     * @param password 安全密码(不需加签）
     * @param callback 回调
     */
    public void closeSafePass(final Activity activity, String password, final LifecycleCallback callback) {
        try {
            String userId = AccountManager.getInstance().getUserId();
            String safePassSign = SignUtils.sign(password);
            Map<String, Object> body = new HashMap<>();
            body.put("userid", userId);
            body.put("safepassword", safePassSign);
            // Same signed-password body as setSafePass, sent to the close endpoint; success clears
            // the local flag.
            Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().closeBySafePass(RequestBuilder.createBody(body));
            ResultSubscriber subscriber = new ResultSubscriber() {
                @Override
                public void onSuccess(String data) {
                    saveEnabled(false);
                    ToastHelper.showResId(activity, R.string.sdk_close_security_pwd_success_message);

                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    // Base failure handling runs first. The generic server-error toast is added
                    // only when ToastUtils does not classify the error as an API error carrying a
                    // message.
                    if (!ToastUtils.isApiErrorWithMessage(e)) {
                        ToastUtils.showMessageById(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    if (callback != null) {
                        callback.onStop();
                    }
                }
            };
            if (activity == null) {
                RequestExecutor.getInstance().subscribe(resp, subscriber);
            } else {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showResId(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }


    /**
     * 发送邮件验证码
     * @param activity 上下文，可为null
     * @param callback 回调
     */
    public void sendEmailVc(final Activity activity, final LifecycleCallback callback) {
        // Sends only the user id. Success changes no local state and shows no toast, so all
        // feedback goes through the callback. Unlike the password methods, there is no surrounding
        // try, so an exception while building or subscribing reaches the caller.
        String userId = AccountManager.getInstance().getUserId();
        Map<String, Object> body = new HashMap<>();
        body.put("userid", userId);
        Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().getEmailVc(RequestBuilder.createBody(body));
        ResultSubscriber subscriber = new ResultSubscriber() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (!ToastUtils.isApiErrorWithMessage(e)) {
                    ToastUtils.showMessageById(R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (callback != null) {
                    callback.onStop();
                }
            }
        };
        if (activity == null) {
            RequestExecutor.getInstance().subscribe(resp, subscriber);
        } else {
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
        }
    }


    /**
     * 通过邮件验证码关闭安全密码
     * @param activity 上下文，可为null
     * @param password 验证码
     * @param callback 回调
     */
    public void closeByEmailVc(final Activity activity, String password, final LifecycleCallback callback) {
        String userId = AccountManager.getInstance().getUserId();
        Map<String, Object> body = new HashMap<>();
        body.put("userid", userId);
        // The email code is sent as given under "emailvc", unsigned, unlike the password
        // parameters elsewhere. Success clears the local flag the same way closeSafePass does.
        body.put("emailvc", password);
        Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().closeByEmailVc(RequestBuilder.createBody(body));
        ResultSubscriber subscriber = new ResultSubscriber() {
            @Override
            public void onSuccess(String data) {
                saveEnabled(false);
                ToastHelper.showResId(activity, R.string.sdk_close_security_pwd_success_message);

                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (!ToastUtils.isApiErrorWithMessage(e)) {
                    ToastUtils.showMessageById(R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (callback != null) {
                    callback.onStop();
                }
            }
        };
        if (activity == null) {
            RequestExecutor.getInstance().subscribe(resp, subscriber);
        } else {
            RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
        }
    }

    /**
     * 修改安全密码
     * @param activity 上下文，可为null
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callback 回调
     */
    public void modifySafePass(final Activity activity, String oldPassword, String newPassword, final LifecycleCallback callback) {
        try {
            String userId = AccountManager.getInstance().getUserId();
            // Old and new passwords are signed separately; if either signing throws, nothing is
            // sent.
            String oldPassSign = SignUtils.sign(oldPassword);
            String newPassSign = SignUtils.sign(newPassword);
            Map<String, Object> body = new HashMap<>();
            body.put("userid", userId);
            body.put("oldpassword", oldPassSign);
            body.put("newpassword", newPassSign);
            Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().modifySafePassword(RequestBuilder.createBody(body));
            ResultSubscriber subscriber = new ResultSubscriber() {
                @Override
                public void onSuccess(String data) {
                    // Success leaves the enabled flag and the token untouched; only the toast and
                    // the callback follow.
                    ToastHelper.showResId(activity, R.string.sdk_modify_security_pwd_success_message);

                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    if (!ToastUtils.isApiErrorWithMessage(e)) {
                        ToastUtils.showMessageById(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    if (callback != null) {
                        callback.onStop();
                    }
                }
            };
            if (activity == null) {
                RequestExecutor.getInstance().subscribe(resp, subscriber);
            } else {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showResId(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 判定当前是否生效
     * 当前区服是否支持安全密码，用户是否开启了安全密码
     *
     * @return boolean
     */
    public boolean isSafePassActive() {
        // Both must hold. A user whose cached flag is true but who plays on a server outside the
        // list gets false. So does a user on a listed server who never enabled the password.
        return isSafePassRequired() && isEnabled();
    }

    /**
     * 保存sptoken
     *
     * @param sptoken 安全密码令牌
     */
    private void saveSpToken(String sptoken) {
        // The token is stored before the notice is posted, so a subscriber reading getSpToken when
        // the notice arrives sees the new value.
        UserCache.getInstance().setSecurityPwdToken(sptoken);
        EventBus.getDefault().post(new ServiceCloseNotice());
    }

    /**
     * 获取sptoken
     *
     * @return String
     */
    public String getSpToken() {
        // Returns the token last saved by verifySafePass, read from UserCache; nothing in this
        // class clears it.
        return UserCache.getInstance().getSecurityPwdToken();
    }

    /** The names the Passport API callers use for the token, server, VIP and active flag above. */
    public String getSecurityPwdToken() {
        return getSpToken();
    }

    public String getGameServerId() {
        return getServerId();
    }

    public String getGameVipLevel() {
        return getVipId();
    }

    public boolean isUserEnableSecurityPwd() {
        // Returns the combined check, the server and VIP requirement plus the user's flag, not the
        // flag alone.
        return isSafePassActive();
    }

    /**
     * 验证安全密码
     * @param activity 上下文，可为null
     * @param password 安全密码(不需签名)
     * @param callback 回调
     */
    public void verifySafePass(final Activity activity, String password, final LifecycleCallback callback) {
        try {
            String userId = AccountManager.getInstance().getUserId();
            // As in setSafePass, the signed password is sent with the user id, here to the check
            // endpoint.
            String safePassSign = SignUtils.sign(password);
            Map<String, Object> body = new HashMap<>();
            body.put("userid", userId);
            body.put("safepassword", safePassSign);
            Observable<HttpResponse> resp = UserApiFactory.getSecurityPwdApi().checkSafePassword(RequestBuilder.createBody(body));
            ResultSubscriber subscriber = new ResultSubscriber() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The reply must carry an "sptoken" string, and the callback is told only
                        // after it is saved. If the key is missing or the data is not JSON,
                        // nothing is saved, the callback is not told, and the server-error toast
                        // appears.
                        String sptoken = jsonObject.getString("sptoken");
                        saveSpToken(sptoken);
                        if (callback != null) {
                            callback.onStart();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showResId(activity, R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    if (!ToastUtils.isApiErrorWithMessage(e)) {
                        ToastUtils.showMessageById(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    if (callback != null) {
                        callback.onStop();
                    }
                }
            };
            if (activity == null) {
                RequestExecutor.getInstance().subscribe(resp, subscriber);
            } else {
                RequestExecutor.getInstance().subscribeWithLifecycle((ApiAdapter) activity, resp, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showResId(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

}
