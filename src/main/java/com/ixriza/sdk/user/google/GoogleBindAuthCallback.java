/*
 * Receives the result of a Google sign-in started for binding. An error becomes a bind failure
 * with code 10 and the connection-failed text, and a cancel goes to onPlatformUserCancel. A
 * received auth code is sent through GoogleAuthApi.bind to a GoogleBindSubscriber, which reports
 * back through this object's activity and callback.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.R;
import android.app.Activity;

import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleBindAuthCallback extends OnAuthCallBack {
  private final GoogleAuthHandler outer;
  /**
   * Package-visible so GoogleBindSubscriber can reach activity and callback when it reports
   * results.
   */
  final Activity activity;
  private final boolean remember;
  final UserApiCallbackWrapper callback;

  public GoogleBindAuthCallback(GoogleAuthHandler outer, Activity activity, boolean remember,
          UserApiCallbackWrapper callback) {
    this.outer = outer;
    this.activity = activity;
    this.remember = remember;
    this.callback = callback;
  }

  @Override
  public void onLoginError(Throwable e) {
    callback.onUserBoundFail(10, "UNKNOW_ERROR",
            ResourceUtilKt.getStringById(activity, R.string.sdk_google_connection_failed_message));
  }

  @Override
  public void onLoginCancel() {
    callback.onPlatformUserCancel(10);
  }

  @Override
  public void onLoginSuccess(String authCode) {
    // remember is passed on as the subscriber's loading flag.
    GoogleAuthApi.bind(activity, authCode, new GoogleBindSubscriber(this, remember));
  }
}
