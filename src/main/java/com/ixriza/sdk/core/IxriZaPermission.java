/*
 * Public wrapper that adapts SdcardPermissionHelper's PermissionCallback to the SDK's
 * OnPermissionResultListener, forwarding either the grant or the list of denied permissions.
 */
package com.ixriza.sdk.core;

import android.app.Activity;

import com.ixriza.sdk.base.permission.SdcardPermissionHelper;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.permission.PermissionCallback;

import java.util.List;

public class IxriZaPermission {

    /**
     * Asks for the storage permission (with the SDK's explanation dialog) and tells the listener.
     */
    public static void requestSDCardPermission(Activity activity, final OnPermissionResultListener listener) {
        SdcardPermissionHelper.requestSavePhotoPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                // A null listener is allowed: the request still runs and its result is dropped.
                if (listener != null) {
                    listener.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied) {
                // The denied list is forwarded exactly as the helper supplied it.
                if (listener != null) {
                    listener.onDenied(denied);
                }
            }
        });
    }
}
