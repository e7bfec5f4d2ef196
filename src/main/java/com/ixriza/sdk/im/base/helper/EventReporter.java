/*
 * Sends a named event with its argument map to the dispatcher.
 */
package com.ixriza.sdk.im.base.helper;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.gamecore.GameSdkManager;

import java.util.Map;

public class EventReporter {

    public static void reportEvent(String serviceName, Map<String,Object> params) {
        Request request = new Request("DataModule", "ReportEvent");
        request.putParam("ReportName", serviceName);
        request.putParam("ReportArgs", params);
        // The dispatch result is ignored.
        Dispatcher.getInstance().dispatch(GameSdkManager.context, request);
    }
}
