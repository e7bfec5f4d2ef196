/*
 * Keeps the signed-in account in memory for the SDK and answers questions about it. Login code
 * puts an account in through setCurrentAccount or updateLastLogin, and updateAccount also writes
 * it to UserCache. Readers get clone() of it from getCurrentAccount. getSessionId and getUserId
 * fall back to the last account UserCache stored when nothing is in memory. Listeners registered
 * here are called by notifyListeners with whatever account the caller passes; nothing in this
 * class calls notifyListeners itself.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class AccountManager {

    /**
     * The live account, null until a login path sets it. It is written through setCurrentAccount
     * and updateLastLogin; getCurrentAccount returns clone() of it, while updateLastLogin returns
     * the field itself.
     */
    private AccountInfo currentAccount;

    /**
     * Called in insertion order by notifyListeners. Nulls are refused on add, but the same
     * listener can be added twice and is then called twice; removeListener drops one occurrence
     * per call.
     */
    private List<AccountListener> listeners = new ArrayList<>();

    private AccountManager() {
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, giving one lazily
     * built instance without explicit locking.
     */
    private static final class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null when nobody is signed in; otherwise clone() of the field rather than the field itself.
     */
    public AccountInfo getCurrentAccount() {
        return (currentAccount == null) ? null : currentAccount.clone();
    }

    /**
     * Stores the reference as given, without the login time and auto-login flag that
     * updateLastLogin stamps.
     */
    void setCurrentAccount(AccountInfo currentAccount) {
        this.currentAccount = currentAccount;
    }

    /**
     * Passes the given account, which may be null, to each non-null listener in order;
     * currentAccount is not changed.
     */
    public void notifyListeners(AccountInfo accountInfo) {
        for (AccountListener listener : listeners) {
            if (listener != null) {
                listener.onAccountChanged(accountInfo);
            }
        }
    }

    public void addListener(AccountListener accountListener) {
        if (accountListener != null) {
            listeners.add(accountListener);
        }
    }

    public void removeListener(AccountListener accountListener) {
        if (accountListener != null && listeners.contains(accountListener)) {
            listeners.remove(accountListener);
        }
    }

    /**
     * 更新并返回当前SDK内存中的用户登录信息
     */
    public AccountInfo updateLastLogin(AccountInfo account) {
        // Keeps the old session when the new account arrives without one: with a current session
        // s1 and an incoming empty session, the stored account ends with s1. The account argument
        // must be non-null.
        if (currentAccount != null && TextUtils.isEmpty(account.getSessionId())) {
            account.setSessionId(currentAccount.getSessionId());
        }

        // The returned object is the field itself. Stamping the time and allowing auto-login lets
        // BaseLoginManager.login auto-login next start while checkTimeIsOverdue stays false.
        setCurrentAccount(account);
        currentAccount.setLastLoginTime(System.currentTimeMillis());
        currentAccount.setIsCanAutoLoginNext(true);
        return currentAccount;
    }

    /**
     * 获取当前Sessionid，如果内存中currentAccount不为空，则直接获取当前currentAccount的sessionId，
     * 否则从缓存中获取上一次登录用户的sessionId，如果不存在或为空，则返回null
     */
    public String getSessionId() {
        String sessionId = null;

        if (currentAccount == null) {
            AccountInfo account = UserCache.getInstance().loadLastAccount();
            if (account != null && !TextUtils.isEmpty(account.getSessionId())) {
                sessionId = account.getSessionId();
            }
        } else {
            // The in-memory value is returned as is, even when empty, whereas the cache branch
            // turns an empty id into null.
            sessionId = currentAccount.getSessionId();
        }
        return sessionId;
    }

    /**
     * 获取当前UserId，如果内存中currentAccount不为空，则直接获取当前currentAccount的userId，
     * 否则从缓存中获取上一次登录用户的userId，如果不存在或为空，则返回null
     */
    public String getUserId() {
        String userId = null;
        if (currentAccount == null) {
            AccountInfo account = UserCache.getInstance().loadLastAccount();
            if (account != null && !TextUtils.isEmpty(account.getUserId())) {
                userId = account.getUserId();
            }
        } else {
            // As in getSessionId, the in-memory user id is returned without an emptiness check.
            userId = currentAccount.getUserId();
        }
        return userId;
    }

    private boolean v3LoginBusinessError;

    /** The signed-in account under the name the Passport callers use. */
    public AccountInfo getLoginedAccount() {
        return getCurrentAccount();
    }

    /** The last account saved on this device, whether or not it is signed in now. */
    public AccountInfo getAccountFromSp() {
        return UserCache.getInstance().loadLastAccount();
    }

    /** Takes an account the server returned as the signed-in one and saves it on the device. */
    public AccountInfo updateAccount(AccountInfo account) {
        // updateLastLogin hands back the field itself; that object is saved, and the caller gets
        // clone() of it.
        AccountInfo updated = updateLastLogin(account);
        UserCache.getInstance().saveAccount(updated);
        return updated.clone();
    }

    /** The signed-in account has an email bound (the passport email sign-in is usable). */
    public boolean supportEmailAndBind() {
        return currentAccount != null && !TextUtils.isEmpty(currentAccount.getEmail());
    }

    /** The signed-in normal account has an email bound. */
    public boolean supportEmailAndVerified() {
        // Reads currentAccount directly because supportEmailAndBind has already ruled out null.
        return supportEmailAndBind() && currentAccount.isNormalUser();
    }

    /** The signed-in account has a mobile bound. */
    public boolean supportMobileAndVerified() {
        return currentAccount != null && !TextUtils.isEmpty(currentAccount.getMobile());
    }

    /** Remembers that the last passport login ended with a business error (account deleted). */
    public void saveV3LoginBusinessError(boolean error) {
        v3LoginBusinessError = error;
    }

    public IxriZaUserInfo getIxriZaUserInfo() {
        // Null when no account is in memory; unlike getUserId there is no fallback to the cache.
        return currentAccount == null ? null : currentAccount.toIxriZaUserInfo();
    }

    /**
     * Builds the account without making it current or saving it; BaseLoginManager.login does both.
     * User type is "01", the device id doubles as the user id, and the session and profile fields
     * start empty.
     */
    public AccountInfo createGuestAccount(String deviceId) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserType("01");
        accountInfo.setUserId(deviceId);
        accountInfo.setSessionId("");
        accountInfo.setLastLoginTime(System.currentTimeMillis());
        accountInfo.setIsCanAutoLoginNext(true);
        accountInfo.setEmail("");
        accountInfo.setName("");
        accountInfo.setImage("");
        return accountInfo;
    }

    public interface AccountListener {
        void onAccountChanged(AccountInfo accountInfo);
    }
}
