/*
 * Handles a successful account response. It parses the data into an AccountInfo, merges it with
 * the last-login record, caches it, refreshes the security password status for normal users,
 * notifies account listeners, and finally hands the account to the subclass's showErrorToast.
 */
package com.ixriza.sdk.user.base.http;

import android.text.TextUtils;

import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

public abstract class AccountCallback extends ResultSubscriber {

    public AccountCallback() {
    }

    public AccountCallback(Switch aSwitch) {
        super(aSwitch);
    }

    protected abstract void showErrorToast(AccountInfo accountInfo);

    /**
     * Subclasses can override this to parse a different response shape; onSuccess uses whatever it
     * returns.
     */
    protected AccountInfo toAccount(String data) {
        return AccountInfo.parseAccount(data);
    }

    @Override
    public void onSuccess(String data) {
        // Any exception from parsing or from a later step is printed and swallowed, so the
        // remaining steps, listener notification included, are skipped.
        try {
            AccountInfo accountInfo = toAccount(data);
            accountInfo = AccountManager.getInstance().updateLastLogin(accountInfo);
            UserCache.getInstance().saveAccount(accountInfo);
            if (accountInfo.isNormalUser() && !TextUtils.isEmpty(accountInfo.getUserId())) {
                SecurityPwdManager.getInstance().refreshStatus();
            }

            AccountManager.getInstance().notifyListeners(accountInfo);
            showErrorToast(accountInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
