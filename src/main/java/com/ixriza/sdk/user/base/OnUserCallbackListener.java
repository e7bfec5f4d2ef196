package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * What the game is told about the account: login result, account changes, binds, quit and reload.
 */
public interface OnUserCallbackListener {

    void onUserLoginSuccess(IxriZaUserInfo userInfo);

    void onUserLoginFailed(String code, String message);

    void onUserLoginCancel();

    void onUserInfoChanged(int type, IxriZaUserInfo userInfo);

    void onHikitsugiLoginFailed(int type, String errMsg);

    void onUserBound(int type);

    void onQuitGame();

    void onUserReload();
}
