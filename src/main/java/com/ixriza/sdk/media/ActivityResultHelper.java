package com.ixriza.sdk.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.ixriza.sdk.media.callback.OnPictureSelectCallback;
import com.ixriza.sdk.media.picker.PickerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the SDK's media picker in an activity and hands its result to a callback.
 */
public class ActivityResultHelper {

    /** Request code under which the picker dispatches its result. */
    private static final int REQUEST_CODE_PICKER = 68;
    /** The picker was closed without a selection. */
    private static final int ERROR_CANCELLED = 1;
    /** The picker could not be shown. */
    private static final int ERROR_SHOW_FAILED = 2;

    /**
     * Shows the image picker allowing up to count images; the chosen paths (content uris from
     * Android 10 on) go to callback.onMultiSelected, a closed picker or a failure to callback.onError.
     */
    public static void selectMultiImages(int count, AppCompatActivity activity, final OnPictureSelectCallback callback) {
        // Callers may be on a worker thread (the H5 bridge); fragments and lifecycles are main-thread only.
        activity.runOnUiThread(() -> show(count, activity, callback));
    }

    private static void show(int count, AppCompatActivity activity, OnPictureSelectCallback callback) {
        Bundle args = new Bundle();
        args.putInt("PICKER_KEY", 0);
        args.putBoolean("MULTI_KEY", true);
        args.putInt("MAX_SELECT_KEY", count);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(args);

        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            callback.onError(ERROR_SHOW_FAILED);
            return;
        }
        // The transaction runs later on the main thread, so the wait is in place before the picker
        // can answer.
        MediaResultDispatcher.register(activity, REQUEST_CODE_PICKER, (requestCode, resultCode, data) -> {
            List<String> list = resultCode == Activity.RESULT_OK ? selectedPaths(data) : null;
            if (list != null && !list.isEmpty()) {
                callback.onMultiSelected(list);
            } else {
                callback.onError(ERROR_CANCELLED);
            }
        });
        // The picker dispatches before it is popped, so a picker destroyed while still awaited was
        // closed without a result.
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                MediaResultDispatcher.dispatchResult(activity, REQUEST_CODE_PICKER, Activity.RESULT_CANCELED, null);
            }
        });
    }

    private static List<String> selectedPaths(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> multi = data.getStringArrayListExtra("INTENT_EXTRA_MULTI_CHOOSE");
        if (multi != null) {
            return multi;
        }
        String single = data.getStringExtra("INTENT_EXTRA_SINGLE_CHOOSE");
        return single == null ? null : Collections.singletonList(single);
    }
}
