/*
 * Sends analytics calls to a "DataModule" handler through the Dispatcher singleton using the
 * SDK-wide context, and fetches the server id and game user id the same way. Each id is cached in
 * a static field after a non-null Result arrives. clear() nulls both ids, so the next getter asks
 * the dispatcher again.
 */
package com.ixriza.sdk.base.provider;

import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.StringUtil;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.Map;

/**
 * 数据统计管理类
 */
public class DataReporter {
    private static String serverId;
    private static String gameUserId;

    public static void reportEvent(String eventName, Map<String, Object> dataParameters) {
        // The event name and parameter map travel as "ReportName" and "ReportArgs"; the dispatch
        // result is discarded.
        Request request = new Request("DataModule","ReportEvent");
        request.putParam("ReportName", eventName);
        request.putParam("ReportArgs", dataParameters);

        Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);
    }


    public static String getServerId() {
        // Re-queries while the cache is null or empty, so an empty answer is never sticky; a null
        // Result leaves the field as it was, which may return null.
        if(TextUtils.isEmpty(serverId)){
            Request request = new Request("DataModule","GetServerId");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            if(result != null){
                serverId = StringUtil.toStringOrEmpty(result.getValue());
            }
        }
        return serverId;
    }


    public static String getGameUserId() {
        if(TextUtils.isEmpty(gameUserId)){
            Request request = new Request("DataModule","GetGameUserId");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            if(result != null){
                gameUserId = StringUtil.toStringOrEmpty(result.getValue());
            }
        }

        return gameUserId;
    }

    public static void reportShare(){
        Request request = new Request("DataModule","ReportShare");

        Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

    }


    public static void clear() {
        serverId = null;
        gameUserId = null;
    }
}
