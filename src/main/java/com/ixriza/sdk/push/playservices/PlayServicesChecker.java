/*
 * Reports whether Google Play services can be used on the device; SUCCESS or
 * SERVICE_VERSION_UPDATE_REQUIRED count as available, while any other status or any exception
 * yields false.
 */
package com.ixriza.sdk.push.playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixriza.sdk.base.util.Logger;

public class PlayServicesChecker {
    public static boolean isPlayServicesAvailable(Context context){
        boolean available = false;
        try {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // An installed but outdated Play services version still counts as available here.
            if (result == ConnectionResult.SUCCESS || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
                available = true;
            } else {
                Logger.debug("checkPlayServices(IxriZaSupport.java:100)-->>手机Google Service不可用");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return available;
    }
}
