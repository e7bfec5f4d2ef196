/*
 * Wraps Facebook login in a lazily created singleton. init creates the CallbackManager. login
 * first revokes any current session, then starts a read-permission login. onActivityResult must be
 * forwarded here so the SDK can deliver the result. The registered callback stores the token,
 * notifies LogoutListenerRegistry, and routes the outcome to the link listener in link mode, or
 * else to the FacebookTokenCallback given to login. The callback, token and link mode are shared
 * through the singleton, so a newer login replaces an earlier caller's callback.
 */
package com.ixriza.sdk.user.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixriza.sdk.base.R;
import com.ixriza.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookManager {

    static final String TAG = FacebookManager.class.getName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile FacebookManager instance = null;

    /**
     * Only the public_profile read permission is requested.
     */
    private static List<String> permissions = new ArrayList<>();
    static {
        permissions.add("public_profile");
    }

    String accessToken = null;
    FacebookTokenCallback callback = null;
    private CallbackManager callbackManager;
    boolean linkMode = false;

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions are printed and swallowed; callbackManager then stays null, and onActivityResult
     * does nothing.
     */
    public void init(Activity activity) {
        try {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLoginCallback(final Activity activity) {
        // Registered again on every startLogin, so the activity captured for toasts is the one
        // that started the latest login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken().getToken();
                // Logout listeners are notified on every successful login, before the result is
                // routed.
                LogoutListenerRegistry.getInstance().notifyLogout();
                Log.v(TAG, "FacebookAccessToken received");
                if (linkMode) {
                    FacebookLinkListener listener = LinkListenerRegistry.getInstance().getListener();
                    if (listener != null) {
                        listener.onLinkSuccess();
                    }
                } else {
                    if (callback != null) {
                        // An empty token shows a connection-failed toast instead of calling
                        // onTokenReceived.
                        if (!TextUtils.isEmpty(accessToken)) {
                            callback.onTokenReceived(accessToken);
                        } else {
                            ToastUtils.showResId(activity, R.string.sdk_facebook_connection_failed_message);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                FacebookLinkListener listener = LinkListenerRegistry.getInstance().getListener();
                // The link listener is told only in link mode, but the token callback is told
                // about a cancel in any mode.
                if (listener != null && linkMode) {
                    listener.onLinkCancel();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                // An authorization error while a token exists logs out locally, so the next
                // attempt starts without the old session.
                if (e instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                ToastUtils.showResId(activity, R.string.sdk_facebook_connection_failed_message);
                FacebookLinkListener listener = LinkListenerRegistry.getInstance().getListener();
                if (listener != null && linkMode) {
                    listener.onLinkError();
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public void login(final Activity activity, FacebookTokenCallback callback) {
        this.callback = callback;
        this.linkMode = false;
        // With an existing token, login starts only after the revoke request completes and
        // FacebookLogoutCallback has logged out.
        if (isLoggedIn()) {
            // 先把之前登录的facebook撤销
            revokePermissions(new FacebookLogoutCallback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    super.onCompleted(response);
                    startLogin(activity);
                }
            });
        } else {
            startLogin(activity);
        }
    }

    public void logout() {
        revokePermissions(new FacebookLogoutCallback());
    }

    final void startLogin(Activity activity) {
        registerLoginCallback(activity);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Sends DELETE /me/permissions/ asynchronously. With no current token nothing is sent and the
     * callback never runs.
     */
    private void revokePermissions(GraphRequest.Callback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    callback).executeAsync();
        }
    }

    public boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the token callback so later results go nowhere. The link listener and the stored token
     * are left as they are.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Logs out locally and notifies logout listeners whatever the response contains, errors
     * included.
     */
    class FacebookLogoutCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {
            LoginManager.getInstance().logOut();
            LogoutListenerRegistry.getInstance().notifyLogout();
        }
    }

}
