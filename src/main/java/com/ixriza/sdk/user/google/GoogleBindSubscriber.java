/*
 * Handles the server response to a Google bind request. On failure it reports the error, tells any
 * bind listener, and sends a failure to the owner's callback. On success it saves the session and
 * user history, notifies the bind and login listeners held by GoogleManager, and then reports
 * success with code 10.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleBindSubscriber extends UserAccountSubscriber {
  private final GoogleBindAuthCallback owner;

  public GoogleBindSubscriber(GoogleBindAuthCallback owner, boolean loading) {
    super(loading);
    this.owner = owner;
  }

  @Override
  public void onFailed(Throwable throwable) {
    // super.onFailed runs first, before the error report, the listener and the callback.
    super.onFailed(throwable);
    GoogleAuthApi.reportServerAuthError(throwable);
    OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
    if (listener != null) {
      listener.onBindFailed();
    }
    // A ServerError passes on the server's return code and message. Any other throwable, such as a
    // transport failure, becomes "NETWORK_ERROR" with the localized no-response text.
    if (throwable instanceof SdkHttpResultObserver.ServerError) {
      SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
      owner.callback.onUserBoundFail(10, serverError.getRtnCode(), serverError.getMessage());
    } else {
      owner.callback.onUserBoundFail(10, "NETWORK_ERROR",
              ResourceUtilKt.getStringById(owner.activity, R.string.sdk_hint_no_response));
    }
  }

  @Override
  public void onParseAccountSuccess(AccountInfo account) {
    GoogleManager.getInstance().saveSessionAndUserHistory(account);
    OnGoogleBindListener bindListener = GoogleManager.getInstance().getOnGoogleBindListener();
    // Each listener is optional and is skipped when GoogleManager holds none.
    if (bindListener != null) {
      bindListener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
    }
    // A successful bind also fires the login listener, so login observers are told as well.
    OnGoogleLoginListener loginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
    if (loginListener != null) {
      loginListener.onLoginSuccess();
    }
    owner.callback.onUserBoundSuccess(10);
  }
}
