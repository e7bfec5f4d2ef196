/*
 * Hands out a SimpleApiService built by ServiceFactory for one fixed base URL; because
 * ServiceFactory caches by URL and class, every call returns the same instance.
 */
package com.ixriza.sdk.http.api;

import com.ixriza.sdk.http.SimpleApiService;

public class ApiServiceLocator {

    public static SimpleApiService getSimpleApiService() {
        return ServiceFactory.getInstance().createService("https://www.baidu.com", SimpleApiService.class);
    }

    public static SimpleApiService getService() {
        return getSimpleApiService();
    }

}
