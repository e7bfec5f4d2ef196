// Stand-in for the Google Play APK Expansion Downloader Library (not on Maven): the download
// service an app extends with its licence key, salt and alarm receiver. The download itself is
// played by DownloaderClientMarshaller/DownloaderServiceMarshaller.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
