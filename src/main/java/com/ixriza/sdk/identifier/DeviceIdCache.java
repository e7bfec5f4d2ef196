/*
 * Derives two chained identifiers and keeps them both in memory and in the "OMTDEVICEID"
 * preferences. The auth id is copied from the current sdid provider's value, and the device id is
 * the md5 hex of the auth id. Both getters load lazily and retry on every call until a non-empty
 * value can be stored. The cached getters only return the in-memory fields.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

class DeviceIdCache {
    private static final String PREFS_NAME = "OMTDEVICEID";
    private static final String DEVICE_ID_KEY = "DEVICEID";
    private static final String AUTH_ID_KEY = "AUTHID";
    private static volatile DeviceIdCache instance;
    private PrefsHelper store;
    private String authId;
    private String deviceId;
    private Context appContext;

    /**
     * Seeds both fields from preferences, so values stored by an earlier run are available to the
     * cached getters right away.
     */
    private DeviceIdCache(Context context) {
        appContext = context.getApplicationContext();
        store = new PrefsHelper(appContext, PREFS_NAME);
        authId = store.getStringOrEmpty(AUTH_ID_KEY);
        deviceId = store.getStringOrEmpty(DEVICE_ID_KEY);
    }

    public static DeviceIdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdCache.class) {
                if (instance == null) {
                    instance = new DeviceIdCache(context);
                }
            }
        }

        return instance;
    }

    /**
     * Computed once the auth id is known, as its hex md5, then stored and reused. While the auth
     * id is empty this stays empty, and the next call tries again.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(deviceId = store.getStringOrEmpty(DEVICE_ID_KEY))) {
            String currentAuthId = getAuthId();
            if (!TextUtils.isEmpty(currentAuthId)) {
                deviceId = IdUtil.md5(currentAuthId);
                store.putString(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    public String getAuthId() {
        // The assignment inside the condition re-reads preferences when the field is empty. Only
        // if that is also empty does it copy the sdid, which stays empty until a provider has
        // loaded or generated one.
        if (TextUtils.isEmpty(authId) && TextUtils.isEmpty(authId = store.getStringOrEmpty(AUTH_ID_KEY))) {
            String sdid = SdidProvider.getInstance(appContext).getSdidValue();
            if (!TextUtils.isEmpty(sdid)) {
                authId = sdid;
                store.putString(AUTH_ID_KEY, authId);
            }
        }
        return authId;
    }

    public String getCachedAuthId() {
        return authId;
    }

    public String getCachedDeviceId() {
        return deviceId;
    }
}
