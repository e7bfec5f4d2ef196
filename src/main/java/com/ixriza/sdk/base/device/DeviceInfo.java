/*
 * Derives a device identity and stores it in the DeviceInfo preferences, so later calls return the
 * same values. The auth id comes from phone and build data or a random id. The device id is a hash
 * of that auth id, so the first getDeviceId call also creates and stores the auth id.
 */
package com.ixriza.sdk.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixriza.sdk.util.HashUtil;
import com.ixriza.sdk.util.PhoneInfoUtil;
import com.ixriza.sdk.util.UuidUtil;

/**
 * Device information
 * <p/>
 */
public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getName();

    public static DeviceInfo getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DeviceInfo instance = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    public String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("DeviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            String authId = getAuthId(context);
            // Fixed prefix before hashing, so the hashed input differs from OldDeviceInfo's plain
            // hash of an auth id.
            deviceId = HashUtil.hash("ltuc" + authId);
            preferences.edit().putString("DeviceId", deviceId).apply();
        }
        return deviceId;
    }

    public String getAuthId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        String authId = preferences.getString("AuthId", "");

        if (TextUtils.isEmpty(authId)) {
            StringBuilder aid = new StringBuilder();
            String imsi = PhoneInfoUtil.getImsi(context);

            String serial_no = Build.SERIAL;
            // The random id is used only when the IMSI is missing and the serial is also empty or
            // Build.UNKNOWN; if either is present, IMSI and serial are concatenated.
            if (TextUtils.isEmpty(imsi) && (TextUtils.isEmpty(serial_no) || serial_no.equals(Build.UNKNOWN))) {
                String randomId = UuidUtil.getUuid(context);
                aid.append(randomId);
            } else {
                aid.append(imsi);
                aid.append(serial_no);
            }
            authId = aid.toString();
            preferences.edit().putString("AuthId", authId).apply();
        }

        return authId;
    }
}
