/*
 * Uploads the current SDK log file as a multipart form together with the app id. The file check
 * and the request are built on the caller's thread, and the blocking call runs on the shared IO
 * pool. The outcome reaches the callback through a Handler bound to the main looper.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the SDK log file to the file server; the callback gets the address the server gives it
 * (data.url), on the main thread.
 */
public class LogUploaderUtil {
    public static final String PATH = "log/upload";

    public static void upload(Context context, final FileUploaderCallback callback) {
        final File file = IxriZaLogger.getLogFile();
        final Handler main = new Handler(Looper.getMainLooper());
        // A missing file fails at once, on the caller's thread rather than through the main
        // Handler.
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onFailed("no log file");
            }
            return;
        }
        final Request request = new Request.Builder()
                .url(ServerUrls.route(ServerUrls.fileUploadUrl) + PATH)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("appId", String.valueOf(IxriZaCore.getAppId()))
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                        .build())
                .build();
        // execute() blocks, so the call is moved off the caller's thread.
        ThreadPool.ioScheduler().execute(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error = null;
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A missing or empty body gives a null result, which is reported below as the
                    // HTTP status, e.g. "HTTP 502".
                    SdkHttpResult result = response.body() == null ? null : new Gson().fromJson(response.body().string(), SdkHttpResult.class);
                    if (result != null && result.isSuccess() && result.getData() != null && result.getData().isJsonObject()) {
                        // A data object without "url" makes get() return null, so getAsString
                        // throws; the catch below turns that into the error text.
                        url = result.getData().getAsJsonObject().get("url").getAsString();
                    } else {
                        error = result == null ? "HTTP " + response.code() : result.getRtnMsg();
                    }
                } catch (IOException | RuntimeException e) {
                    // Network failures and malformed JSON both end here, so they reach the
                    // callback as onFailed rather than as an exception.
                    error = String.valueOf(e);
                }
                // Final copies for the anonymous Runnable. When the server returns a failed result
                // whose rtnMsg is null, onFailed receives null.
                final String finalUrl = url;
                final String finalError = error;
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalUrl != null) {
                                callback.onSuccess(finalUrl);
                            } else {
                                callback.onFailed(finalError);
                            }
                        }
                    });
                }
            }
        });
    }
}
