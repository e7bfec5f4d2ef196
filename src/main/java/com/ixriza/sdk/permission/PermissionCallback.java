package com.ixriza.sdk.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    /** denied: the permissions refused (may be null when not known). */
    void onDenied(List<String> denied);
}
