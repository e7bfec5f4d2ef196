package com.ixriza.sdk.user.base;

/**
 * One way of signing in (email, mobile, ...): named by its identify type, and able to tell the
 * game to reload after a login that changes the account.
 */
public abstract class AbstractUserInstance extends BaseAccountActions {

    public abstract String getName();

    public void handleReloadGame() {
        reload(true);
    }
}
