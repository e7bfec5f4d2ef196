/*
 * Reads the APP_CHANNEL manifest meta-data once in init and maps each known value to a store
 * channel, beta flag, short name and app key, all kept in static fields that the getters return.
 * An unknown or missing value leaves those fields null or false. The public key is kept in
 * encrypted form and decrypted by SimpleEncryptor on each request. init must run before any getter
 * that depends on it.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TargetConfigure {
	
  public static final String TARGET_CONFIGURE = "TARGET_CONFIGURE";
  
  private static Cocos2dxActivity instance = null;
  private static String s_versionShortName;
  private static boolean s_isBeta;
  private static String s_appchannel;
  private static String s_channel;
  private static String s_appKey;
  /**
   * Kept encrypted; only getBase64EncodedPublicKey returns the decrypted form.
   */
  private static String s_encryPublicKey = "6/c32LYEVkGYrHYjw4HVyjzk9mPhaPi3WV9fwAyvIeqPz1646COLfa9ys101+Q1GZeMkUNqaHBvN1cdVfaOEVprViDZz/Kx3ovCEuBrborDp83i01wJFLRPqIsMazbNhVMe/f4n0B9Zu86NwovIsgXEprjliTzPmcqaJku0ATOUxxOm4iGWzH4F1K8Mn9Mz6r1v4f3cqrXJx3o2wID7Tz4+ceJeDh1bUdWkcX/q2N0XjNVqBvVLaZFSLY7yURpIqo9N5dYLJ3qBF70K4TIKsAWzQE8aitngoidfWXl8WRCx799kcj/gIiDMDW5PYLWhHdqH7c7p1aX641IHxf69eg7gYGQZC/B/VON5mTgYoOW7aJzJGI+mYpo39Gjiye0/6KD+xePI/9dqVM0YeAffeig9r1OrMXu5QmNyauEqams6wcnL82lDV1VAwdxb6bOWggXPGFVZr6BsKonrzxNF4AyEPRRQTMEF4rrYFPCsHjZC3EV/KbgY8osmEBpQCx6XiMZlTVnsdi8A7icpwnJ9wYA==";
  
  public static void init(Cocos2dxActivity activity){
    instance = activity;
    final String appchannelKey = "APP_CHANNEL";
    
    String appchannelValue = getMetaData(activity, appchannelKey);
    if(appchannelValue != null){
    	s_appchannel = appchannelValue;
      // Each match is exact and case-sensitive, and each branch sets all four fields; the "test"
      // values are the ones that set isBeta to true.
      if(appchannelValue.compareTo("fortrtest") == 0){
    		s_versionShortName = "tr";
            s_channel = "googleplay";
            s_isBeta = true;
    		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("fortrpublish") == 0){
    		s_versionShortName = "tr";
            s_channel = "googleplay";
            s_isBeta = false;
    		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forxiaomi") == 0){
    	  s_versionShortName = "tr";
          s_channel = "xiaomi";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("foraptoide") == 0){
    	  s_versionShortName = "tr";
          s_channel = "aptoide";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("foramazon") == 0){
    	  s_versionShortName = "tr";
          s_channel = "amazon";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forhuawei") == 0){
    	  s_versionShortName = "tr";
          s_channel = "huawei";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forhuaweitest") == 0){
    	  s_versionShortName = "tr";
          s_channel = "huawei";
          s_isBeta = true;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forsamsung") == 0){
    	  s_versionShortName = "tr";
          s_channel = "samsung";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forsamsungtest") == 0){
    	  s_versionShortName = "tr";
          s_channel = "samsung";
          s_isBeta = true;
  		s_appKey = "YOUR_APP_KEY";
      } else if(appchannelValue.compareTo("forappota") == 0){
    	  s_versionShortName = "tr";
          s_channel = "appota";
          s_isBeta = false;
  		s_appKey = "YOUR_APP_KEY";
      }
    }
  }
  
  /**
   * Any exception, including a missing metaData bundle, is swallowed and gives null; non-text
   * values such as numbers come back through toString.
   */
  private static String getMetaData(final Context context, final String key) {
    try {
      final PackageManager manager = context.getPackageManager();
      final ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      final Object value = info.metaData.get(key);
      if (null != value) {
          return value.toString();
      }
    }
    catch (Exception See_stacktrace) {
    }
    return null;
  }
  
  public static String getVersionShortName(){
	return s_versionShortName;
  }
  
  public static String getPackageName(){
      // Reads from the activity, so this needs init to have run.
      return instance.getPackageName();
  }  
  
  public static boolean isBeta(){
	  return s_isBeta;
  }
  
  public static String getAppChannel(){
	  return s_appchannel;
  }
  
  public static String getChannel(){
	  return s_channel;
  }
  
  public static String getAppKey(){
	  return s_appKey;
  }
  
  public static String getBase64EncodedPublicKey(){
	  // Decrypts on every call; nothing is cached.
	  return SimpleEncryptor.decrypt(s_encryPublicKey);
  }
  
}
