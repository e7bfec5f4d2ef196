/*
 * Builds one-button notice dialogs and reloads an account from the server's user/getInfo answer.
 * Both fetches parse the reply with AccountInfo.parseAccount, hand the account to AccountManager,
 * notify its listeners, and only then call the caller's success hook; a reply that does not parse
 * counts as a failure. getUserInfo asks by user id and also saves the account to UserCache.
 * verifySessionIdNew asks with a given session and offers server error codes to the callback's
 * onServerError first.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.http.UserApiFactory;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Passport login helpers of the account center: notice dialogs and re-reading the user info.
 */
public class LoginManager {

    /**
     * Eager single instance; the class keeps no state of its own, so every caller shares the same
     * plain helper.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A notice dialog with a title, a message (text, else the messageId string) and one confirm
     * button; cancelable decides whether back closes it.
     */
    public void showDialog(Activity activity, int titleId, String message, TipDialog.OnPositiveClickListener listener,
                           int messageId, boolean cancelable, boolean canceledOnTouchOutside) {
        TipDialog.Builder builder = new TipDialog.Builder(activity).setTitle(titleId);
        // A null or empty message text falls back to the string resource messageId.
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        } else {
            builder.setMessage(messageId);
        }
        // The one button uses the platform's OK label; cancelable and canceledOnTouchOutside are
        // passed straight to the dialog builder.
        builder.setPositiveButton(android.R.string.ok, listener)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .show();
    }

    /**
     * Re-reads the account of userId with the current session (user/getInfo) and keeps it as the
     * signed-in account. A session the server no longer knows reports onAccountDelete.
     */
    public void getUserInfo(String userId, final SyncUserInfoApiActionCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userid", userId);
        Observable<HttpResponse> request = UserApiFactory.getUserApi().getInfo(RequestBuilder.createBody(body));
        RequestExecutor.getInstance().subscribe(request, new ResultSubscriber() {
            @Override
            protected void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                // A reply that parseAccount cannot turn into an account ends in onFailed, and the
                // stored account is left untouched.
                AccountInfo account = AccountInfo.parseAccount(data);
                if (account == null) {
                    callback.onFailed();
                    return;
                }
                // The merged account from updateLastLogin is saved to UserCache and then
                // announced, so the cache and the listeners see the same object.
                AccountInfo updated = AccountManager.getInstance().updateLastLogin(account);
                UserCache.getInstance().saveAccount(updated);
                AccountManager.getInstance().notifyListeners(updated);
                callback.onSuccess();
            }

            // Holds the last code shouldReportError saw, for onFailure to branch on; it stays null
            // when no code was seen.
            private String errorCode;

            @Override
            public boolean shouldReportError(String code) {
                // Every code is recorded and answered with true; nothing is filtered here.
                errorCode = code;
                return true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Only BUSINESS_USER_NOT_EXIST means the account is gone; any other failure,
                // including one with no code, goes to onFailed.
                if ("BUSINESS_USER_NOT_EXIST".equals(errorCode)) {
                    callback.onAccountDelete();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Takes the session a Passport sign-in returned: reads its account (user/getInfo with that
     * session) and keeps it as the signed-in account. An unknown session fails.
     */
    public void verifySessionIdNew(Activity activity, String sessionId, String passportAccount, String identifyId,
                                   String loginType, boolean isRetry, boolean isBind, String gameAuthParam,
                                   final UserApiActionCallback callback) {
        // Asks with the given session attached to an empty body, so the session is checked by
        // reading its account before it is kept.
        Observable<HttpResponse> request = UserApiFactory.getUserApi()
                .getInfo(RequestBuilder.createBodyWithSession(new HashMap<>(), sessionId));
        RequestExecutor.getInstance().subscribe(request, new ResultSubscriber() {
            private String errorCode;

            @Override
            protected void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                AccountInfo account = AccountInfo.parseAccount(data);
                if (account == null) {
                    callback.onFailed();
                    return;
                }
                // When the reply omits the session, the one being verified is set on the account,
                // so the account carries the session it was read with; a session sent by the
                // server wins.
                if (account.getSessionId() == null) {
                    account.setSessionId(sessionId);
                }
                // Unlike getUserInfo, this goes through updateAccount and does not write UserCache
                // here.
                AccountInfo updated = AccountManager.getInstance().updateAccount(account);
                AccountManager.getInstance().notifyListeners(updated);
                callback.onSuccess();
            }

            @Override
            public boolean shouldReportError(String code) {
                errorCode = code;
                return true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A server code is offered to onServerError first; onFailed runs only when there
                // is no code or the callback returns false, so the two never both fire for one
                // failure.
                if (errorCode == null || !callback.onServerError(errorCode, throwable.getMessage())) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFinish() {
                // onComplete is reported from onFinish; getUserInfo's subscriber has no such hook.
                callback.onComplete();
            }
        });
    }
}
