/*
 * Derives and caches two device identifiers in the OldDeviceInfo SharedPreferences file.
 * getAuthId, allowed only with READ_PHONE_STATE granted, joins MAC, IMEI and a timestamp once and
 * stores the result. getDeviceId stores the MD5 hex of that auth id, or of a UUID when no auth id
 * is available. Both return the cached value on later calls, so the first successful call fixes
 * each id.
 */
package com.ixriza.sdk.component.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.utils.SignUtils;
import com.ixriza.sdk.utils.UuidUtils;

public class DeviceIdentifier {

    private static final String TAG = DeviceIdentifier.class.getName();

    private DeviceIdentifier() {

    }

    public static DeviceIdentifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is built when this holder class is first loaded, which the JVM does once, on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static DeviceIdentifier INSTANCE = new DeviceIdentifier();
    }

    private boolean hasPhoneStatePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public String getAuthId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("OldDeviceInfo", Context.MODE_PRIVATE);
        String authId = sp.getString("AuthId", "");
        if (TextUtils.isEmpty(authId)) {
            if (!hasPhoneStatePermission(context)) {
                // Nothing is stored when the permission is missing, so a later call made after the
                // grant can still generate an auth id.
                return null;
            }
            String imei = ScreenUtils.getImei(context);
            String mac = ScreenUtils.getMacAddress(context);
            long timestamp = ScreenUtils.getTimestamp();
            // Plain concatenation with no separator; the timestamp is read once and frozen into
            // the stored value.
            authId = mac + imei + timestamp;
            sp.edit().putString("AuthId", authId).apply();
        }
        return authId;
    }

    public String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("OldDeviceInfo", Context.MODE_PRIVATE);
        String deviceId = sp.getString("DeviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            // Without the permission this yields null and the UUID branch is taken.
            String authId = hasPhoneStatePermission(context) ? getAuthId(context) : null;
            if (TextUtils.isEmpty(authId)) {
                String uuid = UuidUtils.getUuid(context);
                deviceId = SignUtils.md5Hex(uuid);
            } else {
                deviceId = SignUtils.md5Hex(authId);
            }
            // Once cached, the device id keeps its first basis even if an auth id becomes
            // available later.
            sp.edit().putString("DeviceId", deviceId).apply();
        }
        return deviceId;
    }

}
