/*
 * Builds the PushApiService client through the shared ServiceFactory, using the push server base
 * URL from ServerUrls.
 */
package com.ixriza.sdk.push.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.api.ServiceFactory;

public class PushApiFactory {
    public static PushApiService getService() {
        return ServiceFactory.getInstance().createService(ServerUrls.pushUrl, PushApiService.class);
    }
}
