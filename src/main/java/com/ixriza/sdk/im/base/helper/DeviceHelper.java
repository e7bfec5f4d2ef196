/*
 * Asks the dispatcher for the device id on each call, without caching.
 */
package com.ixriza.sdk.im.base.helper;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.gamecore.GameSdkManager;

public class DeviceHelper {

    public static String getDeviceId() {
        Result result = Dispatcher.getInstance().dispatch(GameSdkManager.context, new Request("CoreModule", "GetDeviceId"));
        if (result == null) {
            return "";
        }

        Object object = result.getValue();
        // A null or non-String value gives an empty string; the null check is already covered by
        // instanceof.
        if (object != null && object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }
}
