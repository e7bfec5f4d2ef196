/*
 * Receives the outcome of a Google bind: user info, or failure.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

public interface OnGoogleBindListener {

    void onBindSuccess(IxriZaUserInfo userInfo);

    void onBindFailed();
}
