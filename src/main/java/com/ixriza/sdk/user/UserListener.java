package com.ixriza.sdk.user;

import com.ixriza.sdk.user.base.account3.UserInfo;

/**
 * Notified when user info changes and on logout.
 */
public interface UserListener {

    void onUserInfoUpdated(UserInfo info);

    void onLogout();
}
