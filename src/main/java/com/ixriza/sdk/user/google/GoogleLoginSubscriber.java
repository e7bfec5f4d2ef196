/*
 * Handles the server response to a Google login request. Failures are reported and mapped to login
 * failures. Success saves the session, fires the optional login listener, and passes the parsed
 * account to the owner's callback, with no bind listener involved.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleLoginSubscriber extends UserAccountSubscriber {
  private final GoogleLoginAuthCallback owner;

  public GoogleLoginSubscriber(GoogleLoginAuthCallback owner, boolean loading) {
    super(loading);
    this.owner = owner;
  }

  @Override
  public void onFailed(Throwable throwable) {
    super.onFailed(throwable);
    // Every failure is logged through reportServerAuthError before the callback hears of it.
    GoogleAuthApi.reportServerAuthError(throwable);
    // A ServerError keeps the server's return code and message. Anything else becomes
    // "NETWORK_ERROR" with the localized no-response text.
    if (throwable instanceof SdkHttpResultObserver.ServerError) {
      SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
      owner.callback.onUserLoginFail(10, serverError.getRtnCode(), serverError.getMessage());
    } else {
      owner.callback.onUserLoginFail(10, "NETWORK_ERROR",
              ResourceUtilKt.getStringById(owner.activity, R.string.sdk_hint_no_response));
    }
  }

  @Override
  public void onParseAccountSuccess(AccountInfo account) {
    // The session and history are saved before the listener and callback run.
    GoogleManager.getInstance().saveSessionAndUserHistory(account);
    OnGoogleLoginListener listener = GoogleManager.getInstance().getOnGoogleLoginListener();
    if (listener != null) {
      listener.onLoginSuccess();
    }
    owner.callback.onUserLoginSuccess(10, account, true);
  }
}
