/*
 * Creates both API services through ServiceFactory against ServerUrls.ucUrl, which is read on each
 * call. The regular-user and security-password endpoints therefore share one base URL.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.user.base.securitypwd.http.SecurityPwdApiService;

/**
 * UC API接口工厂
 */
public class UserApiFactory {

    public static BaseUserApiService getUserApi() {
        return ServiceFactory.getInstance().createService(ServerUrls.ucUrl, BaseUserApiService.class);
    }

    public static SecurityPwdApiService getSecurityPwdApi() {
        return ServiceFactory.getInstance().createService(ServerUrls.ucUrl, SecurityPwdApiService.class);
    }
}
