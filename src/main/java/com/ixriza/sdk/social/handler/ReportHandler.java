package com.ixriza.sdk.social.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.NetworkAnalysisManager;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.H5Exception;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.model.ReportWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles reporting functionalities from the JavaScript environment.
 * This class is responsible for logging H5 exceptions and general information
 * to the native logging system, facilitating debugging and analytics.
 *
 */
public class ReportHandler extends BaseHandler {
    /**
     * Constructor for the ReportHandler.
     *
     * @param jsJsResponseHandler The handler responsible for sending responses back to the JavaScript environment.
     * @param pageURL Passed on to {@link BaseHandler}.
     */
    public ReportHandler(@NonNull JsResponseHandler jsJsResponseHandler, String pageURL) {
        super(jsJsResponseHandler,pageURL);
    }

    /**
     * Processes the incoming request from the JavaScript environment.
     * Dispatches the request to the appropriate logging method based on the {@code requestAction}.
     *
     * @param requestAction The action string indicating the type of report (e.g., "reportError", "reportInfo").
     * @param jsRequestDataWrapper The data wrapper containing the report details from JavaScript.
     * @return {@code true} if the action is a report action, {@code false} otherwise.
     * @see JsRequestDataWrapper
     */
    @Override
    public boolean doRequest(String requestAction, JsRequestDataWrapper jsRequestDataWrapper) {
        switch (requestAction) {
            case "reportError":
                reportError(jsRequestDataWrapper);
                return true;
            case "reportInfo":
                reportInfo(jsRequestDataWrapper);
                return true;
        }
        return false;
    }

    /**
     * Logs an H5 exception to the native error logging system.
     * The report data is extracted from the {@code JsRequestDataWrapper}.
     * Before logging, it adds the current {@code traceId} to the report data
     * to ensure proper tracing of the issue. A response is always sent back to JavaScript.
     *
     * @param jsRequestDataWrapper The wrapper containing the report parameters, including error details.
     * @see H5Exception
     * @see ReportWrapper
     */
    private void reportError(JsRequestDataWrapper jsRequestDataWrapper) {
        // Parse report parameters from jsRequestDataWrapper
        ReportWrapper reportWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), ReportWrapper.class);

        if (reportWrapper != null) {
            // Get extra map, add traceId for tracing, then log error
            Map<String, Object> extraMap = reportWrapper.getExtraMap();
            if (extraMap != null) {
                extraMap.put("traceId", mTraceId);
            }

            // Log the H5 exception with the category "common" and the collected extra data
            IxriZaLogger.logError("common", new H5Exception(), extraMap);
        }

        // Always respond to JavaScript with an empty response,
        // indicating that the report was processed.
        Map<String, Object> rspData = new HashMap<>();
        jsRequestDataWrapper.setRspData(rspData);
        responseHandler.response(jsRequestDataWrapper);
    }

    /**
     * Logs informational data from JavaScript to the native information logging system.
     * The report data (including event name and extra parameters) is extracted from the
     * {@code JsRequestDataWrapper}. It conditionally logs "apiLog" events based on a
     * server-side configuration and adds {@code traceId} for general information logs.
     * A response is sent back to JavaScript, except for "apiLog" events.
     *
     * @param jsRequestDataWrapper The wrapper containing the information report parameters.
     * @see ReportWrapper
     */
    private void reportInfo(JsRequestDataWrapper jsRequestDataWrapper) {
        // Parse report parameters from jsRequestDataWrapper
        ReportWrapper reportWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), ReportWrapper.class);

        if (reportWrapper != null && !TextUtils.isEmpty(reportWrapper.getEventName())) {
            // Get extra map for additional report data
            Map<String, Object> extraMap = reportWrapper.getExtraMap();
            // Special handling for "apiLog" events, as they are conditionally logged
            // based on server configuration, and get no response.
            if (reportWrapper.getEventName().equals("apiLog")) {
                logApiLog(reportWrapper.getEventName(), extraMap);
                return;
            } else {
                // For other general info logs, add traceId for tracing
                if (extraMap != null) {
                    extraMap.put("traceId", mTraceId);
                }
                // Log the information with the category "common", event name, and extra data
                IxriZaLogger.logInfo("common", reportWrapper.getEventName(), extraMap, null);
            }
        }

        // Respond to JavaScript with an empty response.
        Map<String, Object> rspData = new HashMap<>();
        jsRequestDataWrapper.setRspData(rspData);
        responseHandler.response(jsRequestDataWrapper);
    }

    /**
     * Logs an API-related event ("apiLog") to the native logging system.
     * This method first checks if API logging for the given module and URL is enabled
     * based on a server-side configuration.
     *
     * @param eventName The name of the API log event (e.g., "apiLog").
     * @param extra Additional data associated with the API log, including "api_module" and "url".
     */
    private void logApiLog(String eventName, Map<String, Object> extra) {
        // Proceed only if eventName is not empty, extra map is not null,
        if (!TextUtils.isEmpty(eventName) && extra != null) {
            String moduleName = (String) extra.get("api_module");
            String url = (String) extra.get("url");
            // And, critically, if API logging is enabled for this module and URL via server config.
            if (isApiLogEnabled(moduleName, url)) {
                // Log the API event with the category "common"
                IxriZaLogger.logInfo("common", eventName, extra, null);
            }
        }
    }

    /**
     * Determines if API logging is enabled for a specific module and URL based on the server-side configuration.
     * It checks against `apiLogList` (whitelist) and `excludeApiList` (blacklist) from the `ServerConfig`.
     *
     * @param moduleName The name of the module from which the API call originated.
     * @param urlPath The URL path of the API request.
     * @return {@code true} if API logging is enabled for the given module and URL, {@code false} otherwise.
     */
    private boolean isApiLogEnabled(String moduleName, String urlPath) {
        // Proceed only if both module name and URL are provided
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(urlPath)) {
            return false;
        }

        // Retrieve the server configuration
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig == null) {
            return false;
        }

        // Get API log whitelist and blacklist from the server configuration
        Map<String, List<String>> logApiMap = serverConfig.getApiLogList();
        Map<String, List<String>> excludeApiMap = serverConfig.getExcludeApiList();

        // Extract specific API log and exclude API lists for the current module
        List<String> currentApiUrl = (logApiMap == null ? null : logApiMap.get(moduleName));
        List<String> excludeApiUrl = (excludeApiMap == null ? null : excludeApiMap.get(moduleName));

        // Use NetworkAnalysisManager to determine if the API log should be traced
        return NetworkAnalysisManager.getInstance().isTraceReportApiLog(moduleName, urlPath, currentApiUrl, excludeApiUrl);
    }
}
