/*
 * Builds permission requests, mainly for writing external storage, and passes them with the
 * caller's callback to the shared PermissionManager. Three public shortcuts each choose a pair of
 * string resources for the title and the denied text, then go through one private builder. Two
 * further methods take those texts as ready strings and can ask for any permissions. Every request
 * gets the same cancel, go-to-settings, ok and retrigger texts from resources. hasPermissions only
 * asks the manager's dispatcher and starts no request.
 */
package com.ixriza.sdk.base.permission;

import android.Manifest;
import android.content.Context;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.permission.PermissionManager;
import com.ixriza.sdk.permission.PermissionRequest;

public class SdcardPermissionHelper {

    public static void requestSavePhotoPermission(Context context, PermissionCallback permissionCallback) {
        requestSdcardPermission(context, R.string.sdk_permission_sdcard_save_photo_tooltip, R.string.sdk_permission_sdcard_denied_save_photo_tooltip, permissionCallback);
    }

    public static void requestSharePhotoPermission(Context context, PermissionCallback permissionCallback) {
        requestSdcardPermission(context, R.string.sdk_permission_sdcard_share_photo_tooltip, R.string.sdk_permission_sdcard_denied_share_photo_tooltip, permissionCallback);
    }

    public static void requestPhotoPermission(Context context, PermissionCallback permissionCallback) {
        requestSdcardPermission(context, R.string.sdk_permission_sdcard_photo_tooltip, R.string.sdk_permission_sdcard_denied_photo_tooltip, permissionCallback);
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE. Both ids are resolved with the caller's context, so
     * each must be a valid string resource there or getString throws, and the texts follow that
     * context's configuration.
     */
    private static void requestSdcardPermission(Context context, int permissionTooltip, int permissionDeniedTooltip, PermissionCallback permissionCallback) {
        PermissionRequest request = new PermissionRequest.Builder()
                .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setTitle(context.getString(permissionTooltip))
                .setNegativeText(context.getString(permissionDeniedTooltip))
                .setCancelText(context.getString(R.string.sdk_cancel_button))
                .setPositiveText(context.getString(R.string.sdk_go_to_setting_permission_button))
                .setMessage(context.getString(R.string.sdk_ok_button))
                .setTip(context.getString(R.string.sdk_permission_retrigger_button))
                .build();
        // The result of the request is delivered to the given callback through the manager, not
        // returned here.
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        permissionManager.requestPermission(request, permissionCallback);
    }

    /**
     * Only queries the current state and shows no dialog; the varargs reach the dispatcher as one
     * array.
     */
    public static boolean hasPermissions(Context context, String ...permissions) {
        return PermissionManager.getInstance(context).getDispatcher().hasPermissions(permissions);
    }

    /**
     * String variant of the storage request: the two texts are used as given, not looked up as
     * resource ids.
     */
    public static void requestStoragePermission(Context context, String permissionTooltip, String permissionDeniedTooltip, PermissionCallback permissionCallback) {
        requestPermissions(context, permissionTooltip, permissionDeniedTooltip, permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Title and negative texts go into the builder verbatim, while the four shared button and tip
     * texts still come from resources, as in requestSdcardPermission.
     */
    public static void requestPermissions(Context context, String permissionTooltip, String permissionDeniedTooltip, PermissionCallback permissionCallback, String ...permissions) {
        PermissionRequest request = new PermissionRequest.Builder()
                .setPermissions(permissions)
                .setTitle(permissionTooltip)
                .setNegativeText(permissionDeniedTooltip)
                .setCancelText(context.getString(R.string.sdk_cancel_button))
                .setPositiveText(context.getString(R.string.sdk_go_to_setting_permission_button))
                .setMessage(context.getString(R.string.sdk_ok_button))
                .setTip(context.getString(R.string.sdk_permission_retrigger_button))
                .build();
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        permissionManager.requestPermission(request, permissionCallback);
    }
}
