/*
 * Reads and, when allowed, creates device identity values in the OldDeviceInfo preferences.
 * hasOldDeviceInfo reports whether both AuthId and DeviceId are stored, which is how
 * DeviceIdentity picks this source. Stored values are returned as they are. New ones are built
 * only with READ_PHONE_STATE granted; without it the getters return null and store nothing.
 */
package com.ixriza.sdk.base.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixriza.sdk.util.HashUtil;
import com.ixriza.sdk.util.PhoneInfoUtil;
import com.ixriza.sdk.util.UuidUtil;

/**
 * Old device information
 * <p/>
 */
public class OldDeviceInfo {

    private static final String TAG = OldDeviceInfo.class.getName();

    public static OldDeviceInfo getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static OldDeviceInfo instance = new OldDeviceInfo();
    }

    private OldDeviceInfo() {
    }

    public boolean hasOldDeviceInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OldDeviceInfo", Context.MODE_PRIVATE);
        String authId = preferences.getString("AuthId", "");
        String deviceId = preferences.getString("DeviceId", "");
        // Both values must be non-empty; one stored key alone counts as no old info.
        return !TextUtils.isEmpty(authId) && !TextUtils.isEmpty(deviceId);
    }

    private boolean hasPhonePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getAuthId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OldDeviceInfo", Context.MODE_PRIVATE);
        String authId = preferences.getString("AuthId", "");
        if (TextUtils.isEmpty(authId)) {
            if (!hasPhonePermission(context)) {
                return null;
            }
            String imei = PhoneInfoUtil.getImei(context);
            // Concatenates phone info, IMEI and build info into the auth id; an id built this way
            // is stored and reused from then on.
            authId = PhoneInfoUtil.getPhoneInfo(context) + imei + PhoneInfoUtil.getBuildInfo();
            preferences.edit().putString("AuthId", authId).apply();
        }
        return authId;
    }

    public String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OldDeviceInfo", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("DeviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            if (!hasPhonePermission(context)) {
                return null;
            }
            // Calling getAuthId here also stores a new auth id as a side effect, so one call can
            // write both keys.
            String authId = getAuthId(context);
            if (TextUtils.isEmpty(authId)) {
                // An empty auth id falls back to hashing a UUID from UuidUtil instead.
                String uuid = UuidUtil.getUuid(context);
                deviceId = HashUtil.hash(uuid);
            } else {
                deviceId = HashUtil.hash(authId);
            }
            preferences.edit().putString("DeviceId", deviceId).apply();
        }
        return deviceId;
    }
}
