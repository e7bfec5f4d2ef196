package com.ixriza.sdk.core.http.api;

/**
 * Result of a file upload (the log upload): the address the server gives the file, or a failure.
 */
public interface FileUploaderCallback {
    void onSuccess(String url);

    void onFailed(String message);
}
