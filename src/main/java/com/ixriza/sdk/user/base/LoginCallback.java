package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * Game-facing result of BaseLoginManager.login: signed-in user info, or failure.
 */
public interface LoginCallback {

    void onLoginSuccess(IxriZaUserInfo userInfo);

    void onLoginFailed();
}
