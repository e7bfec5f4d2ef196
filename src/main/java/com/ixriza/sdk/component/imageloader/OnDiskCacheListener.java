/*
 * Receives the file that ILoader.getCacheFromDisk finds for a URL.
 */
package com.ixriza.sdk.component.imageloader;

import java.io.File;

public interface OnDiskCacheListener {
    void onResult(File file);
}
