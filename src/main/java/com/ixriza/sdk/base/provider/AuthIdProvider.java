/*
 * Answers dispatcher requests keyed "GetAuthId" by wrapping the auth id from the DeviceIdentity
 * singleton in a new Result. The context and request arguments are not read.
 */
package com.ixriza.sdk.base.provider;

import android.content.Context;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * get the authId of the device.
 */
public class AuthIdProvider implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request request) {
        Result<String> result = new Result<>();
        result.setValue(DeviceIdentity.getInstance().getAuthId());
        return result;
    }

    @Override
    public String getKey() {
        return "GetAuthId";
    }
}
