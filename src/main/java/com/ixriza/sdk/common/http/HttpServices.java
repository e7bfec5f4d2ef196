/*
 * Hands out the two HTTP API interfaces, each bound to its own base URL from ServerUrls. Each call
 * goes to the ServiceFactory singleton's createService.
 */
package com.ixriza.sdk.common.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.common.http.apiservice.SocialApiService;
import com.ixriza.sdk.common.http.apiservice.SupportApiService;
import com.ixriza.sdk.http.api.ServiceFactory;

public class HttpServices {
    public static SocialApiService socialService() {
        // Social endpoints resolve against cosUrl and support endpoints against cssUrl, so pairing
        // an interface with the other URL would send its paths to the wrong server.
        return ServiceFactory.getInstance().createService(ServerUrls.cosUrl, SocialApiService.class);
    }

    public static SupportApiService supportService(){
        return ServiceFactory.getInstance().createService(ServerUrls.cssUrl, SupportApiService.class);
    }
}
