/*
 * Supplies the sdid outside China by generating it on the shared IdExecutor worker and guarding
 * the field with a fair read-write lock. generateSdid holds the write lock while it picks the
 * advertising id, the Android id or a UUID, and persists the result. getSdId returns a non-empty
 * value at once; otherwise it refuses the main thread and takes the read lock, so a caller blocks
 * while a generation task is running. Because IdExecutor runs tasks one at a time in submission
 * order, a generation queued after GoogleAdIdCache.init() runs after that advertising id lookup.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

final class GlobalSdidProvider extends SdidProvider {
    private static volatile GlobalSdidProvider instance;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    private GlobalSdidProvider(Context context) {
        super(context);
    }

    public static SdidProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalSdidProvider.class) {
                if (instance == null) {
                    instance = new GlobalSdidProvider(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getSdId() {
        if (TextUtils.isEmpty(sdid)) {
            if (IdUtil.isMainThread()) {
                throw new RuntimeException("不能在主线程中调用getSdId方法来获取sdid !!!");
            }
            // The read lock only waits for a write lock that is already held. If the generation
            // task has not started yet, this returns the still-empty value.
            lock.readLock().lock();
            try {
                return sdid;
            } finally {
                lock.readLock().unlock();
            }
        } else {
            return sdid;
        }
    }

    @Override
    public void generateSdid() {
        IdExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GlobalSdidProvider.this.lock.writeLock().lock();
                try {
                    // Prefer the advertising id, then the Android id, then a generated UUID
                    String adId = GoogleAdIdCache.getInstance(appContext).getAdId();
                    if (IdUtil.isValidId(adId)) {
                        sdid = adId.toUpperCase();
                        sdidSource = SOURCE_ADID;
                    } else {
                        String androidId = IdUtil.getAndroidId(appContext);
                        if (IdUtil.isValidId(androidId)) {
                            // The Android id is stored as read; normalizeAndPersist uppercases it
                            // like the other sources.
                            sdid = androidId;
                            sdidSource = SOURCE_ANDROID_ID;
                        } else {
                            sdid = UuidProvider.getInstance(appContext).getUuid().toUpperCase();
                            sdidSource = SOURCE_UUID;
                        }
                    }
                    normalizeAndPersist();
                } finally {
                    GlobalSdidProvider.this.lock.writeLock().unlock();
                }
            }
        });
    }
}
