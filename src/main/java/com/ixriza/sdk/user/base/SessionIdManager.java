/*
 * Validates a stored session id with the server getInfo call and acts on the outcome. checkSession
 * serves two kinds of caller. An interactive sign-in passes a SendButton, dialog and text field;
 * BaseLoginManager's auto-login passes nulls and autoLogin true. In the request callback,
 * showErrorToast either reloads the game or posts the ids and tells each SessionListener.
 * INVALID_AUTHFAIL turns off auto-login for the matching account, drops its cache entry and,
 * without a button, shows a dialog that restarts the game. It extends BaseAccountActions to reuse
 * reload and reportLogin.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.SdkInitializer;
import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.base.device.DeviceInfo;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.component.event.KeyValue;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.http.AccountCallback;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.http.UserApiFactory;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionIdManager extends BaseAccountActions {

    /**
     * Created on the first add. There is no duplicate check, so a listener added twice is told
     * twice.
     */
    private ArrayList<SessionListener> sessionListeners;

    private SessionIdManager() {
    }

    public static SessionIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {

        private static final SessionIdManager INSTANCE = new SessionIdManager();
    }

    public void addSessionListener(SessionListener listener) {
        if (sessionListeners == null) {
            sessionListeners = new ArrayList<>();
        }
        sessionListeners.add(listener);
    }

    /**
     * 检查sessionId
     */
    public void checkSession(final Activity activity, final String accountName,
                             final String userId, final String sessionId,
                             SendButton button, final Dialog dialog, final EditText edText,
                             final boolean autoLogin) {
        // The Switch value follows whether a button was given.
        Switch mSwitch = (button == null) ? new Switch(false) : new Switch(true);
        AccountCallback callback = new AccountCallback(mSwitch) {

            @Override
            protected AccountInfo toAccount(String data) {
                // The parsed account keeps the session id that was checked, replacing whatever
                // session the parse produced.
                AccountInfo account = AccountInfo.parseAccount(data);
                account.setSessionId(sessionId);
                return account;
            }

            @Override
            protected void showErrorToast(AccountInfo account) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (button != null) {
                    UserStorage.updateLoginTime(accountName);
                    reload(true);
                } else {
                    //自动登录上报登录日志
                    if (autoLogin){
                        reportLogin(account.getUserId());
                    }

                    //刷新Session
                    EventBus.getDefault().post(new KeyValue(account.getUserId(), account.getSessionId()));
                    if(sessionListeners != null) {
                        for (SessionListener listener : sessionListeners) {
                            listener.onSessionUpdated(account);
                        }
                    }
                }
            }

            @Override
            public boolean shouldReportError(String errCode) {
                // If the current account has the checked user id, its auto-login flag is cleared
                // and it is saved, so BaseLoginManager.login shows the login dialog on the next
                // start.
                if ("INVALID_AUTHFAIL".equals(errCode)) {
                    AccountInfo account = AccountManager.getInstance().getCurrentAccount();
                    if (account != null && account.getUserId().equals(userId)) {
                        Logger.debug("doServerError(SessionIdManager.java:113)-->>验证普通用户SessionId失败,下次不再自动登录");
                        //用户session过期后，登录card将重新弹出
                        account.setIsCanAutoLoginNext(false);
                        UserCache.getInstance().saveAccount(account);
                    }
                    //清除当前用户的本地缓存
                    UserCache.getInstance().removeKey(accountName);
                    if (edText != null) {
                        edText.setText("");
                        //验证不合法，提示登录失效
                        ToastUtils.showResId(activity, R.string.sdk_login_invalid_message);
                    }
                    // With no button, a non-cancelable dialog is shown. Its OK hides the keyboard,
                    // releases the SDK and asks the ReloadListener to restart, and does nothing
                    // else when none is registered. Unlike reload, no FlagEvent is posted.
                    if (button == null) {
                        new TipDialog.Builder(activity)
                                .setMessage(R.string.sdk_session_expired_tooltip)
                                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(View rootView) {
                                        //退出游戏前，关闭键盘
                                        ScreenUtils.hideSoftInput(activity.getWindow().getDecorView());
                                        ReloadListener listener = CallbackRegistry.getInstance().getReloadListener();
                                        if (listener != null) {
                                            SdkInitializer.releaseSdk();
                                            listener.onReload();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
                // The superclass decides whether the error is still reported.
                return super.shouldReportError(errCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The button shows loading while the request runs; on the auto-login path both
                // hooks skip this.
                if (button != null) {
                    button.startLoading();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (button != null) {
                    button.stopLoading();
                }
            }
        };
        // An empty session id ends the check with only a log line: no request, no callback and no
        // listener update.
        if (TextUtils.isEmpty(sessionId)) {
            Logger.debug("checkAccountSessionId(SessionIdManager.java:159)-->>SessionId不能为空！");

            return;
        } else {
            // A plain request with just the user id is used on the interactive path, for
            // non-auto-login calls, or when there is no SDK context to read device ids.
            if (button != null || !autoLogin || SdkContext.getContext() == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("userid", userId);
                Observable<HttpResponse> observable = UserApiFactory.getUserApi().getInfo(RequestBuilder.createBodyWithSession(map, sessionId));
                RequestExecutor.getInstance().subscribe(observable, callback);
                return;
            }
            // Auto-login with a context adds the device id and auth id, and sends the request
            // through subscribeWithRetry with RetryConfig(true).
            Map<String, Object> map = new HashMap<>();
            map.put("userid", userId);
            map.put("ndid", DeviceInfo.getInstance().getDeviceId(SdkContext.getContext()));
            map.put("naid", DeviceInfo.getInstance().getAuthId(SdkContext.getContext()));
            Observable<HttpResponse> observable = UserApiFactory.getUserApi().getInfo(RequestBuilder.createBodyWithSession(map, sessionId));
            RetryConfig retryConfig = new RetryConfig(true);
            RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, callback);
        }
    }

    /**
     * Told of the account when showErrorToast runs without a button; BaseLoginManager implements
     * it.
     */
    public interface SessionListener {

        void onSessionUpdated(AccountInfo accountInfo);
    }
}
