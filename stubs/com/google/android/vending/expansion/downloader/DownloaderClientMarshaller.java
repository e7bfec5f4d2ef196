// Stand-in for the Google Play APK Expansion Downloader Library (not on Maven): starts the
// download service when the expansion file is missing or of the wrong size and connects a client
// to it. Here the service runs in-process (DownloaderServiceMarshaller) and answers with the state
// this host has.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    static final int MSG_ONDOWNLOADPROGRESS = 11;
    static final int MSG_ONSERVICECONNECTED = 12;

    /**
     * A download (after the licence check that gives its URL) is needed unless the main file is in
     * place with the size the licence would give (the app's "apk_expansion_file_size", which the
     * app checks it against too).
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        long fileSize = Long.parseLong(context.getString(Helpers.getStringResource(context, "apk_expansion_file_size")));
        return Helpers.doesFileExist(context, fileName, fileSize, false) ? NO_DOWNLOAD_REQUIRED : LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ONDOWNLOADSTATE_CHANGED:
                        client.onDownloadStateChanged(msg.arg1);
                        break;
                    case MSG_ONDOWNLOADPROGRESS:
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                        break;
                    case MSG_ONSERVICECONNECTED:
                        client.onServiceConnected((Messenger) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
        return new IStub() {
            private boolean connected;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                if (!connected) {
                    connected = true;
                    Message msg = Message.obtain(null, MSG_ONSERVICECONNECTED);
                    msg.obj = DownloaderServiceMarshaller.serviceMessenger(c);
                    send(messenger, msg);
                }
            }

            @Override
            public void disconnect(Context c) {
                connected = false;
            }
        };
    }

    static void send(Messenger to, Message msg) {
        try {
            to.send(msg);
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }
}
