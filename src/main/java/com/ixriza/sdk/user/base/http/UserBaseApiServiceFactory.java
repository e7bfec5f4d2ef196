package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.api.ServiceFactory;

/**
 * Makes UserBaseApiService on the account server (ServerUrls.ucUrl, read on every call).
 */
public class UserBaseApiServiceFactory {

    public static UserBaseApiService getUserBaseApiService() {
        return ServiceFactory.getInstance().createService(ServerUrls.ucUrl, UserBaseApiService.class);
    }
}
