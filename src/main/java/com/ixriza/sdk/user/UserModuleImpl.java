/*
 * Singleton BaseLoginManager that fills in the login hooks. Auto-login and account-ready both
 * check the account against GoogleApi on the current activity. Showing the login dialog opens the
 * third-party login screen, and session updates notify the UserCallback stored in UserSession.
 */
package com.ixriza.sdk.user;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.user.base.BaseLoginManager;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.google.GoogleApi;

public class UserModuleImpl extends BaseLoginManager {

    private UserModuleImpl() {
    }

    public static UserModuleImpl getInstance() {
        return UserModuleImpl.InstanceHolder.INSTANCE;
    }

    @Override
    protected void onAutoLogin(AccountInfo account) {
        GoogleApi.getInstance().checkAccountConsistent(SdkContext.getCurrentActivity(), account);
    }

    @Override
    protected void onShowLoginDialog(boolean showForce) {
        // showForce is passed on as the "skip_from_login" extra of ThirdPartyLoginActivity.
        UserActivityLauncher.startThirdPartyLogin(SdkContext.getCurrentActivity(), showForce);
    }

    @Override
    public void onAccountReady(AccountInfo account){
        GoogleApi.getInstance().checkAccountConsistent(SdkContext.getCurrentActivity(), account);
    }

    @Override
    public void onSessionUpdated(AccountInfo accountInfo) {
        UserCallback callback = UserSession.getInstance().getCallback();
        // Fires only when a callback is set and GoogleApi reports a linked account; the callback
        // is not cleared, so later session updates fire it again.
        if (callback != null && GoogleApi.getInstance().isAccountLinked()) {
            callback.onComplete();
        }
    }

    private static class InstanceHolder {
        private static final UserModuleImpl INSTANCE = new UserModuleImpl();
    }
}
