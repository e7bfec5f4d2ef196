package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.account.AccountInfo;

/**
 * What follows a successful sign-in on the account server: the account becomes the signed-in
 * one and is saved, a registration is reported once, the login is reported and the game is told.
 */
public class UserLoginHelper extends BaseAccountActions {

    private boolean hasReportRegister;

    private static final class InstanceHolder {
        private static final UserLoginHelper INSTANCE = new UserLoginHelper();
    }

    public static UserLoginHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Set when the coming sign-in follows a registration, which is then reported with it. */
    public void setHasReportRegister(boolean hasReportRegister) {
        this.hasReportRegister = hasReportRegister;
    }

    public void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean isRegister) {
        if (accountInfo == null) {
            return;
        }
        AccountInfo account = AccountManager.getInstance().updateAccount(accountInfo);
        if (isRegister || hasReportRegister) {
            reportRegister();
        }
        hasReportRegister = false;
        AccountManager.getInstance().notifyListeners(account);
        onLoginSuccess(account);
    }
}
