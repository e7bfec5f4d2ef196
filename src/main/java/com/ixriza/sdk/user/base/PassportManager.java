/*
 * Sends Passport account actions as POST passport/{action} requests to the account server and
 * turns each reply into calls on the caller's callback. Most actions share actionSubscriber, which
 * records the server's error code so that onFailure can offer it to onServerError. Login and
 * register also plug in an AccountReceiver that parses the reply, makes it the current account,
 * notifies listeners and stores its session under the instance's name in autoLoginSessions. The
 * check calls use their own subscribers, which read flags from the reply JSON; missing or
 * unparsable fields read as false. getAutoLoginSession and removeAutoLoginSession read and clear
 * that session map.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The Passport (email / mobile) account calls of the account server (ServerUrls.ucUrl, routed by
 * ServiceFactory). Sign-in and register keep the returned account as the signed-in one and remember
 * its session per login type for the next automatic sign-in.
 */
public class PassportManager {

    /**
     * A single generic endpoint: the action string fills the path, so the public methods differ
     * only in the action name and the body they send.
     */
    interface PassportApiService {
        @POST("passport/{action}")
        Observable<HttpResponse> post(@Path("action") String action, @Body RequestBody body);
    }

    /**
     * Single shared instance, so every caller in the process shares autoLoginSessions.
     */
    private static final PassportManager INSTANCE = new PassportManager();

    /**
     * Maps a login type (the user instance's getName) to the session its last successful login or
     * register returned; it is kept only in memory.
     */
    private final Map<String, String> autoLoginSessions = new HashMap<>();

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    private void post(String action, Map<String, Object> params, ResultSubscriber subscriber) {
        // The service is looked up from ServiceFactory for ServerUrls.ucUrl on each call.
        PassportApiService api = ServiceFactory.getInstance().createService(ServerUrls.ucUrl, PassportApiService.class);
        RequestExecutor.getInstance().subscribe(api.post(action, RequestBuilder.createBody(params)), subscriber);
    }

