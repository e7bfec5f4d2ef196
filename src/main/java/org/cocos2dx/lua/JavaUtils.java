/*
 * Static helpers the Lua side calls through the bridge: device and SIM info, clipboard copy,
 * scheduling and cancelling local notifications, a file MD5, recursive folder deletion, and the
 * deep-link relay. For deep links, setAppLink stores a link, getAppLink chooses that link or the
 * launch intent's data, and post2luaAppLink sends the result to Lua on the GL thread and clears
 * it. init must set the activity before any helper that touches it.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

import io.agora.rtc.R;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.util.SamsungNotificationUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaUtils {
  
  private static Cocos2dxActivity instance = null;
  private static String JAVAUTILS = "JAVAUTILS";
  
  /**
   * Link waiting to be sent to Lua; post2luaAppLink clears it after each delivery.
   */
  private static String AppLinking_URL = "";
  /**
   * Link from setAppLink; getAppLink prefers it over the intent data once, then clears it.
   */
  private static String First_Setup_Applinking_URL = "";
  
  public static void init(Cocos2dxActivity activity) {
    instance = activity;
  }

  public static String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  /**
   * The time is parsed as a long trigger offset and throws NumberFormatException if it is not a
   * number. An interval of 0 or less gives a single notification tagged "once"; a positive one is
   * passed on as the repeat interval. The title is always the app name, and info fills both ticker
   * and text.
   */
  public static void addNotify(final String title, final String info, String time, int notifyId, int intervalAtMillis){
    String channel = TargetConfigure.getChannel();
    final String appName = instance.getResources().getString(R.string.app_name);
    final long showTimeHours = Long.parseLong(time);
    JSONObject jsInfo = new JSONObject();
    try{
      jsInfo.put("ticker", info);
      jsInfo.put("title", appName);
      jsInfo.put("text", info);
      // 不设置，为单次本地推送，
      if(intervalAtMillis <= 0){
        jsInfo.put("tag", "once");
      } else {
        jsInfo.put("intervalAtMillis", intervalAtMillis);
      }
      jsInfo.put("triggerOffset", showTimeHours);
      jsInfo.put("id", notifyId);
      jsInfo.put("packageName", "com.ixriza.boe.tr");
      Cocos2dxAlarmManager.alarmNotify(instance, jsInfo.toString());
    }catch (JSONException e){
      e.printStackTrace();
    }
  }
  
  public static void copy(final String text){
    // The clipboard service is used from the UI thread, through the older text-only
    // ClipboardManager API.
    instance.runOnUiThread(new Runnable() {  
      @Override  
      public void run() {
        ClipboardManager cmb = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);  
        cmb.setText(text);
      }  
    });
  }
  
  public static String getCarrier() {
    TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    String simCarrier = tm.getSimOperator();
    // getSimOperator gives the SIM's MCC+MNC code; a null or empty code gets the fallback text.
    if(simCarrier != null && simCarrier.length() > 0){
      return simCarrier;
    }
    return "[no Carrier]";
  }
  
  /**
   * Returns null when the path is not a regular file or when any error happens during hashing;
   * otherwise it reads the file in 1 KB chunks.
   */
  public static String getFileMD5(File file) {
    if (!file.isFile()){
        return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
        e.printStackTrace();
        if (in != null) {
          try {
            in.close();
          } catch (Exception ignored) {
          }
        }
        return null;
    }
    byte[] md5 = digest.digest();
    String result = "";
    // Each byte becomes two lowercase hex digits, with a leading zero for values up to 15, e.g.
    // 0x0A gives "0a" and 0xFF gives "ff", so the result is 32 characters.
    for (int i = 0; i < md5.length; i++) {
      int temp = md5[i] & 0xFF;
        if (temp <= 0XF) {
           result += "0";
      }
      result += Integer.toHexString(temp);
    }
    return result;
  }
  
  public static void deleteDir(String dirPath) {
    File dir = new File(dirPath);
    JavaUtils.deleteDirWihtFile(dir);
  }
  
  /**
   * Depth-first: it deletes the files, recurses into subfolders, then removes the folder once it
   * is empty; a missing path or a non-folder returns silently.
   */
  public static void deleteDirWihtFile(File dir) {
    if (dir == null || !dir.exists() || !dir.isDirectory())
      return;
    for (File file : dir.listFiles()) {
      if (file.isFile())
        file.delete(); // 删除所有文件
      else if (file.isDirectory())
        deleteDirWihtFile(file); // 递规的方式删除文件夹
    }
    dir.delete();// 删除目录本身
  }
  
  /**
   * A value from setAppLink wins and is used up; otherwise the intent's URI text is used, and with
   * no URI AppLinking_URL keeps its previous value.
   */
  public static void getAppLink() {
    Intent intent = instance.getIntent();
      if(intent == null){
        return;
      }
      
      String Action = intent.getAction();
      Uri uri = intent.getData();
      if(First_Setup_Applinking_URL.compareTo("")==0)
      {
        if(uri != null){
              String host = uri.getHost();
              AppLinking_URL = uri.toString();
        }
      }
      else
      {
        AppLinking_URL = First_Setup_Applinking_URL;
        First_Setup_Applinking_URL = "";
      }
  }
  
  public static void post2luaAppLink(){
    instance.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("DeepLinking_Android_CallBackisDeepLinking", AppLinking_URL);
          // Cleared after the Lua call, so each link is delivered only once.
          AppLinking_URL = "";
        }
      });
  }
  
  public static void removeNotify(int notifyId){
    Cocos2dxAlarmManager.cancelNotify(instance, notifyId);
  }
 
  /**
   * Cancels the channel's notifications, then resets the launcher badge to 0 on the UI thread.
   */
  public static void removeAllNotify(String channelId){
    Cocos2dxAlarmManager.cancelNotify(instance, channelId);
    instance.runOnUiThread(new Runnable() {  
      @Override  
      public void run() {
        SamsungNotificationUtil.setBadge(instance, 0);
      }
    });
  }
  
  public static void removeAllServerAndClientNotify(){
    Cocos2dxAlarmManager.cancelAllNotify(instance);
    instance.runOnUiThread(new Runnable() {  
      @Override  
      public void run() {
        SamsungNotificationUtil.setBadge(instance, 0);
      }
    });
  }
  
  
  public static void setAppLink(String link){
    First_Setup_Applinking_URL = link;
  }
  
  
}
