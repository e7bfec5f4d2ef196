// Stand-in for the Google Play APK Expansion Downloader Library (not on Maven): the service side
// as the client sees it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
