/*
 * Returns the avatar API client bound to ServerUrls.avatarUrl, asking the shared ServiceFactory on
 * every call.
 */
package com.ixriza.sdk.avatar.http;

import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.im.base.common.ServerUrls;

public class AvatarServiceProvider {

    public static AvatarApiService getService() {
        return ServiceFactory.getInstance().createService(ServerUrls.avatarUrl, AvatarApiService.class);
    }

}
