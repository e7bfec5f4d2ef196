/*
 * Handles the server response to a Google register request. Failures are reported and mapped to
 * register failures. Success saves the session, triggers GoogleManager's register report, and
 * passes the account to the owner's callback.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleRegisterSubscriber extends UserAccountSubscriber {
  private final GoogleRegisterAuthCallback owner;

  public GoogleRegisterSubscriber(GoogleRegisterAuthCallback owner, boolean loading) {
    super(loading);
    this.owner = owner;
  }

  @Override
  public void onFailed(Throwable throwable) {
    super.onFailed(throwable);
    GoogleAuthApi.reportServerAuthError(throwable);
    // A ServerError passes on the server's return code and message. Any other throwable becomes
    // "NETWORK_ERROR" with the localized no-response text.
    if (throwable instanceof SdkHttpResultObserver.ServerError) {
      SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
      owner.callback.onUserRegisterFail(10, serverError.getRtnCode(), serverError.getMessage());
    } else {
      owner.callback.onUserRegisterFail(10, "NETWORK_ERROR",
              ResourceUtilKt.getStringById(owner.activity, R.string.sdk_hint_no_response));
    }
  }

  @Override
  public void onParseAccountSuccess(AccountInfo account) {
    GoogleManager.getInstance().saveSessionAndUserHistory(account);
    // The register report runs after the session is saved. Unlike bind and login, no Google
    // listener is notified here.
    GoogleManager.getInstance().reportRegister();

    owner.callback.onUserRegisterSuccess(10, account, true);
  }
}
