package com.ixriza.sdk.media.callback;

import android.net.Uri;

import java.util.List;

/**
 * Receives the outcome of a picture selection started through
 * {@link com.ixriza.sdk.media.ActivityResultHelper}.
 */
public interface OnPictureSelectCallback {

    void OnCropSuccess(Uri uri);

    void onMultiSelected(List<String> list);

    void onError(int errorCode);
}
