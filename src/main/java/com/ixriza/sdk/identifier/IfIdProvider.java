/*
 * Computes the IfId once and caches it for the life of the process. With the China flag it is the
 * Android id; otherwise it is the advertising id, which may only be read off the main thread. An
 * empty result falls back to a UUID, and a non-empty one is uppercased. getCachedIfId returns the
 * field without computing it, so it is null before the first getIfId.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

public class IfIdProvider {
    private static volatile IfIdProvider instance;
    private static final String VERSION = "1.0.0";
    private Context appContext;
    private String ifId;

    public static IfIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (IfIdProvider.class) {
                if (instance == null) {
                    instance = new IfIdProvider(context);
                }
            }
        }
        return instance;
    }

    private IfIdProvider(Context context) {
        appContext = context;
    }

    public String getIfId() {
        if (TextUtils.isEmpty(ifId)) {
            // The flag is read only on a call that finds the field empty, so changing it later
            // does not affect a value already cached.
            if (IxriZaIdentifier.isChinaVersion()) {
                ifId = IdUtil.getAndroidId(appContext);
            } else {
                if (!IdUtil.isMainThread()) {
                    ifId = GoogleAdIdCache.getInstance(appContext).getAdId();
                } else {
                    throw new RuntimeException("不能在主线程中调用getIfId方法来获取IfId !!!");
                }

            }
            if (TextUtils.isEmpty(ifId)) {
                ifId = UuidProvider.getInstance(appContext).getUuid();
            }

            if (!TextUtils.isEmpty(ifId)) {
                ifId = ifId.toUpperCase();
            }
        }
        return ifId;
    }

    public static String getVersion() {
        return VERSION;
    }

    public String getCachedIfId() {
        return ifId;
    }
}
