package com.ixriza.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: granted ones are answered at once; the rest are asked for by
 * PermissionActivity, which reports to the callback.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private final Context context;
    private final Dispatcher dispatcher;
    static PermissionRequest pendingRequest;
    static PermissionCallback pendingCallback;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dispatcher = new Dispatcher(this.context);
    }

    /** The manager of the context's application (a new one when the application changes). */
    public static synchronized PermissionManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PermissionManager(app);
        }
        return instance;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public void requestPermission(PermissionRequest request, PermissionCallback callback) {
        List<String> missing = dispatcher.missing(request.permissions);
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        synchronized (PermissionManager.class) {
            pendingRequest = request;
            pendingCallback = callback;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Dispatcher {
        private final Context context;

        Dispatcher(Context context) {
            this.context = context;
        }

        public boolean hasPermissions(String... permissions) {
            return missing(permissions).isEmpty();
        }

        List<String> missing(String[] permissions) {
            List<String> missing = new ArrayList<>();
            if (permissions != null) {
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(p);
                    }
                }
            }
            return missing;
        }
    }
}
