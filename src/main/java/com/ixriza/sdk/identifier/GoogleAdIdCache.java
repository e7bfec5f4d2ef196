/*
 * Fetches the Google advertising id once in the background and serves it from memory or from the
 * "SdkAdId" preferences. init() must run first, because it creates the preferences helper that
 * every getter reads. It then queues a task on IdExecutor that holds the write lock for the whole
 * lookup. getAdId and getRealTimeAdId take the read lock, so worker-thread callers wait until the
 * lookup ends. getAdIdSync takes no lock and may return the value stored by an earlier run while
 * the lookup is still in progress.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class GoogleAdIdCache {
    private static volatile GoogleAdIdCache instance;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    private Context appContext;
    private static final String PREFS_NAME = "SdkAdId";
    private static final String AD_ID_KEY = "AdId";
    private PrefsHelper prefs;
    /**
     * Set only from a successful lookup in this process, never from preferences, so it is null
     * until then.
     */
    private String realTimeAdId;
    /**
     * Latest non-empty lookup result; while it is null or empty the getters fall back to the
     * stored value.
     */
    private String adId;

    public static GoogleAdIdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleAdIdCache.class) {
                if (instance == null) {
                    instance = new GoogleAdIdCache(context);
                }
            }
        }
        return instance;
    }

    private GoogleAdIdCache(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public String getAdIdSync() {
        if (TextUtils.isEmpty(adId)) {
            return prefs.getString(AD_ID_KEY, "");
        } else {
            return adId;
        }
    }

    public String getAdId() {
        // Throws on the main thread because the read lock below can block for the whole
        // advertising id lookup.
        if (IdUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取Google Advertising Id !!!");
        }
        lock.readLock().lock();
        try {
            if (TextUtils.isEmpty(adId)) {
                return prefs.getString(AD_ID_KEY, "");
            } else {
                return adId;
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlike getAdId it has no fallback to preferences, so it returns null until init()'s lookup
     * succeeds.
     */
    public String getRealTimeAdId() {
        if (IdUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取Google Advertising Id !!!");
        }
        lock.readLock().lock();
        try {
            return realTimeAdId;
        } finally {
            lock.readLock().unlock();
        }
    }

    @WorkerThread
    private String queryGoogleAdId() {
        if (IdUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中请求获取Google Advertising Id !!!");
        }
        try {
            // getAdvertisingIdInfo blocks while it talks to Google Play services and can throw,
            // for example when they are unavailable. The catch below turns any failure into "".
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            // On API 31 and above with limited ad tracking, clears the cached and stored id and
            // returns "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && adInfo.isLimitAdTrackingEnabled()) {
                LogUtil.i("adid:" + adInfo.getId());
                this.adId = null;
                prefs.putString(AD_ID_KEY, "");
                return "";
            }
            // Reads the id from the same Info up to three times and returns the first non-empty
            // one; if all three are empty the method returns "".
            int sum = 0;
            while (sum < 3) {
                String adId = adInfo.getId();
                if (!TextUtils.isEmpty(adId)) {
                    return adId;
                }
                sum++;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public void init() {
        prefs = new PrefsHelper(appContext.getApplicationContext(), PREFS_NAME);
        IdExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                lock.writeLock().lock();
                try {
                    // A positive timeout bounds the wait for the advertising id lookup
                    if (IxriZaIdentifier.timeout > 0) {
                        // The lookup runs on its own thread: this task holds IdExecutor's only
                        // worker, so a lookup queued there would wait behind it.
                        FutureTask<String> future = new FutureTask<>(new Callable<String>() {
                            @Override
                            public String call() {
                                return queryGoogleAdId();
                            }
                        });
                        new Thread(future, "IxriZaIdentifier-adid").start();
                        // When the timeout passes, get throws TimeoutException, which the catch
                        // below handles. adId then stays null, nothing is stored and the lock is
                        // released; the lookup thread itself is not stopped.
                        adId = future.get(IxriZaIdentifier.timeout, TimeUnit.MILLISECONDS);
                    } else {
                        adId = queryGoogleAdId();
                    }
                } catch (Exception e) {
                    // Failures are only logged. The finally block still releases the write lock,
                    // so readers are not left waiting.
                    LogUtil.e(Log.getStackTraceString(e));
                } finally {
                    // An empty result leaves the previous in-memory and stored values untouched;
                    // only limited ad tracking clears them, in queryGoogleAdId.
                    if (!TextUtils.isEmpty(adId)) {
                        GoogleAdIdCache.this.adId = adId;
                        GoogleAdIdCache.this.realTimeAdId = adId;
                        prefs.putString(AD_ID_KEY, GoogleAdIdCache.this.adId);
                    }
                    lock.writeLock().unlock();
                }
            }
        });
    }
}
