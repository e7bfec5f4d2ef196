/*
 * Receives the result of a Google sign-in started for registration. An error becomes a register
 * failure with code 10 and the connection-failed text, and a cancel goes to onPlatformUserCancel.
 * A received auth code is sent through GoogleAuthApi.register to a GoogleRegisterSubscriber.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.R;
import android.app.Activity;

import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleRegisterAuthCallback extends OnAuthCallBack {
  private final GoogleAuthHandler outer;
  /**
   * Package-visible so GoogleRegisterSubscriber can reach activity and callback.
   */
  final Activity activity;
  final UserApiCallbackWrapper callback;

  public GoogleRegisterAuthCallback(GoogleAuthHandler outer, Activity activity,
          UserApiCallbackWrapper callback) {
    this.outer = outer;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onLoginError(Throwable e) {
    callback.onUserRegisterFail(10, "UNKNOW_ERROR",
            ResourceUtilKt.getStringById(activity, R.string.sdk_google_connection_failed_message));
  }

  @Override
  public void onLoginCancel() {
    callback.onPlatformUserCancel(10);
  }

  @Override
  public void onLoginSuccess(String authCode) {
    // The subscriber is created with loading set to false.
    GoogleAuthApi.register(activity, authCode, new GoogleRegisterSubscriber(this, false));
  }
}
