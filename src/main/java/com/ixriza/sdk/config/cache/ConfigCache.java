/*
 * Stores the settings and game-info JSON strings in the "Config" preferences file through one
 * lazily created singleton. Every key is prefixed with "Version" plus the current app version, so
 * entries saved under another app version are not found and must be fetched again.
 */
package com.ixriza.sdk.config.cache;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;
import com.ixriza.sdk.utils.ScreenUtils;

public class ConfigCache {
  private PrefsHelper prefs;
  private static String gameInfoKey = "GEME_INFO";
  private static String gameSettingsKey = "GAME_SETTINGS";

  public static ConfigCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private ConfigCache() {
    // Reads SdkContext.getContext() once, so the context must be set before the first getInstance
    // call.
    prefs = new PrefsHelper(SdkContext.getContext(), "Config");
  }

  private static String getVersionPrefix() {
    // 多版本版本号前缀
    return "Version" + ScreenUtils.getAppVersion(SdkContext.getContext());
  }

  public String readGameSettings() {
    return prefs.getStringOrEmpty(getVersionPrefix() + gameSettingsKey);
  }

  public void saveGameSettings(String str) {
    prefs.putString(getVersionPrefix() + gameSettingsKey, str);
  }

  public String readGameInfo() {
    return prefs.getStringOrEmpty(getVersionPrefix() + gameInfoKey);
  }

  public void saveGameInfo(String str) {
    prefs.putString(getVersionPrefix() + gameInfoKey, str);
  }

  /**
   * The holder class loads only on the first getInstance call, which delays construction until
   * then.
   */
  private static class SingletonHolder {
    private static ConfigCache INSTANCE = new ConfigCache();
  }
}
