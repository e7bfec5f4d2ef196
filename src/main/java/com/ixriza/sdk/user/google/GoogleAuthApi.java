/*
 * Sends a Google sign-in auth code to the account server to bind, log in or register, and logs
 * server-side auth failures. Each of bind, login and register passes IxriZaHttp.execute a
 * generator whose generateObservable builds a request map, wraps it with RequestBuilder.createBody
 * and returns the matching user API observable. The result goes to the given
 * UserAccountSubscriber. All three requests carry identifytype "gg" and the code under ggauthcode.
 * Only bind adds the current user id, the security token when enabled, and the game server and
 * VIP-level values.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthApi {

  public static void bind(Activity activity, final String authCode,
          UserAccountSubscriber subscriber) {
    IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
      @Override
      public Observable<SdkHttpResult> generateObservable() {
        // The map is built inside generateObservable, so the user id, security token and game
        // values are read when the request is generated, not when bind is called.
        Map<String, Object> map = new HashMap<>();
        map.put("identifytype", "gg");
        map.put("userid", AccountManager.getInstance().getUserId());
        map.put("ggauthcode", authCode);

        // sptoken is added only when the user has a security password enabled; otherwise the key
        // is absent from the body rather than sent as null.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
          map.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
        }

        map.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
        map.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
        return UserBaseApiServiceFactory.getUserBaseApiService().bind(
                RequestBuilder.createBody(map));
      }
    }, subscriber);
  }

  public static void login(Activity activity, final String authCode,
          UserAccountSubscriber subscriber) {
    IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

      @Override
      public Observable<SdkHttpResult> generateObservable() {
        Map<String, Object> map = new HashMap<>();
        map.put("identifytype", "gg");
        map.put("ggauthcode", authCode);
         return UserBaseApiServiceFactory.getUserBaseApiService()
                .login(RequestBuilder.createBody(map));
      }
    }, subscriber);
  }

  public static void register(Activity activity, final String authCode,
          UserAccountSubscriber subscriber) {
    IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

      @Override
      public Observable<SdkHttpResult> generateObservable() {
        Map<String, Object> map = new HashMap<>();
        map.put("identifytype", "gg");
        map.put("ggauthcode", authCode);
        return UserBaseApiServiceFactory.getUserBaseApiService()
                .register(RequestBuilder.createBody(map));
      }
    }, subscriber);
  }

  /**
   * Logs the failed request's stack trace under category "common" with event
   * "accountGoogleServerAuth". Any throwable raised while building or logging the entry is caught
   * and passed to LogUtil.e instead of reaching the caller.
   */
  public static void reportServerAuthError(Throwable throwable) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("where", "GoogleManager|reportGoogleServerAuthError");
      map.put("exception", Log.getStackTraceString(throwable));
      IxriZaLogger.logInfo("common", "accountGoogleServerAuth", map);
    } catch (Throwable e) {
      LogUtil.e(Log.getStackTraceString(e));
    }
  }
}
