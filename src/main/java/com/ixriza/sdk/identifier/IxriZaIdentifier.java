/*
 * Public entry point of the identifier SDK: a process-wide singleton that forwards to the
 * advertising id cache, the sdid providers, the device id cache, the IfId provider and the UUID
 * provider. setChinaVersion and setTimeout are static settings to apply before init(). init()
 * starts the advertising id lookup with the current timeout and fixes which sdid provider getSdId
 * uses. The instance also counts started activities and, when none remain, writes the sdid and
 * UUID to external storage. setCompletionCallback queues a warm-up task behind init()'s background
 * work and reports back on the main thread once it ends.
 */
package com.ixriza.sdk.identifier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SdCardUtil;

public class IxriZaIdentifier {

    private static volatile IxriZaIdentifier instance;
    private Context appContext;
    /**
     * Read by SdidProvider.getInstance and IfIdProvider on each call, so it switches between China
     * and global behaviour.
     */
    public static boolean chinaVersion;
    /**
     * Timeout in milliseconds for the advertising id lookup in GoogleAdIdCache.init(). Zero or a
     * negative value waits without a limit.
     */
    public static int timeout;
    /**
     * Static and cleared after one delivery, so at most one pending callback is held.
     */
    private static IdCompletionCallback completionCallback;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private SdidProvider sdidProvider;

    private IxriZaIdentifier(Context context) {
        this.appContext = context.getApplicationContext();
        // Lifecycle callbacks can only be registered on an Application. With any other context,
        // the backup when the app leaves the foreground never happens.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Started and stopped calls come in pairs, so reaching zero means no activity
                    // of the app is started any more.
                    activityCount--;
                    // No visible activities left: back up the identifiers to external storage
                    if (activityCount <= 0) {
                        try {
                            // Uses the provider selected by the current China flag. Exceptions
                            // from the storage writes are swallowed, so a failed backup does not
                            // escape the lifecycle callback.
                            String sdidValue = SdidProvider.getInstance(activity).getSdidValue();
                            if (!TextUtils.isEmpty(sdidValue)) {
                                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", EncryptUtil.md5(activity.getPackageName()), sdidValue, new SdCardUtil.DefaultEncryptor());
                            }
                            String uuid = UuidProvider.getInstance(activity).getCachedUuid();
                            if (!TextUtils.isEmpty(uuid)) {
                                // The UUID goes under a fixed file name. The sdid goes under the
                                // md5 of the package name, the same name SdidProvider reads at
                                // startup.
                                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", "ef7c876f00f3acddd00fa671f52d0b1f", uuid, new SdCardUtil.DefaultEncryptor());
                            }
                        } catch (Throwable ignored) {

                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * Only changed from lifecycle callbacks, which run on the main thread.
     */
    private int activityCount;

    public static void saveSdidToSD() {
        // Does nothing before getInstance has created the singleton. Otherwise it writes the
        // current sdid under the same file name as the lifecycle backup.
        if (instance != null) {
            SdCardUtil.saveToSdWithCheckBeforeAndroid10("", EncryptUtil.md5(instance.appContext.getPackageName()), instance.getSdIdSync(), new SdCardUtil.DefaultEncryptor());
        }
    }

    public static IxriZaIdentifier getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaIdentifier.class) {
                if (instance == null) {
                    instance = new IxriZaIdentifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. IdExecutor runs queued tasks one at a time, so the advertising id lookup
     * queued first finishes before the global sdid generation queued by sdidProvider.init() reads
     * it.
     */
    public void init() {
        GoogleAdIdCache.getInstance(appContext).init();
        UuidProvider.getInstance(appContext).init();
        sdidProvider = SdidProvider.getInstance(appContext);
        sdidProvider.init();
    }

    public void setCompletionCallback(final IdCompletionCallback completionCallback) {
        IxriZaIdentifier.completionCallback = completionCallback;
        // The getters run on the executor worker, which passes their main-thread checks, and the
        // task queues behind init()'s work so it sees those results. The finally block notifies
        // even if one of the getters throws.
        IdExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleAdIdCache.getInstance(appContext).getAdId();
                    SdidProvider.getInstance(appContext).getSdId();
                    DeviceIdCache.getInstance(appContext).getDeviceId();
                    IfIdProvider.getInstance(appContext).getIfId();
                } finally {
                    notifyCompletion();
                }
            }
        });
    }

    static void notifyCompletion() {
        postCompletionCallback();
    }

    static IdCompletionCallback getCompletionCallback() {
        return completionCallback;
    }

    private static void postCompletionCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The static field is read when the post runs, so a callback set in between
                // replaces the earlier one. Clearing it afterwards makes each registration fire at
                // most once.
                if (getCompletionCallback() != null) {
                    getCompletionCallback().onComplete();
                    replaceCompletionCallback(null);
                }
            }
        });
    }

    private static IdCompletionCallback replaceCompletionCallback(IdCompletionCallback callback) {
        completionCallback = callback;
        return callback;
    }

    public String getAdId() {
        return GoogleAdIdCache.getInstance(appContext).getAdId();
    }

    public String getAdIdSync() {
        return GoogleAdIdCache.getInstance(appContext).getAdIdSync();
    }

    public String getAuthId() {
        return DeviceIdCache.getInstance(appContext).getAuthId();
    }

    public String getAuthIdSync() {
        // Returns only the in-memory field, which holds what the constructor read from preferences
        // or what getAuthId has since filled in.
        return DeviceIdCache.getInstance(appContext).getCachedAuthId();
    }

    public String getDeviceId() {
        return DeviceIdCache.getInstance(appContext).getDeviceId();
    }

    public String getDeviceIdSync() {
        return DeviceIdCache.getInstance(appContext).getCachedDeviceId();
    }

    public String getIfId() {
        return IfIdProvider.getInstance(appContext).getIfId();
    }

    public String getIfIdSync() {
        return IfIdProvider.getInstance(appContext).getCachedIfId();
    }

    public String getRealTimeAdId() {
        return GoogleAdIdCache.getInstance(appContext).getRealTimeAdId();
    }

    /**
     * Uses the provider chosen in init(), not one looked up from the current chinaVersion. Before
     * init() it falls back to the provider that SdidProvider.getInstance() returns.
     */
    public String getSdId() {
        return currentSdidProvider().getSdId();
    }

    public String getSdIdSync() {
        return currentSdidProvider().getSdidValue();
    }

    private SdidProvider currentSdidProvider() {
        SdidProvider provider = sdidProvider;
        return provider != null ? provider : SdidProvider.getInstance(appContext);
    }

    /**
     * Unlike getSdId, this looks the provider up from the current China flag.
     */
    public String getSdidSource() {
        return SdidProvider.getInstance(appContext).getSdidSource();
    }

    public String getUUID() {
        // Any exception, including one from a null UUID, yields an empty string; otherwise the
        // UUID is uppercased.
        try {
            String cachedUuid = UuidProvider.getInstance(appContext).getUuid();
            return cachedUuid.toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIfIdVersion() {
        return IfIdProvider.getVersion();
    }

    public static boolean isChinaVersion() {
        return chinaVersion;
    }

    public static void setChinaVersion(boolean chinaVersion) {
        IxriZaIdentifier.chinaVersion = chinaVersion;
    }

    public static void setTimeout(int timeout) {
        IxriZaIdentifier.timeout = timeout;
    }
}
