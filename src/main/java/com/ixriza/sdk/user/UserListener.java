package com.ixriza.sdk.user;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * Notified when user info changes, on logout and when a Google bind ends.
 */
public interface UserListener {

    void onUserInfoUpdated(IxriZaUserInfo info);

    void onLogout();

    void onBindSuccess(IxriZaUserInfo info);

    void onBindFailed();
}
