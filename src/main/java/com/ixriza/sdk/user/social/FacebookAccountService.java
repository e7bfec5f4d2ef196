/*
 * Sends a Facebook access token to the user API to bind it to a user, register a new account, or
 * log in. Each method builds a field map, turns it into a request body with RequestBuilder, and
 * subscribes through RequestExecutor, tied to the caller's ApiAdapter. Each call creates its own
 * LoadingManager, which is shown in onStart and dismissed in onFinish. The result is handled by
 * overriding AccountCallback.showErrorToast, which receives the parsed AccountInfo.
 */
package com.ixriza.sdk.user.social;

import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.BaseAccountActions;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.AccountCallback;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.http.UserApiFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class FacebookAccountService extends BaseAccountActions {

    private FacebookAccountService() {}

    public static FacebookAccountService getInstance() {
        return FacebookServiceHolder.instance;
    }

    /**
     * Sends the token and user id, plus the server id and pay level taken from SecurityPwdManager.
     */
    public void bindFacebook(final ApiAdapter adapter, String userId, final String accessToken) {
        final LoadingManager loadingManager = new LoadingManager();
        String spToken = SecurityPwdManager.getInstance().getSpToken();
        String serverId = SecurityPwdManager.getInstance().getServerId();
        String payLevel = SecurityPwdManager.getInstance().getVipId();

        Map<String, Object> fields = new HashMap<>();
        fields.put("fbaccesstoken", accessToken);
        fields.put("userid", userId);
        // The sptoken field is sent only while the safe password is active; serverid and paylevel
        // are always put, whatever their values.
        if (SecurityPwdManager.getInstance().isSafePassActive()) {
            fields.put("sptoken", spToken);
        }
        fields.put("serverid", serverId);
        fields.put("paylevel", payLevel);
        Observable<HttpResponse> observable = UserApiFactory.getService().bindFB(RequestBuilder.createBody(fields));
        RequestExecutor.getInstance().subscribeWithLifecycle(adapter, observable, new AccountCallback() {

            @Override
            public void onStart() {
                super.onStart();
                loadingManager.show(adapter);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingManager.dismiss();
            }

            @Override
            protected void showErrorToast(AccountInfo account) {

            }

        });
    }

    /**
     * Registers a new account from the token, identified by the device id and the reporter's
     * original id.
     */
    public void registerFacebook(final ApiAdapter adapter, String accessToken) {
        final LoadingManager loadingManager = new LoadingManager();
        Map<String, Object> fields = new HashMap<>();
        fields.put("fbaccesstoken", accessToken);
        fields.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        fields.put("originalid", DataReporter.getInstance().getOriginalId());
        Observable<HttpResponse> observable = UserApiFactory.getService().regFB(RequestBuilder.createBody(fields));
        RequestExecutor.getInstance().subscribeWithLifecycle(adapter, observable, new AccountCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loadingManager.show(adapter);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingManager.dismiss();
            }

            @Override
            protected void showErrorToast(AccountInfo account) {
                // Once an account is returned, this hook shows the registration toast, reports the
                // registration and reloads with true.
                Logger.debug("onParseAccountSuccess(FacebookManager.java:95)-->>Facebook\u6ce8\u518c\u6210\u529f");
                ToastUtils.showResId(adapter, R.string.sdk_registration_completed_message);
                reportRegister();
                reload(true);
            }
        });
    }

    /**
     * If switchAccount is true, only reload(true) runs. Otherwise a ThirdPartyLoginActivity caller
     * is finished, a logged-in toast is shown, and onLoginSuccess receives the account.
     */
    public void loginFacebook(final ApiAdapter adapter, String accessToken, final boolean switchAccount) {
        final LoadingManager loadingManager = new LoadingManager();
        Map<String, Object> fields = new HashMap<>();
        fields.put("fbaccesstoken", accessToken);
        fields.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        fields.put("originalid", DataReporter.getInstance().getOriginalId());
        Observable<HttpResponse> observable = UserApiFactory.getService().loginFB(RequestBuilder.createBody(fields));
        RequestExecutor.getInstance().subscribeWithLifecycle(adapter, observable, new AccountCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loadingManager.show(adapter);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingManager.dismiss();
            }

            @Override
            protected void showErrorToast(AccountInfo account) {
                Logger.debug("onParseAccountSuccess(FacebookManager.java:140)-->>Facebook\u767b\u5f55\u6210\u529f");
                if (switchAccount) {
                    FacebookAccountService.this.reload(true);
                } else {
                    // Only a ThirdPartyLoginActivity caller is closed; any other adapter stays
                    // open.
                    if (adapter!=null && adapter instanceof ThirdPartyLoginActivity) {
                        adapter.finish();
                    }
                    ToastUtils.showResId(adapter, R.string.sdk_logged_in_message);
                    FacebookAccountService.this.onLoginSuccess(account);
                }
            }
        });
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class FacebookServiceHolder {
        private static final FacebookAccountService instance = new FacebookAccountService();
    }
}
