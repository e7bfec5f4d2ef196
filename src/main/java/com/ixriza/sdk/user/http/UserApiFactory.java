/*
 * Gives callers a UserApiService whose relative paths resolve against ServerUrls.ucUrl, and leaves
 * creating it to the shared ServiceFactory.
 */
package com.ixriza.sdk.user.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.api.ServiceFactory;

public class UserApiFactory {

    public static UserApiService getService(){
        return ServiceFactory.getInstance().createService(ServerUrls.ucUrl, UserApiService.class);
    }

}