    /**
     * Builds the subscriber that most actions share. A null callback silences every step, and a
     * null receiver means the reply body is never read.
     */
    private ResultSubscriber actionSubscriber(final UserApiActionCallback callback, final AccountReceiver receiver) {
        return new ResultSubscriber() {
            private String errorCode;

            @Override
            protected void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                // With a receiver, success requires it to accept the data: a reply it rejects,
                // such as one parseAccount returns null for, ends in onFailed instead of
                // onSuccess.
                if (receiver != null && !receiver.onData(data)) {
                    if (callback != null) callback.onFailed();
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public boolean shouldReportError(String code) {
                // Remembered for onFailure; returning true for every code filters nothing here.
                errorCode = code;
                return true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    // The code goes to onServerError first; onFailed runs only when there was no
                    // code or the callback did not take it.
                    if (errorCode == null || !callback.onServerError(errorCode, throwable.getMessage())) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onComplete();
            }
        };
    }

    private interface AccountReceiver {
        boolean onData(String data);
    }

    /**
     * Runs inside onSuccess for login and register. Returning false makes actionSubscriber report
     * a failure, and nothing is stored in that case.
     */
    private AccountReceiver signIn(final AbstractUserInstance instance, final String loginType) {
        return data -> {
            AccountInfo account = AccountInfo.parseAccount(data);
            if (account == null) {
                return false;
            }
            AccountInfo updated = AccountManager.getInstance().updateAccount(account);
            AccountManager.getInstance().notifyListeners(updated);
            // Stores the session of the updated account, so a later getAutoLoginSession(loginType)
            // returns it; a null session stored here still reads back as an empty string.
            autoLoginSessions.put(loginType, updated.getSessionId());
            return true;
        };
    }

    private static Map<String, Object> withAuth(Map<String, Object> params, String identifyType, String authParam) {
        // Copies the caller's map, so the added fields never appear in it; a null params map makes
        // this copy throw.
        Map<String, Object> body = new HashMap<>(params);
        body.put(StringFog.decrypt(""), identifyType);
        // The auth parameter is added only when it is given, while identifyType is always added,
        // even when it is null.
        if (authParam != null) {
            body.put(StringFog.decrypt(""), authParam);
        }
        return body;
    }

    public void bind(Activity activity, String identifyType, String gameAuthParam, Map<String, Object> params,
                     UserApiActionCallback callback) {
        // No receiver: a successful bind reports onSuccess without reading the reply or changing
        // the current account.
        post("bind", withAuth(params, identifyType, gameAuthParam), actionSubscriber(callback, null));
    }

    public void login(AbstractUserInstance instance, Activity activity, String identifyType, String authParam,
                      Map<String, Object> params, UserApiActionCallback callback) {
        // The login type key is the instance's own name, so each sign-in way keeps its own
        // session.
        post("login", withAuth(params, identifyType, authParam),
                actionSubscriber(callback, signIn(instance, instance.getName())));
    }

    public void register(AbstractUserInstance instance, Activity activity, String identifyType, String authParam,
                         Map<String, Object> params, UserApiActionCallback callback) {
        post("register", withAuth(params, identifyType, authParam),
                actionSubscriber(callback, signIn(instance, instance.getName())));
    }

    public void checkVerifyCode(Activity activity, Map<String, Object> params, UserApiActionCallback callback) {
        // checkVerifyCode and resetPassword forward the caller's map unchanged, without the
        // identify type that withAuth adds.
        post("checkVerifyCode", params, actionSubscriber(callback, null));
    }

    public void resetPassword(Activity activity, Map<String, Object> params, UserApiActionCallback callback) {
        post("resetPassword", params, actionSubscriber(callback, null));
    }

    public void modifyPassword(Activity activity, String account, String newPassword, UserApiActionCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), account);
        // The new password goes through PwdUtil.encryptSDKPwd before it is put in the body.
        params.put(StringFog.decrypt(""), com.ixriza.sdk.user.base.util.PwdUtil.encryptSDKPwd(newPassword));
        post("modifyPassword", params, actionSubscriber(callback, null));
    }

    public void verifyEmail(Activity activity, String code, UserApiActionCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The user id comes from the account signed in now, not from the caller.
        params.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
        params.put(StringFog.decrypt(""), code);
        post("verifyEmail", params, actionSubscriber(callback, null));
    }

    public void sendVerifyCodeToEmailV5(Activity activity, String email, String channelId, UserApiActionCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt(""), email);
        params.put(StringFog.decrypt(""), channelId);
        // Uses the shared subscriber, so a server code reaches onServerError just as it does for
        // the other actions.
        post("sendEmailCode", params, actionSubscriber(callback, null));
    }

    public void sendVerifyCodeToMobileV5(Activity activity, String userActionEvent, Map<String, Object> params,
                                         final VerifyCodeApiActionCallback callback) {
        // Uses its own subscriber because VerifyCodeApiActionCallback receives the error code
        // along with the failure. The code is null when shouldReportError saw none, and on success
        // the reply body is ignored.
        post("sendMobileCode", params, new ResultSubscriber() {
            private String errorCode;

            @Override
            protected void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public boolean shouldReportError(String code) {
                errorCode = code;
                return true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) callback.onFailed(errorCode, throwable);
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    public void checkIdentifyId(Activity activity, Map<String, Object> params, final CheckIdentifyIdCallback callback) {
        post("checkIdentifyId", params, new ResultSubscriber() {
            @Override
            protected void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                // parse never returns null, so a missing or malformed body yields false flags
                // rather than an exception.
                JSONObject json = parse(data);
                if (callback != null) {
                    // The four flags are passed in the order of onSuccess's parameters; any key
                    // absent from the reply reads as false.
                    callback.onSuccess(json.optBoolean(StringFog.decrypt("")), json.optBoolean(StringFog.decrypt("")),
                            json.optBoolean(StringFog.decrypt("")), json.optBoolean(StringFog.decrypt("")));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // This subscriber records no error code, so the caller receives only the
                // throwable.
                if (callback != null) callback.onFailed(throwable);
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    public void passportAccountCheck(Activity activity, Map<String, Object> params, final PassportAccountCheckCallback callback) {
        post("accountCheck", params, new ResultSubscriber() {
            @Override
            protected void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onSuccess(String data) {
                JSONObject json = parse(data);
                // A fresh result whose two flags come from the reply; each flag is false when its
                // key is missing.
                PassportAccountCheckResult result = new PassportAccountCheckResult();
                result.setValidFlag(json.optBoolean(StringFog.decrypt("")));
                result.setPassportCreated(json.optBoolean(StringFog.decrypt("")));
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) callback.onFailed(throwable);
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * Null becomes an empty object, and text that is not a JSON object is caught and replaced by
     * one, so callers can use optBoolean without null checks.
     */
    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data == null ? "{}" : data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The session kept from the last sign-in of this login type, or "" when there is none. */
    public String getAutoLoginSession(String loginType) {
        // Example: after a login under name X returned session S, this returns S; before any
        // login, or after removeAutoLoginSession(X), it returns an empty string.
        String session = autoLoginSessions.get(loginType);
        return session == null ? "" : session;
    }

    public void removeAutoLoginSession(String loginType) {
        // Only the in-memory entry is removed; the next lookup returns an empty string.
        autoLoginSessions.remove(loginType);
    }
}
