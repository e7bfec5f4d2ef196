/*
 * Sends register and login events as Requests to DataModule through the shared Dispatcher, using
 * the SDK context.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;

public class DataReporter {
    public static void reportRegister(){
        Dispatcher.getInstance().dispatch(SdkContext.getContext(), new Request("DataModule", "ReportRegister"));
    }

    public static void reportLogin(String userId){
        // The login request carries the user id as the UserId param; the register request carries
        // no params.
        Dispatcher.getInstance().dispatch(SdkContext.getContext(),
                new Request("DataModule", "ReportLogin")
                .putParam("UserId", userId));
    }
}
