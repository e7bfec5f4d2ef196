/*
 * Manages the app's expansion (OBB) file: it checks whether the file was already extracted for the
 * current version, checks the downloaded file against the configured size and MD5, starts the
 * downloader service when the file is missing, and hands a valid file to native code for
 * extraction. checkAndDownloadExpansion is the entry point. It runs on a new background thread and
 * then reports success, starts a download on the UI thread, or validates and extracts. Every
 * outcome and progress step reaches Lua as a message string through syncObbProgress, which posts
 * to the GL thread. All methods read the static instance, so init must run before any other call.
 */
package org.cocos2dx.lua;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GoogleObbManager implements IDownloaderClient {
  
  /**
   * Activity shared by the instance and static methods alike; it stays null until init is called.
   */
  public static Cocos2dxActivity instance = null;
  /**
   * Created only when the downloader service reports that a download is required;
   * checkAndDownloadExpansion treats null here as a failure to start.
   */
  public IStub mDownloaderClientStub;
  public IDownloaderService mRemoteService;
  /**
   * Last downloader state, written only by setState.
   */
  public int mState;
  public boolean mCancelValidation;
  public boolean mStatePaused;
  
  
  private final float SMOOTHING_FACTOR = 0.005f;
  
  public void init(Cocos2dxActivity activity){
    instance = activity;
  }
  
  /**
   * Reports success to Lua without running any check, and only when AppActivity holds a manager;
   * the UI-thread hop ends in syncObbProgress, which moves the call on to the GL thread.
   */
  public static void startOBBAction(){
    if(AppActivity.getObbManager() != null){
      instance.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          String msg = String.format("{msgCode='validateObbSuccess'}");
          AppActivity.getObbManager().syncObbProgress(msg);
        }
      });
    }
  }
  
  /**
   * The quick check runs first and reads the whole file for its MD5, so this is slow and is only
   * called off the UI thread; the library status must then also equal 0.
   */
  public boolean expansionFilesDelivered() {
    String fileName = getObbFileName();
    if (!quickValidataZipFiles()){
      return false;
    }
    return Helpers.getFileStatus(instance, fileName) == 0;
  }
  
  /**
   * Reads the name that uncompressObbSuccess stored. It is true only while that name equals the
   * current expected name, and that name depends on the version code, so a new version code makes
   * this false and forces a new extraction.
   */
  public boolean expansionFilesExported(){
    SharedPreferences sp = instance.getSharedPreferences("System:exportObbFileName", Context.MODE_PRIVATE);
    String exportFileName = sp.getString("System:exportObbFileName", "");
    boolean ret = false;
    if(!exportFileName.equals("")){
      if(exportFileName.equals(getObbFileName())){
        ret = true;
      }
    }
    return ret;
  }
  
  /**
   * Builds the main expansion file name (the true argument) for the installed version code; if the
   * package lookup fails, it falls back to version code 1.
   */
  public String getObbFileName(){
    int versionCode = 1;
    try {
      PackageInfo packageInfo = instance.getPackageManager().getPackageInfo( instance.getApplicationInfo().packageName, 0 );
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return Helpers.getExpansionAPKFileName(instance, true, versionCode );
  }
  
  /**
   * Called once expansionFilesDelivered has said no, so the slow MD5 check is not run again here
   * on the UI thread.
   */
  public void startDownloadObb(){
    try {
      Intent launchIntent = instance.getIntent();
        // Targets this same activity class, so tapping the download notification brings the app
        // back; CLEAR_TOP with NEW_TASK reuses a running instance instead of stacking a new one.
        Intent intentToLaunchThisActivityFromNotification = new Intent(instance, instance.getClass());
        intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Copies the launch action and categories so the notification intent matches the one that
        // started the activity.
        intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

        if (launchIntent.getCategories() != null) {
            for (String category : launchIntent.getCategories()) {
              intentToLaunchThisActivityFromNotification.addCategory(category);
            }
        }

        // Build PendingIntent used to open this activity from Notification
        PendingIntent pendingIntent;
        // From Android 12 every PendingIntent must state its mutability, and FLAG_IMMUTABLE meets
        // that rule; older versions reject nothing and only get UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
           // For Android 12 and later
           pendingIntent = PendingIntent.getActivity(instance,
                   0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
           // For versions prior to Android 12
           pendingIntent = PendingIntent.getActivity(instance,
                   0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Request to start the download
        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(instance, pendingIntent, GoogleObbDownloaderService.class);
        // When no download is required, no stub is created, so a first call leaves it null and the
        // caller reports validateObbFail.
        if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            // 下载开始
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GoogleObbDownloaderService.class);
        }
    } catch (PackageManager.NameNotFoundException e) {
        // 失败
        e.printStackTrace();
    }
  }
  
  /**
   * Checks only that the file exists with the configured size, with no MD5, then extracts it into
   * the writable path's updateObb folder. It is reached both from checkAndDownloadExpansion and
   * from the STATE_COMPLETED callback.
   */
  public void validateXAPKZipFiles() {
    // 验证开始
    syncObbProgress(String.format("{msgCode='validateObbStart'}"));
       
    long fileSize;
    {
      String expansionFileSize = instance.getResources().getString(Helpers.getStringResource(instance, "apk_expansion_file_size"));
      // parseLong throws NumberFormatException if the size resource is not a plain decimal number.
      fileSize = Long.parseLong(expansionFileSize);
    }
    String fileName = getObbFileName();
    if ( Helpers.doesFileExist( instance, fileName, fileSize, false ) ){
      final String filePath = Helpers.generateSaveFileName(instance, fileName);
      final String outputRoot = Cocos2dxHelper.getCocos2dxWritablePath() + "/updateObb/";
      // The extraction is queued on the GL thread behind the validateObbStart message posted
      // above, so Lua sees the start message before any extraction work runs.
      instance.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          nativeUncompressObbZip(filePath, outputRoot);
        }
      });
    } else {
      syncObbProgress(String.format("{msgCode='validateObbFail'}"));
    }
  }
  
  public static native void nativeUncompressObbZip(String srcFile, String desFolder);
  
  /**
   * Stores the current OBB name under the same preference file and key that expansionFilesExported
   * reads; commit writes synchronously on the GL thread.
   */
  public static void uncompressObbSuccess(){
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        SharedPreferences sp = instance.getSharedPreferences("System:exportObbFileName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); 
        if(AppActivity.getObbManager() != null){
          editor.putString("System:exportObbFileName", AppActivity.getObbManager().getObbFileName());
          editor.commit();
        }
      }
    });
  }
  
  /**
   * A new thread is used because the checks below read and hash the whole expansion file.
   */
  public void checkAndDownloadExpansion(){
      new Thread(new Runnable() {
      @Override
      public void run() {
        // The work is skipped when the file was already extracted for this version or when the
        // mode resource reads exactly "false"; in the "false" case the updateObb folder is also
        // deleted before success is reported.
        if (expansionFilesExported() || getIsObbMode().equals(new String("false"))){
          //开关关闭情况下，删除obb目录
          if(getIsObbMode().equals(new String("false"))){
            String obbRoot = Cocos2dxHelper.getCocos2dxWritablePath() + "/updateObb/";
            JavaUtils.deleteDir(obbRoot);
          }
          String msg = String.format("{msgCode='validateObbSuccess'}");
          syncObbProgress(msg);
          return;
        } else {
          // 未安装，删除目录
          String obbRoot = Cocos2dxHelper.getCocos2dxWritablePath() + "/updateObb/";
          // Nothing is extracted for the current name yet, so the old updateObb contents are
          // removed before a download or a new extraction.
          JavaUtils.deleteDir(obbRoot);
        }
        // startDownloadObb must run on the UI thread; connect is only called once a stub exists,
        // otherwise the failure goes to Lua at once.
        if (!expansionFilesDelivered()) {
          instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
           startDownloadObb();
           if (null != mDownloaderClientStub) {
             mDownloaderClientStub.connect(instance);
           } else {
             syncObbProgress(String.format("{msgCode='validateObbFail'}"));
           }
            }
          });
        } else {
          // Still on the background thread here; only the native extraction inside is moved to the
          // GL thread.
          validateXAPKZipFiles();
        }
      }
    }).start();
  }
  
  /**
   * Passes an empty file name to the library's save-path helper, which yields the folder where
   * expansion files are stored.
   */
  public String getObbZipRootForDebug() {
    return Helpers.generateSaveFileName(instance, "");
  }
  
  /**
   * 获取Obb模式开关
   */
  public String getIsObbMode(){
    String isObbMode = "";
    isObbMode = instance.getResources().getString(Helpers.getStringResource(instance, "apk_expansion_file_obb"));
    return isObbMode;
  }
  
  /**
   * 设置状态
   */
  public void setState(int newState){
    if(mState != newState){
      mState = newState;
    }
  }
  
  
  /*******************IDownloaderClient*******************/
  @Override
  public void onDownloadProgress(DownloadProgressInfo progress) {
    // The integer percentage multiplies before it divides, e.g. 250 of 1000 bytes gives 25000 /
    // 1000 = 25; fileRate is the library's formatted text.
    String progressRate = Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal);
    String fileRate = Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal);
    String content = String.format("{msgCode='UpdateProgress', progressRate='%s', fileRate='%s'}", progressRate,  fileRate);
    syncObbProgress(content);
  }
  
  @Override
  public void onDownloadStateChanged(int newState) {
    setState(newState);
    switch (newState) {
        case IDownloaderClient.STATE_DOWNLOADING:
          break;
        case IDownloaderClient.STATE_COMPLETED:
          validateXAPKZipFiles();
          break;
        case IDownloaderClient.STATE_FETCHING_URL:
        case IDownloaderClient.STATE_CONNECTING:
          break;
        // All four failure states send DownloadError with the raw state number as errorCode; the
        // other states only update mState.
        case IDownloaderClient.STATE_FAILED:
        case IDownloaderClient.STATE_FAILED_CANCELED:
        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
        case IDownloaderClient.STATE_FAILED_UNLICENSED:
          {
            String content = String.format("{msgCode='DownloadError', errorCode=%d}", newState);
            syncObbProgress(content);
          }
      break;
        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
          break;
        case IDownloaderClient.STATE_PAUSED_ROAMING:
        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
          break;
        default:
          break;
    }
  }
  
  @Override
  public void onServiceConnected(Messenger m) {
    mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
    // Registers this client's messenger so the service sends its progress and state callbacks
    // here; the stub is non-null because connect is only called after it was created.
    mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
  }
  
  /**
   * Uses the same UpdateProgress format as the download, so Lua can show both phases with one
   * handler.
   */
  public void onValidateProgress(DownloadProgressInfo progress) {
    String progressRate = Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal);
    String fileRate = Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal);
    String content = String.format("{msgCode='UpdateProgress', progressRate='%s', fileRate='%s'}", progressRate,  fileRate);
    syncObbProgress(content);
  }
  
  public void syncObbProgress(final String content){
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        // The Lua global receives the raw message text; it runs on the GL thread because
        // syncObbProgress posts it there.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SoraDObbDownloadCallBack", content);
      }
    });
  }

  /**
   * 验证记录的zip大小和md5
   * 速度较快
   */
  public boolean quickValidataZipFiles(){
    String expansionFileSize = instance.getResources().getString(Helpers.getStringResource(instance, "apk_expansion_file_size"));
    String md5Cfg;
    {
      String expansionFileMd5 = instance.getResources().getString(Helpers.getStringResource(instance, "apk_expansion_file_md5"));
      md5Cfg = expansionFileMd5;
    }
    final String outputRoot;
    {
      outputRoot = Cocos2dxHelper.getCocos2dxWritablePath();
    }
    String fileName = getObbFileName();
    long fileSize = Long.parseLong(expansionFileSize);
    if (!Helpers.doesFileExist( instance, fileName, fileSize, false )){
      return false;
    }
    final String filePath = Helpers.generateSaveFileName(instance, fileName);
    File apkFile = new File(filePath);
    String md5Download = JavaUtils.getFileMD5(apkFile);
    if(!md5Cfg.equals(md5Download)){
      String errMsg = String.format("md5 don't match: md5Cfg:%s, download FileMd5:%s", md5Cfg, md5Download);
      return false;
    }
    return true;
  }
  
}
