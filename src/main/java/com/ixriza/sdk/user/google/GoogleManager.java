package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.base.DataReporter;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.account.AccountInfo;

/**
 * Holds the listeners told about the passport Google login and bind, and stores an account that
 * Google signed in.
 */
public class GoogleManager {

    private OnGoogleBindListener onGoogleBindListener;
    private OnGoogleLoginListener onGoogleLoginListener;

    private GoogleManager() {
    }

    private static class InstanceHolder {
        private static final GoogleManager INSTANCE = new GoogleManager();
    }

    public static GoogleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OnGoogleBindListener getOnGoogleBindListener() {
        return onGoogleBindListener;
    }

    public void setOnGoogleBindListener(OnGoogleBindListener listener) {
        this.onGoogleBindListener = listener;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return onGoogleLoginListener;
    }

    public void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        this.onGoogleLoginListener = listener;
    }

    /**
     * Keeps the account (and its session) as the last one and adds it to the login history.
     */
    public void saveSessionAndUserHistory(AccountInfo account) {
        UserCache.getInstance().saveAccount(account);
        UserStorage.updateLoginTime(account.getName());
    }

    public void reportRegister() {
        DataReporter.reportRegister();
    }
}
