/*
 * Resolves and caches an original id for the device, preferring the advertising id and falling
 * back to the DeviceIdentity device id, and keeps the last advertising id. Values live in memory
 * and in the DataReports preferences under OriginalId and ADID. requestOriginalId answers at once
 * when an id is known; otherwise it queues the callback and runs an IdFetchThread, which stores
 * the result and posts to a main-looper Handler that answers every queued callback.
 * refreshAdvertisingId runs a non-forcing fetch that only updates the advertising id.
 */
package com.ixriza.sdk.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.base.SdkContext;

import java.util.ArrayList;
import java.util.List;

public class DataReporter {

    private String originalId;
    private String adid;
    private List<Callback> callbacks = new ArrayList<>();
    /**
     * Runs on the main thread: passes the current originalId to each queued callback and then
     * empties the queue, so each callback is answered once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (callbacks) {
                if (!callbacks.isEmpty()) {
                    for (DataReporter.Callback callback : callbacks) {
                        if (callback != null) {
                            callback.onResult(originalId);
                        }
                    }
                    callbacks.clear();
                }
            }
        }
    };

    /**
     * Used as a Runnable: requestOriginalId wraps it in a new Thread, so its run executes on that
     * thread with forceRefresh true.
     */
    private Thread fetchThread = new IdFetchThread(true);

    private DataReporter() {

    }

    public static DataReporter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static DataReporter instance = new DataReporter();
    }

    /**
     * Synchronous lookup order is memory, then stored OriginalId, then the DeviceIdentity device
     * id; that fallback is kept in memory only, not written to preferences.
     */
    public String getOriginalId() {
        if (TextUtils.isEmpty(originalId)) {
            SharedPreferences sharedPreferences = SdkContext.getContext().getSharedPreferences("DataReports", Context.MODE_PRIVATE);
            originalId = sharedPreferences.getString("OriginalId", "");
            if (TextUtils.isEmpty(originalId)) {
                originalId = DeviceIdentity.getInstance().getDeviceId();
            }
        }
        return originalId;
    }

    public void requestOriginalId(Callback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(originalId)) {
            SharedPreferences sharedPreferences = SdkContext.getContext().getSharedPreferences("DataReports", Context.MODE_PRIVATE);
            String savedId = sharedPreferences.getString("OriginalId", "");
            if (TextUtils.isEmpty(savedId)) {
                // No stored id yet: resolve it in the background
                synchronized (callbacks) {
                    callbacks.add(callback);
                }
                new Thread(fetchThread).start();
            } else {
                // Id was stored earlier
                originalId = savedId;
                // Here the callback runs on the caller's thread, while the queued path answers on
                // the main thread.
                callback.onResult(savedId);
            }
        } else {
            callback.onResult(originalId);
        }
    }

    public void refreshAdvertisingId() {
        new IdFetchThread(false).start();
    }

    public String getAdvertisingId() {
        if (!TextUtils.isEmpty(adid)) {
            return adid;
        } else {
            SharedPreferences sharedPreferences = SdkContext.getContext().getSharedPreferences("DataReports", Context.MODE_PRIVATE);
            // Returns null when no advertising id was ever stored.
            return sharedPreferences.getString("ADID", null);
        }
    }

    public interface Callback {
        void onResult(String originalId);
    }

    public class IdFetchThread extends Thread {
        private boolean forceRefresh = false;

        public IdFetchThread(boolean force) {
            forceRefresh = force;
        }

        @Override
        public void run() {
            super.run();
            synchronized (this) {
                if (!TextUtils.isEmpty(originalId) && forceRefresh) {
                    //如果是强制刷新并且originalId已经存在，则不需要继续获取GoogleAdvertisingId
                    // A callback queued after the last delivery still gets the known id.
                    handler.sendEmptyMessage(0);
                    return;
                }
                SharedPreferences sharedPreferences = SdkContext.getContext().getSharedPreferences("DataReports", Context.MODE_PRIVATE);
                try {
                    // If the lookup throws, adid keeps its earlier value, possibly null; with no
                    // earlier value, originalId then falls back to the device id below.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(SdkContext.getContext());
                    adid = info.getId();
                    sharedPreferences.edit().putString("ADID", adid).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A non-forcing fetch stops after saving ADID and never touches originalId or the
                // callbacks.
                if (forceRefresh) {
                    //强制刷新时需要更新originalId
                    originalId = TextUtils.isEmpty(adid) ? DeviceIdentity.getInstance().getDeviceId() : adid;
                    sharedPreferences.edit().putString("OriginalId", originalId).apply();
                    //需要通过handler处理回调
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
