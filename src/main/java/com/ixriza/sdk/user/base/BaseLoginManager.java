/*
 * Chooses how a game session signs in at start-up from the last account UserCache holds: a new
 * guest, a returning guest, or a formal account that is either auto-logged-in or sent to the login
 * dialog. Each success path sets the AccountManager account and goes through the static
 * notifyLoginSuccess. That method posts the user and session ids on EventBus and hands the game an
 * IxriZaUserInfo through the LoginCallback kept in CallbackRegistry. Subclasses supply the login
 * dialog and auto-login steps, and each instance subscribes itself in the constructor.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.component.event.NamedValue;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.event.ToggleEvent;
import com.ixriza.sdk.user.base.visitor.VisitorAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录选择逻辑
 */
public abstract class BaseLoginManager implements VisitorAccountManager.VisitorListener, SessionIdManager.SessionListener {

    /**
     * Subscribing here lets EventBus deliver ToggleEvent to onJumpToThirdPartyLoginActivity and
     * lets visitor and session updates reach this instance.
     */
    public BaseLoginManager() {
        EventBus.getDefault().register(this);
        VisitorAccountManager.getInstance().addListener(this);
        SessionIdManager.getInstance().addSessionListener(this);
    }

    /**
     * Runs on the main thread for any posted ToggleEvent and passes its flag to onShowLoginDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToThirdPartyLoginActivity(ToggleEvent event) {
        onShowLoginDialog(event.getFlag());
    }

    public void login(Activity activity, LoginCallback callback) {
        // Stored first because notifyLoginSuccess reads the callback back from CallbackRegistry
        // instead of taking it as an argument.
        CallbackRegistry.getInstance().setLoginCallback(callback);

        AccountInfo account = UserCache.getInstance().loadLastAccount();
        try {
            //开始执行用户中心登录逻辑，读取缓存中是否有登录过用户记录
            Logger.debug("开始执行用户中心登录逻辑");
            // No cached account: the device id becomes the guest user id. isReportGuest picks
            // loginVisitor when the guest was reported before and registerVisitor otherwise.
            // Success is announced, then the guest is saved, so the next start takes the
            // returning-guest branch.
            if (account == null) {
                Logger.debug("缓存中无上次登录用户记录，认为是新游戏，将以游客身份登录");
                //如果缓存中没有用户登录信息，将执行游客登录逻辑
                String deviceId = DeviceIdentity.getInstance().getDeviceId();
                account = AccountManager.getInstance().createGuestAccount(deviceId);
                AccountManager.getInstance().setCurrentAccount(account);
                boolean isUpdate = UserCache.getInstance().isReportGuest();
                if (isUpdate) {
                    //已上报过游客，则直接执行游客登录
                    VisitorAccountManager.getInstance().loginVisitor(deviceId, deviceId);
                } else {
                    VisitorAccountManager.getInstance().registerVisitor(deviceId);
                }
                notifyLoginSuccess(account);
                UserCache.getInstance().saveAccount(account);
            } else {
                Logger.debug("缓存中有上次登录的用户记录");
                // For a returning guest, success is announced before the visitor call, which uses
                // the cached user id rather than the current device id as the visitor id.
                if (account.isGuest()) {
                    Logger.debug("上次登录账号是游客，执行游客登录");
                    //上次登录账号如果是游客，则执行游客登录逻辑
                    AccountManager.getInstance().setCurrentAccount(account);
                    notifyLoginSuccess(account);
                    String deviceId = DeviceIdentity.getInstance().getDeviceId();
                    boolean isUpdate = UserCache.getInstance().isReportGuest();
                    if (isUpdate) {
                        Logger.debug("异步调用游客登录接口");
                        VisitorAccountManager.getInstance().loginVisitor(account.getUserId(), deviceId);
                    } else {
                        Logger.debug("异步调用游客注册接口");
                        VisitorAccountManager.getInstance().registerVisitor(account.getUserId());
                    }
                } else {
                    Logger.debug("上一次登录账号是正式账号，执行账号登录");
                    //上次登录账号是正式账号，则执行账号登录逻辑
                    if (!account.checkTimeIsOverdue() && account.getIsCanAutoLoginNext()) {
                        Logger.debug("上次登录账号的Session未过期而且上次Session验证成功,执行自动登录");
                        AccountManager.getInstance().setCurrentAccount(account);
                        notifyLoginSuccess(account);
                        SessionIdManager.getInstance().checkSession(activity, account.getName(), account.getUserId(), account.getSessionId(), null, null,
                                null, true);
                        onAutoLogin(account);
                    } else {
                        Logger.debug(
                            "logicWithVersion2(BaseLoginManager.java:103)-->>最后一次登帐账号Session已过期或上次Session验证失败,不执行自动登录,弹出对话框");
                        //用户session已过期，在此显示登录页面
                        onShowLoginDialog(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in these steps ends as onLoginFailed; a null callback is tolerated.
            e.printStackTrace();
            if (callback != null) {
                callback.onLoginFailed();
            }
        }
    }

    /**
     * Static so other flows can reach it, for example BaseAccountActions.onLoginSuccess; a null
     * account is ignored. fetchLatestLogins belongs to the AccountManager in the account
     * subpackage, a different class from this package's AccountManager.
     */
    public static void notifyLoginSuccess(AccountInfo account) {
        //游戏用户id、sessionId会通过本回调传给游戏
        if (account != null) {
            EventBus.getDefault().post(new NamedValue(account.getUserId(), account.getSessionId()));

            com.ixriza.sdk.user.base.account.AccountManager.getInstance().fetchLatestLogins();
            LoginCallback loginCallback = CallbackRegistry.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(account.toIxriZaUserInfo());
            }
        }
    }

    /**
     * Receives the ToggleEvent flag, or false when the cached formal session is overdue or
     * auto-login is off.
     */
    protected abstract void onShowLoginDialog(boolean isFinish);

    /**
     * Called after the session check for an auto-logged-in account has been started.
     */
    protected abstract void onAutoLogin(AccountInfo mAccount);
}
