/*
 * Restarts GoogleObbDownloaderService from the downloader's alarm. startDownloadServiceIfRequired
 * starts it only if the expansion files still need downloading; a package lookup failure is
 * printed and ignored.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Woken by the expansion downloader's alarm to resume a stopped download.
 */
public class GoogleObbAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      DownloaderClientMarshaller.startDownloadServiceIfRequired(context, null, GoogleObbDownloaderService.class);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
}
