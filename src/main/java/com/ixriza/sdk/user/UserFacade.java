/*
 * Static entry point for the user module. initialize sets up Facebook, GoogleApi and its auth with
 * the given activity, registers the module's providers and share targets, and creates the event
 * receivers. The other methods start account screens, read the current account from
 * AccountManager, or forward straight to GoogleApi, GoogleAccountService or InstagramLauncher.
 */
package com.ixriza.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.CallbackRegistry;
import com.ixriza.sdk.user.base.LoginCallback;
import com.ixriza.sdk.user.base.ReloadListener;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.event.GameCoreEventReceiver;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.base.userinfo.SessionIdProvider;
import com.ixriza.sdk.user.base.userinfo.UserIdProvider;
import com.ixriza.sdk.user.google.GoogleAccountService;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.instagram.InstagramLauncher;
import com.ixriza.sdk.user.share.ShareTargets;
import com.ixriza.sdk.user.social.FacebookManager;

public class UserFacade {

    /**
     * Runs in this order: Facebook and Google setup, then provider registration, share targets,
     * and last the two receivers. The receivers are not kept in fields; UserEventSubscriber stays
     * reachable only through its own EventBus registration.
     */
    public static void initialize(Activity activity) {
        FacebookManager.getInstance().init(activity);
        GoogleApi.getInstance().init(activity);
        GoogleApi.getInstance().initializeAuth(activity);
        registerModule();
        ShareHelper.initPlatforms(ShareTargets.getShareTargets());
        new GameCoreEventReceiver();
        new UserEventSubscriber();
    }

    private static void registerModule() {
        // Registers the user id and session id providers with the Dispatcher under the group name
        // "UserModule".
        ProviderGroup group = new ProviderGroup("UserModule");
        group.addProvider(new UserIdProvider());
        group.addProvider(new SessionIdProvider());
        Dispatcher.getInstance().register(group);
    }

    public static void setReloadListener(ReloadListener listener) {
        CallbackRegistry.getInstance().setReloadListener(listener);
    }

    public static void login(Activity activity, LoginCallback loginCallback) {
        UserModuleImpl.getInstance().login(activity, loginCallback);
    }

    public static void openBindAccount(Context context) {
        // Passes the value 3 to the account-type screen, where login passes 1 and register passes
        // 2.
        UserActivityLauncher.startSelectAccountType(context, 3);
    }

    public static void openLoginAccount(Context context) {
        UserActivityLauncher.startSelectAccountType(context, 1);
    }

    public static void openRegisterAccount(Context context) {
        UserActivityLauncher.startSelectAccountType(context, 2);
    }

    public static boolean isNormalUserLogged() {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        // True only when a current account exists and it reports itself as a normal user.
        return account != null && account.isNormalUser();
    }

    public static void openUserCenter(Activity activity) {
        // Without a current account the user centre is not opened, and a toast is shown instead.
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            UserActivityLauncher.startUserCenter(activity);
        } else {
            ToastUtils.showResId(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * An account counts as bound when its matching name field is non-empty: EMAIL checks getName
     * and each other type checks its platform name. A null type or no current account gives false.
     * For example, a non-empty Google name with an empty Facebook name makes GOOGLE true and
     * FACEBOOK false.
     */
    public static boolean isAccountTypeBound(AccountType type){
        if (type == null) return false;
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if (account == null) return false;
        if (type == AccountType.EMAIL) {
            return !TextUtils.isEmpty(account.getName());
        }else if (type == AccountType.FACEBOOK) {
            return !TextUtils.isEmpty(account.getFacebookName());
        }else if (type == AccountType.GOOGLE) {
            return !TextUtils.isEmpty(account.getGoogleName());
        }else if (type == AccountType.INSTAGRAM) {
            return !TextUtils.isEmpty(account.getInstagramName());
        }
        return false;
    }

    public static void onActivityResult(int request, int result, Intent data) {

        // Only GoogleApi receives the activity result; Facebook and Instagram are not given it
        // here.
        GoogleApi.getInstance().onActivityResult(request, result, data);

    }

    public static void setInstagramCredentials(String sharedUrl,String sharedTitle) {

        // Stored in static fields on InstagramLauncher, so later Instagram launches share these
        // values until they are set again.
        InstagramLauncher.sharedUrl = sharedUrl;
        InstagramLauncher.sharedTitle = sharedTitle;

    }

    public static void reportEvent(String authCode) {

        // Only stores authCode through GoogleAccountService.setAuthCode and does nothing else.
        GoogleAccountService.getInstance().setAuthCode(authCode);

    }


    public static void setTokenAccount(String achievementId){

        // Passes the id to GoogleApi.unlockAchievement and does nothing else.
        GoogleApi.getInstance().unlockAchievement(achievementId);

    }

    public static boolean isLoggedIn(){

        // Returns GoogleApi's linked state, not whether AccountManager has a current account.
        return GoogleApi.getInstance().isAccountLinked();

    }

    public static void logout(){

        // Only calls GoogleApi.displayAchievements; no account or session state is changed here.
        GoogleApi.getInstance().displayAchievements();

    }

    public static void refresh(){

        // Only calls GoogleApi.showVideoOverlay.
        GoogleApi.getInstance().showVideoOverlay();

    }

}
