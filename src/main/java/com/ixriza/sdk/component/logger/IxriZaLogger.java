/*
 * Records SDK events to a local file and to a pending queue, and uploads the queue in batches.
 * Each log call builds an entry map and adds it to the shared queue under that queue's lock. It
 * then hands the file append to a single-thread executor. immediatelyPushLog takes the whole queue
 * and posts it as one JSON array on that same executor, so writes and uploads run in submission
 * order. init must run first for entries to reach the file, but entries are queued either way.
 */
package com.ixriza.sdk.component.logger;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's own log: each record (category, event, values, and the SDK info) is appended as a JSON
 * line to files/ixriza_log/sdk.log and queued; the queue is pushed to the log server when the app
 * goes to the background (immediatelyPushLog). logInfo obeys the server's log switch, errors and
 * logInfoWithoutSwitch are always kept.
 */
public class IxriZaLogger {
    /**
     * Appended to the data report server's route to form the upload URL.
     */
    public static final String PUSH_PATH = "sdklog/push";
    private static final String TAG = "IxriZaLogger";
    private static final Gson gson = new Gson();
    /**
     * One thread runs every file append and upload in submission order. As a result, file lines
     * never interleave, and client is only touched here.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Shared between callers and the writer thread; every access holds this list's lock.
     */
    private static final List<Map<String, Object>> pending = new ArrayList<>();
    private static OkHttpClient client;
    private static Application application;
    private static LogSDKInfoProvider infoProvider;
    /**
     * Written into each entry as "env"; the two setters above change it.
     */
    private static String environment = "release";

    public static void setDebugEnvironment() {
        environment = "debug";
    }

    public static void setBetaEnvironment() {
        environment = "beta";
    }

    public static void init(Application app, LogSDKInfoProvider provider) {
        application = app;
        infoProvider = provider;
    }

    public static void setSDKInfoProvider(LogSDKInfoProvider provider) {
        infoProvider = provider;
    }

    /**
     * Returns null until init has run, and in that case record only queues the entry.
     */
    public static File getLogFile() {
        return application == null ? null : new File(new File(application.getFilesDir(), "ixriza_log"), "sdk.log");
    }

    public static void logInfo(String category, String event, Map<String, ?> values) {
        // The switch is read on every call, so a change in the server config takes effect at once.
        if (ServerConfigManager.getInstance().getServerConfig().isLogSwitch()) {
            record("info", category, event, values);
        }
    }

    /**
     * extra is ignored.
     */
    public static void logInfo(String category, String event, Map<String, ?> values, Object extra) {
        logInfo(category, event, values);
    }

    public static void logInfoWithoutSwitch(String category, String event, Map<String, Object> values) {
        record("info", category, event, values);
    }

    public static void logError(String category, Throwable throwable) {
        logError(category, throwable, null);
    }

    public static void logError(String category, Throwable throwable, Map<String, Object> values) {
        Map<String, Object> data = new HashMap<>();
        if (values != null) {
            data.putAll(values);
        }
        // Put after the caller's values, so it replaces any "error" key there; the event name is
        // the throwable's toString.
        data.put("error", Log.getStackTraceString(throwable));
        record("error", category, String.valueOf(throwable), data);
    }

    private static void record(String level, String category, String event, Map<String, ?> values) {
        final Map<String, Object> entry = new HashMap<>();
        entry.put("time", System.currentTimeMillis());
        entry.put("level", level);
        entry.put("env", environment);
        entry.put("category", category);
        entry.put("event", event);
        // The map is stored as passed and serialized later on the writer thread; null becomes an
        // empty map.
        entry.put("values", values == null ? new HashMap<String, Object>() : values);
        if (infoProvider != null) {
            entry.put("sdk", infoProvider.getInfo());
        }
        synchronized (pending) {
            // Queued before the file check, so entries are still uploaded when there is no log
            // file.
            pending.add(entry);
        }
        final File file = getLogFile();
        if (file == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                // Creates the folder when it is missing; a write error is only logged, and the
                // entry stays queued for upload.
                file.getParentFile().mkdirs();
                try (Writer out = new FileWriter(file, true)) {
                    out.write(gson.toJson(entry));
                    out.write('\n');
                } catch (IOException e) {
                    Log.w(TAG, "log file: " + e);
                }
            }
        });
    }

    /**
     * Sends the queued records now; records that fail to send stay queued.
     */
    public static void immediatelyPushLog() {
        final List<Map<String, Object>> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // The queue is copied and cleared under the lock, so entries logged during the upload
            // land in the emptied queue.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = new OkHttpClient();
                }
                Request request = new Request.Builder()
                        .url(ServerUrls.route(ServerUrls.dataReportUrl) + PUSH_PATH)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(batch)))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    // A non-2xx status falls through to the requeue below, the same as an
                    // exception does.
                    if (response.isSuccessful()) {
                        return;
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "push: " + e);
                }
                synchronized (pending) {
                    // The failed batch goes back at the front. For example, if [A,B] fails while C
                    // was logged, the queue becomes [A,B,C] and order is kept.
                    pending.addAll(0, batch);
                }
            }
        });
    }
}
