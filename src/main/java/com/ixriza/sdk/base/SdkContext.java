/*
 * Gives static access to the context, current activity, application and language held in
 * GameSdkManager's static fields, plus a process-wide initialized flag. Nothing is copied: each
 * getter reads those fields at call time, so results depend on GameSdkManager having been filled
 * in first.
 */
package com.ixriza.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.component.app.IxriZaApplication;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;

import java.io.File;

public class SdkContext {
  public static final String SDK_DIR;
  static {
    // Computed once when the class loads, from the external storage root, and ends with a
    // separator so callers can append a file name directly.
    SDK_DIR =
        Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "AcmeSDK"
            + File.separator;
  }

  private static boolean initialized = false;

  public static Context getContext() {
    return GameSdkManager.context;
  }

  public static IxriZaApplication getApplication() {
    // Null while no activity is set; otherwise the cast requires the application to be an
    // IxriZaApplication.
    return GameSdkManager.activity != null
        ? (IxriZaApplication) GameSdkManager.activity.getApplication()
        : null;
  }

  public static Activity getCurrentActivity() {
    return GameSdkManager.activity;
  }

  public static boolean isApplicationReady() {
    IxriZaApplication application = getApplication();
    // A missing application counts as ready; otherwise the answer comes from getFromBackground.
    return application == null || application.getFromBackground();
  }

  public static String getAppLanguage() {
    Language language;
    // Falls back to Arabic when no language has been set, and the chosen code is logged before it
    // is returned.
    if (GameSdkManager.language == null) {
      language = Language.ARABIC;
    } else {
      language = GameSdkManager.language;
    }
    Logger.debug("appLanguage:" + language.getLang());
    return language.getLang();
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static void setInitialized(boolean param) {
    initialized = param;
  }

}
