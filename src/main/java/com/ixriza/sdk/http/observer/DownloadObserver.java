/*
 * Saves an RxJava stream of ResponseBody to a file and reports progress, success, failure and
 * completion on the Android main thread. The constructor fixes the target path. onNext hands each
 * body to handleResponse, which writes it in 4096-byte chunks through writeResponseToFile, posting
 * progress for every chunk, and then posts success or failure. Subclasses implement onProgress and
 * onDownloadSuccess, and onError and onComplete are final so their reports go through mainHandler.
 * The byte counters are never reset, so they accumulate across bodies.
 */
package com.ixriza.sdk.http.observer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixriza.sdk.http.HttpGlobals;
import com.ixriza.sdk.http.option.DownloadRequest;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class DownloadObserver extends DisposableObserver<ResponseBody> {

    /**
     * Bound to the main looper so subclass callbacks run on the UI thread, whatever thread
     * delivers the response.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadObserver(DownloadRequest request) {
        String directory = request.getDirectory();
        String fileName = request.getFileName();

        // The path is the directory plus an optional file name, and an empty directory falls back
        // to the app's files directory plus "download". For example, directory "/sdcard/a" with
        // name "b.apk" gives "/sdcard/a/b.apk". With no name, the directory path itself becomes
        // the target file.
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(directory)) {
            directory = HttpGlobals.getContext().getFilesDir().getPath() + File.separator + "download";
        }
        builder.append(directory);
        if (!TextUtils.isEmpty(fileName)) {
            builder.append(File.separator).append(fileName);
        }
        targetFile = new File(builder.toString());
    }

    @Override
    public void onNext(ResponseBody o) {
        handleResponse(o);
    }

    @Override
    public final void onError(final Throwable e) {
        e.getStackTrace();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadError(e);
            }
        });
    }

    public final void handleResponse(ResponseBody responseBody) {
        // The write blocks the thread that delivered onNext until the body is fully read; only the
        // outcome is posted to the main thread.
        final boolean success = writeResponseToFile(responseBody);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onDownloadSuccess(targetFile);
                } else {
                    onDownloadError(new Throwable("Failed to save the download file!"));
                }
            }
        });
    }

    private File targetFile;

    protected abstract void onProgress(double progress, long current, long total);

    protected void onDownloadError(Throwable e) {
    }

    protected abstract void onDownloadSuccess(File target);

    protected void onDownloadComplete() {

    }

    @Override
    public final void onComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplete();
            }
        });
    }

    private boolean writeResponseToFile(ResponseBody responseBody) {
        boolean success = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (targetFile == null) {
                return success;
            }

            // Creates missing parent directories first. If mkdirs fails, the FileOutputStream
            // below throws and the inner catch reports it.
            if (!targetFile.exists()) {
                File parent = targetFile.getParentFile();
                if (parent.exists() || parent.mkdirs()) {
                    targetFile.createNewFile();
                }
            }

            try {
                byte[] data = new byte[4096];
                totalBytes = responseBody.contentLength();
                is = responseBody.byteStream();
                os = new FileOutputStream(targetFile);

                while (true) {
                    int count = is.read(data);
                    if (count == -1) {
                        os.flush();
                        success = true;
                        break;
                    }
                    os.write(data, 0, count);
                    downloadedBytes += count;
                    // Copied into finals because the loop keeps changing downloadedBytes before
                    // the posted Runnable runs, so each report shows the count at its own chunk.
                    final long current = downloadedBytes;
                    final long total = totalBytes;

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is a fraction: for example, 2048 of 8192 bytes reports 0.25
                            // with current 2048 and total 8192.
                            onProgress(current * 1.0f / total, current, total);
                        }
                    });
                }
            } catch (Exception e) {
                final Exception error = e;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(error);
                    }
                });
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (Exception e) {
            // a failure while preparing the file or closing the streams fails the download
            success = false;
            final Exception error = e;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(error);
                }
            });
        }
        return success;
    }

    private long downloadedBytes = 0L;

    private long totalBytes = 0L;
}
