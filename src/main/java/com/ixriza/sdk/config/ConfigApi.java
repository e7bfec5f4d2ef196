/*
 * Issues the three config requests through socialService: game info, game config and game
 * settings. Each call builds a parameter map and passes it through RequestParams.buildParams. It
 * then sets Switch(false) options on the caller's subscriber and hands the observable to the
 * shared RequestExecutor with RetryConfig(true). Nothing is returned, so results reach the caller
 * only through the subscriber's callbacks.
 */
package com.ixriza.sdk.config;

import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.common.http.HttpServices;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

class ConfigApi {
  static void fetchGameInfo(ResultSubscriber subscriber) {
    // No arguments of its own, but an empty map still goes through buildParams like the other
    // requests.
    HashMap<String, Object> builder = new HashMap<>();
    Observable<HttpResponse> observable =
        HttpServices.socialService().getGameInfo(RequestParams.buildParams(builder));
    RetryConfig retryConfig = new RetryConfig(true);
    subscriber.setOptions(new Switch(false));
    RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, subscriber);
  }

  /**
   * The two update times arrive already converted to strings and are sent under these exact keys.
   */
  static void fetchGameConfig(
      String settingsUpdateTime, String gameInfoUpdateTime, ResultSubscriber subscriber) {
    Map<String, Object> builder = new HashMap<>();
    builder.put("settingsUpdateTime", settingsUpdateTime);
    builder.put("gameInfoUpdateTime", gameInfoUpdateTime);
    Observable<HttpResponse> observable =
        HttpServices.socialService().getGameConfig(RequestParams.buildParams(builder));
    RetryConfig retryConfig = new RetryConfig(true);
    subscriber.setOptions(new Switch(false));
    // The options are set before subscribing, so they are in place when the request runs.
    RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, subscriber);
  }

  static void fetchGameSettings(ResultSubscriber subscriber) {
    HashMap<String, Object> builder = new HashMap<>();
    Observable<HttpResponse> observable =
        HttpServices.socialService().getGameSettings(RequestParams.buildParams(builder));
    RetryConfig retryConfig = new RetryConfig(true);
    subscriber.setOptions(new Switch(false));
    RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, subscriber);
  }
}
