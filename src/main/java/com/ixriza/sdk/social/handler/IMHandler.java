package com.ixriza.sdk.social.handler;

import android.text.TextUtils;

import com.ixriza.sdk.callback.im.AbsIMCallback;
import com.ixriza.sdk.callback.im.IMCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.launch.base.ServiceLocator;
import com.ixriza.sdk.service.provider.IMProviderService;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.ImWrapper;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles JavaScript-originated requests related to instant messaging (IM) functionality.
 * Facilitates actions such as setting up IM connections, opening conversations,
 * and closing connections, acting as a bridge between the H5 environment and the native IM service.
 *
 */
public class IMHandler extends BaseHandler {

    public IMHandler(JsResponseHandler jsJsResponseHandler) {
        super(jsJsResponseHandler);
    }

    @Override
    public boolean doRequest(String requestAction, final JsRequestDataWrapper requestWrapper) {
        LogUtil.e("dev", "doRequest: " + requestAction);
        switch (requestAction) {
            case "setUpIMConnectServer":
                setUpConnection(requestWrapper);
                return true;
            case "closeIMConnectServer":
                closeConnection();
                return true;
            case "openIMSingleConversation":
                openSingleConversation(requestWrapper);
                return true;
            case "openIMAllConversations":
                openAllConversations();
                return true;
            default:
                return false;
        }
    }

    /**
     * Initializes and sets up the connection to the IM server.
     * This method interacts with the native IMProviderService to initiate the IM server connection
     * and registers a callback to receive IM events, which are then forwarded to the H5 webview.
     *
     * @param requestWrapper The JsRequestDataWrapper containing the H5 request details.
     */
    private void setUpConnection(final JsRequestDataWrapper requestWrapper) {
        // Retrieve the IMProviderService instance using ServiceLocator
        IMProviderService imService = ServiceLocator.getService(IMProviderService.class);
        if (imService != null) {
            // Initialize the IM service with a callback
            imService.init(new IMCallback() {
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // Build an error response map
                    Map<String, Object> rspData = new HashMap<>(2);
                    rspData.put("result", false); // 'result' is false for failure
                    rspData.put("message", errorMessage); // Include the error message
                    // Set the response data and send it back to H5
                    requestWrapper.setRspData(rspData);
                    responseHandler.response(requestWrapper);
                }

                @Override
                public void onForceClose() {
                    // Build a map for a force close event
                    Map<String, Object> rsp = new HashMap<>(2);
                    rsp.put("message", "destroy");
                    rsp.put("type", "destroy");
                    // Respond to H5 with the force close event
                    responseHandler.responseIM(rsp);
                }

                @Override
                public void onUnRead(int unReadSum) {
                    // Build a map for an unread message count event
                    Map<String, Object> rsp = new HashMap<>(2);
                    rsp.put("count", unReadSum);
                    rsp.put("type", "unread");
                    // Respond to H5 with the unread message count
                    responseHandler.responseIM(rsp);
                }

                @Override
                public void onSuccess() {
                    // Respond to H5 with a success boolean result
                    responseHandler.responseBooleanResult(requestWrapper, true);
                }
            });
        } else {
            // If IM module is not available, respond with failure
            Map<String, Object> rspData = new HashMap<>(1);
            rspData.put("result", false);
            requestWrapper.setRspData(rspData);
            responseHandler.response(requestWrapper);
        }
    }

    /**
     * Closes the IM server connection.
     * This method interacts with the native IMProviderService to terminate the IM connection.
     */
    private void closeConnection() {
        // Retrieve the IMProviderService instance using ServiceLocator
        IMProviderService imService = ServiceLocator.getService(IMProviderService.class);
        if (imService != null) {
            // Call the close method on the IM service
            imService.close();
        }
    }

    /**
     * Opens the chat list interface for all conversations.
     * This method interacts with the native IMProviderService to display all available conversations.
     */
    private void openAllConversations() {
        // Retrieve the IMProviderService instance using ServiceLocator
        IMProviderService imService = ServiceLocator.getService(IMProviderService.class);
        if (imService != null) {
            // Call the openAllConversations method on the IM service
            imService.openAllConversations();
        }
    }

    /**
     * Opens a single conversation interface based on the provided H5 request data.
     * This method interacts with the native IMProviderService to open a specific chat conversation.
     *
     * @param requestWrapper The JsRequestDataWrapper containing the H5 request details, including parameters.
     */
    private void openSingleConversation(final JsRequestDataWrapper requestWrapper) {
        // Retrieve the IMProviderService instance using ServiceLocator
        IMProviderService imService = ServiceLocator.getService(IMProviderService.class);
        if (imService != null) {
            // Check if the request wrapper or its parameters are null or empty
            if (requestWrapper == null || TextUtils.isEmpty(requestWrapper.getParams())) {
                // If request wrapper is not null, respond with failure
                if (requestWrapper != null) {
                    Map<String, Object> rspData = new HashMap<>(1);
                    rspData.put("result", false);
                    requestWrapper.setRspData(rspData);
                    responseHandler.response(requestWrapper);
                }
                return;
            }

            // Parse the request parameters to extract IM specific data
            ImWrapper imWrapper = GsonUtil.fromJsonStr(requestWrapper.getParams(), ImWrapper.class);
            if (imWrapper == null) {
                // If parsing fails, respond with failure
                Map<String, Object> rspData = new HashMap<>(1);
                rspData.put("result", false);
                requestWrapper.setRspData(rspData);
                responseHandler.response(requestWrapper);
                return;
            }

            // Call the openSingleConversation method on the IM service
            imService.openSingleConversation(requestWrapper.getParams(), new AbsIMCallback() {
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // Build an error response map
                    Map<String, Object> rspData = new HashMap<>(2);
                    rspData.put("result", false);
                    rspData.put("message", errorMessage);
                    requestWrapper.setRspData(rspData);
                    // Respond to H5 with the error message
                    responseHandler.response(requestWrapper);
                }

                @Override
                public void onSuccess() {
                    // Respond to H5 with a success boolean result
                    responseHandler.responseBooleanResult(requestWrapper, true);
                }
            });
        } else {
            // If IM module is not available, respond with failure
            Map<String, Object> rspData = new HashMap<>(1);
            rspData.put("result", false);
            requestWrapper.setRspData(rspData);
            responseHandler.response(requestWrapper);
        }
    }
}
