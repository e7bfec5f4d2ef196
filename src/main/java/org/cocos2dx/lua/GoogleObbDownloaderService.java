package org.cocos2dx.lua;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The expansion-file download service: the store licence key the download URL is checked
 * against, the salt for the downloader's stored licence answer, and the receiver its alarms wake.
 */
public class GoogleObbDownloaderService extends DownloaderService {

  private static final byte[] SALT = new byte[] {
      1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84
  };

  @Override
  public String getPublicKey() {
    return TargetConfigure.getBase64EncodedPublicKey();
  }

  @Override
  public byte[] getSALT() {
    return SALT;
  }

  @Override
  public String getAlarmReceiverClassName() {
    return GoogleObbAlarmReceiver.class.getName();
  }
}
