package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.account3.UserInfo;

public interface LoginCallback {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();
}
