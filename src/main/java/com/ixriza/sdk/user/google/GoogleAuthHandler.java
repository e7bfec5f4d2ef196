/*
 * login, register and bind each wrap the caller's callback in a different OnAuthCallBack and pass
 * it to signIn. signIn stores that callback as the single pending one and launches Google's
 * sign-in screen under REQUEST_SIGN_IN. onActivityResult then reads the account from the returned
 * intent and sends the server auth code, a cancel or the error to that callback. Starting a second
 * sign-in before the first result arrives replaces the pending callback, so only the latest one is
 * told.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;

/**
 * Google sign-in for the passport login, bind and register: asks Google for a server auth code
 * (for the server client id given at construction) and hands it to the pending OnAuthCallBack.
 * The host activity forwards onActivityResult here.
 */
public class GoogleAuthHandler {

    /**
     * The request code that onActivityResult matches to recognise this handler's sign-in result.
     */
    static final int REQUEST_SIGN_IN = 9004;

    private final String serverClientId;
    private OnAuthCallBack pending;

    public GoogleAuthHandler(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public void login(Activity activity, UserApiCallbackWrapper callback) {
        signIn(activity, new GoogleLoginAuthCallback(this, activity, callback));
    }

    public void register(Activity activity, UserApiCallbackWrapper callback) {
        signIn(activity, new GoogleRegisterAuthCallback(this, activity, callback));
    }

    public void bind(Activity activity, boolean remember, UserApiCallbackWrapper callback) {
        signIn(activity, new GoogleBindAuthCallback(this, activity, remember, callback));
    }

    private void signIn(Activity activity, OnAuthCallBack callBack) {
        // Stored before launching, because the result comes back later through onActivityResult
        // and needs a callback to reach.
        pending = callBack;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), REQUEST_SIGN_IN);
    }

    /**
     * Returns true when the result was this handler's sign-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving with no sign-in waiting, is left to
        // the caller by returning false.
        if (requestCode != REQUEST_SIGN_IN || pending == null) {
            return false;
        }
        OnAuthCallBack callBack = pending;
        // Cleared before the callback runs, so a repeated result for the same request is ignored
        // and the callback is told only once.
        pending = null;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            callBack.onLoginSuccess(account.getServerAuthCode());
        } catch (ApiException e) {
            // A user closing the Google screen is reported as a cancel rather than as an error.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callBack.onLoginCancel();
            } else {
                callBack.onLoginError(e);
            }
        }
        return true;
    }
}
