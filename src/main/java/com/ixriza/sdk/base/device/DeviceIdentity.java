/*
 * Holds the auth id and device id for the SDK. They come from OldDeviceInfo when its preferences
 * already hold both values, and from DeviceInfo otherwise. load fills both eagerly; each getter
 * fills only its own field when empty and then returns the cached value.
 */
package com.ixriza.sdk.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;

public class DeviceIdentity {

    private Context context;
    private String authId;
    private String deviceId;

    /**
     * Captures SdkContext's context on the first getInstance, so that context must be available
     * before then.
     */
    private DeviceIdentity() {
        context = SdkContext.getContext();
    }

    public static DeviceIdentity getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static DeviceIdentity instance = new DeviceIdentity();
    }

    public void load() {
        if (OldDeviceInfo.getInstance().hasOldDeviceInfo(context)) {
            authId = OldDeviceInfo.getInstance().getAuthId(context);
            deviceId = OldDeviceInfo.getInstance().getDeviceId(context);
        } else {
            authId = DeviceInfo.getInstance().getAuthId(context);
            deviceId = DeviceInfo.getInstance().getDeviceId(context);
        }
    }

    public String getAuthId() {
        // An empty result is not treated as found, so each call asks the source again until it
        // yields a non-empty value.
        if (TextUtils.isEmpty(authId)) {
            if (OldDeviceInfo.getInstance().hasOldDeviceInfo(context)) {
                authId = OldDeviceInfo.getInstance().getAuthId(context);
            } else {
                authId = DeviceInfo.getInstance().getAuthId(context);
            }
        }
        return authId;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            if (OldDeviceInfo.getInstance().hasOldDeviceInfo(context)) {
                deviceId = OldDeviceInfo.getInstance().getDeviceId(context);
            } else {
                deviceId = DeviceInfo.getInstance().getDeviceId(context);
            }
        }
        return deviceId;
    }
}
