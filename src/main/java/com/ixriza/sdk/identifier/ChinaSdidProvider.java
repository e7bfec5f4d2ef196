/*
 * Supplies the sdid when the China flag is set, and does all its work on the caller's thread.
 * getSdId falls back from the field to stored preferences and then to generateSdid. generateSdid
 * uses the Android id or, when that is invalid, a UUID, and hands the result to the base class to
 * uppercase and persist.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

final class ChinaSdidProvider extends SdidProvider {
    private static volatile ChinaSdidProvider instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the constructed instance visible to
     * other threads.
     */
    public static SdidProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ChinaSdidProvider.class) {
                if (instance == null) {
                    instance = new ChinaSdidProvider(context);
                }
            }
        }
        return instance;
    }

    private ChinaSdidProvider(Context context) {
        super(context);
    }

    @Override
    public String getSdId() {
        // An empty field is refilled from preferences first, so generation only runs when nothing
        // has been stored. Unlike the global provider there is no main-thread check here.
        if (TextUtils.isEmpty(sdid)) {
            sdid = getSavedSdid();
            if (TextUtils.isEmpty(sdid)) {
                generateSdid();
            }
        }
        return sdid;
    }

    @Override
    public void generateSdid() {
        String androidId = IdUtil.getAndroidId(appContext);
        // Ids that are empty or one repeated character, such as "0000-0000", fall back to the
        // UUID. sdidSource is not changed on either path, so it keeps its prior value.
        if (!IdUtil.isValidId(androidId)) {
            androidId = UuidProvider.getInstance(appContext).getUuid();
            sdid = androidId.toUpperCase();
        } else {
            sdid = androidId.toUpperCase();
        }
        normalizeAndPersist();
    }

}
