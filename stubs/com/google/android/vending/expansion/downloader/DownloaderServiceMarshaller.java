// Stand-in for the Google Play APK Expansion Downloader Library (not on Maven): the client's proxy
// to the download service, and the service side itself. The download URL comes from the Play
// licensing service, which this stand-in doesn't reach, so a client is told the URL fetch failed.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderServiceMarshaller {

    static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                msg.obj = clientMessenger;
                DownloaderClientMarshaller.send(service, msg);
            }
        };
    }

    static Messenger serviceMessenger(final Context context) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_REQUEST_CLIENT_UPDATE) {
                    return;
                }
                Messenger client = (Messenger) msg.obj;
                report(client, IDownloaderClient.STATE_FETCHING_URL);
                report(client, IDownloaderClient.STATE_FAILED_FETCHING_URL);
            }
        });
    }

    private static void report(Messenger client, int state) {
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        msg.arg1 = state;
        DownloaderClientMarshaller.send(client, msg);
    }
}
