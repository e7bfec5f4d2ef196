/*
 * Creates a SocialWebApiService bound to WebConstants.defaultUrl through the shared
 * ServiceFactory, asking the factory again on every call.
 */
package com.ixriza.sdk.social.web.http;

import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.social.web.WebConstants;

class SocialWebApiFactory {

    static SocialWebApiService createService() {
        String url = WebConstants.defaultUrl;
        return ServiceFactory.getInstance().createService(url, SocialWebApiService.class);
    }
}
