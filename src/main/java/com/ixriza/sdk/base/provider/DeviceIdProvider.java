/*
 * Answers dispatcher requests keyed "GetDeviceId" by wrapping the device id from the
 * DeviceIdentity singleton in a fresh Result. The context and request arguments are not read.
 */
package com.ixriza.sdk.base.provider;

import android.content.Context;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * get the deviceId of the device.
 */
public class DeviceIdProvider implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request request) {
        Result<String> result = new Result<>();
        result.setValue(DeviceIdentity.getInstance().getDeviceId());

        return result;
    }

    @Override
    public String getKey() {
        return "GetDeviceId";
    }
}
