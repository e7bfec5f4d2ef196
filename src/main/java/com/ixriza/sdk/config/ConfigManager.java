/*
 * Keeps the cached game settings and game info in step with the server and reads them back.
 * checkForUpdates sends the update times found in the cached JSON. The returned UpdateFlags decide
 * whether refreshSettings, refreshGameInfo, both or neither run, and each refresh overwrites its
 * cache entry with the raw response string. The readers parse that cache with Gson on every call
 * and turn any failure into null, so the getters fall back to defaults when nothing usable is
 * cached.
 */
package com.ixriza.sdk.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.config.cache.ConfigCache;
import com.ixriza.sdk.config.model.ConfigResponse;
import com.ixriza.sdk.config.model.GameInfo;
import com.ixriza.sdk.config.model.UpdateFlags;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.option.Switch;

public class ConfigManager {

  /**
   * Yields 0 when no settings are cached or they fail to parse, so the first check sends "0".
   */
  private static long readSettingsUpdateTime() {
    long settingsUpdateTime = 0;
    ConfigResponse response = readConfigResponse();
    if (response != null) {
      settingsUpdateTime = response.getSettingsUpdateTime();
    }
    return settingsUpdateTime;
  }

  private static long readGameInfoUpdateTime() {
    long gameInfoUpdateTime = 0;
    GameInfo gameInfo = readGameInfo();
    if (gameInfo != null) {
      gameInfoUpdateTime = gameInfo.getGameInfoUpdateTime();
    }
    return gameInfoUpdateTime;
  }

  public static void checkForUpdates() {
    long settingsUpdateTime = readSettingsUpdateTime();
    long gameInfoUpdateTime = readGameInfoUpdateTime();
    Switch switchs = new Switch(false);
    // 服务端根据本地更新时间返回需要刷新的部分
    ConfigApi.fetchGameConfig(
        settingsUpdateTime + "",
        gameInfoUpdateTime + "",
        new ResultSubscriber(switchs) {
          @Override
          public void onSuccess(String data) {
            Gson gson = new Gson();
            UpdateFlags updateFlags =
                gson.fromJson(data, new TypeToken<UpdateFlags>() {}.getType());
            // The two flags are independent, and each true flag starts its own separate request.
            if (updateFlags.getIsSettingsUpdate()) {
              refreshSettings();
            }

            if (updateFlags.getIsGameInfoUpdate()) {
              refreshGameInfo();
            }
          }
        });
  }

  private static void refreshSettings() {
    Switch switchs = new Switch();
    switchs.setEnabled(false);
    ConfigApi.fetchGameSettings(
        new ResultSubscriber(switchs) {
          @Override
          public void onSuccess(String data) {
            // The raw response is stored unparsed; it is only parsed later, when it is read.
            ConfigCache.getInstance().saveGameSettings(data);
          }
        });
  }

  private static void refreshGameInfo() {
    Switch switchs = new Switch(false);
    ConfigApi.fetchGameInfo(
        new ResultSubscriber(switchs) {
          @Override
          public void onSuccess(String data) {
            ConfigCache.getInstance().saveGameInfo(data);
          }
        });
  }

  private static ConfigResponse readConfigResponse() {
    ConfigResponse response = null;
    try {
      String data = ConfigCache.getInstance().readGameSettings();
      response =
          new Gson().fromJson(data, new TypeToken<ConfigResponse>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }

  public static ConfigResponse.Settings getSettings() {
    ConfigResponse response = readConfigResponse();
    return response == null ? null : response.getSettings();
  }

  public static GameInfo readGameInfo() {
    GameInfo gameInfo = null;
    try {
      String data = ConfigCache.getInstance().readGameInfo();
      gameInfo = new Gson().fromJson(data, new TypeToken<GameInfo>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return gameInfo;
  }

  public static long getMsgCountPollInterval() {
    ConfigResponse.Settings settings = getSettings();
    // 300 applies only when no settings object exists at all; a cached settings object without the
    // field yields 0.
    return settings != null ? settings.getMsgCountPollInterval() : 300;
  }

  /**
   * Returns the cached string as stored, without any parsing.
   */
  public static String getSettingsJson() {
    return ConfigCache.getInstance().readGameSettings();
  }

  public static String getGameInfoJson() {
    return ConfigCache.getInstance().readGameInfo();
  }

  /**
   * Gives "" when no settings are cached and ServerUrls.eventUrl when the domain is blank.
   * Otherwise it makes sure the domain ends with a slash, so "host" becomes "host/" while "host/"
   * stays unchanged.
   */
  public static String getGameSupportDomain() {
    ConfigResponse.Settings settings = getSettings();
    String url;
    if (settings == null) {
      url = "";
    } else {
      url = settings.getGameSupportDomain();
      if (TextUtils.isEmpty(url)) {
        url = ServerUrls.eventUrl;
      } else if (!url.endsWith("/")) {
        url += "/";
      }
    }
    return url;
  }
}
