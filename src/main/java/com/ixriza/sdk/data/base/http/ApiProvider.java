/*
 * Builds Retrofit services for the behaviour and report APIs through ServiceFactory on each call,
 * both on the data report server's base URL.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.api.ServiceFactory;

/**
 * The data report server's APIs.
 */
public class ApiProvider {

    public static BehaviorApi getBehaviorApi() {
        return ServiceFactory.getInstance().createService(ServerUrls.dataReportUrl, BehaviorApi.class);
    }

    public static ReportApi getReportApi() {
        return ServiceFactory.getInstance().createService(ServerUrls.dataReportUrl, ReportApi.class);
    }
}
