/*
 * Static shortcuts that build localized permission requests. The runtime ones fill a
 * PermissionRequest with string resources and pass it, with the caller's callback, to the
 * PermissionManager singleton, while requestWithMessage wraps a message in a PermissionConfig and
 * goes through OverlayPermissionManager for the draw-over-apps permission.
 */
package com.ixriza.sdk.im.base.permission;

import android.Manifest;
import android.content.Context;

import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.permission.PermissionManager;
import com.ixriza.sdk.permission.PermissionRequest;

public class PermissionRequests {

    /**
     * Records audio only; the title and denial texts are the audio-specific strings, and the rest
     * are shared button strings.
     */
    public static void requestAudioRecord(Context context, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest.Builder()
                .setPermissions(new String[]{Manifest.permission.RECORD_AUDIO})
                .setTitle(context.getString(ResourceIds.string.game_permission_audio_record_tooltip))
                .setNegativeText(context.getString(ResourceIds.string.game_permission_audio_denied_record_tooltip))
                .setMessage(context.getString(ResourceIds.string.game_ok_button))
                .setCancelText(context.getString(ResourceIds.string.game_cancel_button))
                .setTip(context.getString(ResourceIds.string.game_permission_retrigger_button))
                .setPositiveText(context.getString(ResourceIds.string.game_go_to_setting_permission_button))
                .build();
        PermissionManager.getInstance(context).requestPermission(request, callback);
    }

    /**
     * Shared by the storage-based requests; only the title and denial texts vary per use.
     */
    private static void requestStoragePermission(Context context, int titleResId, int deniedResId, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest.Builder()
                .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setTitle(context.getString(titleResId))
                .setNegativeText(context.getString(deniedResId))
                .setCancelText(context.getString(ResourceIds.string.game_cancel_button))
                .setPositiveText(context.getString(ResourceIds.string.game_go_to_setting_permission_button))
                .setMessage(context.getString(ResourceIds.string.game_ok_button))
                .setTip(context.getString(ResourceIds.string.game_permission_retrigger_button))
                .build();
        PermissionManager.getInstance(context).requestPermission(request, callback);
    }

    public static void requestPhotoPermission(Context context, PermissionCallback callback) {
        // Photo access is requested as write access to external storage.
        requestStoragePermission(context, ResourceIds.string.game_permission_sdcard_photo_tooltip, ResourceIds.string.game_permission_sdcard_denied_photo_tooltip, callback);
    }

    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        // Camera and storage are requested together in one request.
        PermissionRequest request = new PermissionRequest.Builder()
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setTitle(context.getString(ResourceIds.string.game_permission_camera_tooltip))
                .setNegativeText(context.getString(ResourceIds.string.game_permission_camera_denied_tooltip))
                .setCancelText(context.getString(ResourceIds.string.game_cancel_button))
                .setPositiveText(context.getString(ResourceIds.string.game_go_to_setting_permission_button))
                .setMessage(context.getString(ResourceIds.string.game_ok_button))
                .setTip(context.getString(ResourceIds.string.game_permission_retrigger_button))
                .build();
        PermissionManager.getInstance(context).requestPermission(request, callback);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Only checks, showing nothing, by asking the PermissionManager singleton's dispatcher.
        return PermissionManager.getInstance(context).getDispatcher().hasPermissions(permissions);
    }

    public static void requestWithMessageId(Context context, int messageId, PermissionCallback callback) {
        // Resolves the string resource first, so messageId must be a valid string id.
        requestWithMessage(context, context.getString(messageId), callback);
    }

    public static void requestWithMessage(Context context, String message, PermissionCallback callback) {
        // The message becomes the text of the guide dialog shown before the overlay settings page.
        PermissionConfig config = new PermissionConfig.Builder()
                .setMessage(message)
                .build();
        OverlayPermissionManager.getInstance(context).requestPermission(config, callback);
    }
}
