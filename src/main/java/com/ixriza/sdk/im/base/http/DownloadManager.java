/*
 * Runs one shared download queue, with at most ten requests running at once. allTasks holds every
 * known task in insertion order, and activeTasks holds those that currently have a request, both
 * keyed by iden. enqueue marks a task Waiting and starts it if a slot is free. Each request's
 * observer updates the task's state, persists it through DownloadTaskStore and, on success or
 * error, frees its slot with startNextWaiting, which starts the first Waiting task in allTasks.
 * pause and cancel free slots the same way. State changes are reported to the registered listeners
 * and to the file type helper matching the task's file type.
 */
package com.ixriza.sdk.im.base.http;

import android.os.Environment;

import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.DownloadObserver;
import com.ixriza.sdk.http.api.ApiServiceLocator;
import com.ixriza.sdk.http.option.DownloadRequest;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.http.filetype.FileType;
import com.ixriza.sdk.im.base.http.filetype.FileTypeHelper;
import com.ixriza.sdk.im.base.http.dao.DownloadTaskEntity;
import com.ixriza.sdk.utils.FileUtils;
import com.ixriza.sdk.util.NetworkUtils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class DownloadManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DownloadManager instance = null;

    private DownloadTaskStore taskStore;
    private List<DownloadListener> listeners = new ArrayList<>();

    /**
     * Assigned a LinkedHashMap in loadTasks, so iteration follows insertion order, and that order
     * decides which Waiting task startNextWaiting picks first.
     */
    private HashMap<String, DownloadTask> allTasks;
    /**
     * Tasks that hold a request slot; its size is compared against MAX_ACTIVE_COUNT before any
     * download starts.
     */
    private HashMap<String, DownloadTask> activeTasks = new HashMap<>();

    /**
     * Computed once, when the class is initialised, from the external storage directory.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "OneMTSDK" + File.separator;
    private static final String DOWNLOAD_SUBDIR = "download" + File.separator;

    private static final int MAX_ACTIVE_COUNT = 10;

    /**
     * Each callback receives the same DownloadTask object the manager mutates, so its state and
     * progress are those at the moment of the call.
     */
    public interface DownloadListener {
        void onTaskWaiting(DownloadTask task);

        void onTaskStarted(DownloadTask task);

        void onTaskProgress(DownloadTask task);

        void onTaskPaused(DownloadTask task);

        void onTaskCompleted(DownloadTask task);

        void onTaskFailed(DownloadTask task);

        void onTaskRemoved(DownloadTask task);
    }

    /**
     * The first call runs the constructor, which reads every stored task from the database on the
     * calling thread.
     */
    public static DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        taskStore = DownloadTaskStore.getInstance();
        loadTasks();
    }

    /**
     * Restored tasks come back Completed or Paused from fromEntity, never Waiting, so none of them
     * downloads until it is enqueued again. A duplicate iden replaces the earlier entry.
     */
    private void loadTasks() {
        allTasks = new LinkedHashMap<>();
        List<DownloadTaskEntity> entities = taskStore.loadAll();
        if (null != entities) {
            for (DownloadTaskEntity entity : entities) {
                DownloadTask task = DownloadTask.fromEntity(entity);
                allTasks.put(task.getIden(), task);
            }
        }
    }

    public boolean isValid(DownloadTask task) {
        return null != task && !StringUtils.isEmpty(task.getIden()) && !StringUtils.isEmpty(task.getDownloadUrl()) && !StringUtils.isEmpty(task.getSavePath());
    }

    /**
     * Returns false only for an invalid task or no network, and true otherwise, even when the task
     * is already active, already complete or left Waiting. For example, enqueuing eleven new tasks
     * with none finishing starts the first ten, and the eleventh stays Waiting.
     */
    public boolean enqueue(DownloadTask task) {
        boolean added = false;
        if (!isValid(task) || !NetworkUtils.isNetworkAvailable(GameSdkManager.context)) {
            return added;
        }

        added = true;
        String iden = task.getIden();
        // A task that already has a request is left alone, and no listener is called.
        if (activeTasks.containsKey(iden)) {
            return added;
        }

        if (allTasks.containsKey(iden)) {
            DownloadTask existingTask = allTasks.get(iden);
            // an already known task whose file is present counts as completed
            if (FileUtils.isFileExists(existingTask.getSavePath())) {
                FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(existingTask.getFileType());
                if (null != fileTypeHelper) {
                    fileTypeHelper.onTaskCompleted(existingTask);
                }
                for (DownloadListener listener : listeners) {
                    listener.onTaskCompleted(existingTask);
                }
                return added;
            }
            // The stored object replaces the one passed in, so a known task keeps its own fields
            // and progress, and the caller's values are ignored.
            task = existingTask;
        } else {
            // A new task is stored before it is downloaded. Any file already at its save path is
            // deleted so that a later enqueue cannot take that file for a completed download.
            allTasks.put(iden, task);
            taskStore.insert(task);
            if (FileUtils.isFileExists(task.getSavePath())) {
                FileUtils.deleteFile(task.getSavePath());
            }
            FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(task.getFileType());
            if (null != fileTypeHelper) {
                fileTypeHelper.onTaskAdded(task);
            }
        }

        // New and resumed tasks both have to be Waiting, because startDownload acts only on
        // Waiting tasks.
        task.setState(DownloadTask.DownloadState.Waiting);
        FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(task.getFileType());
        if (null != fileTypeHelper) {
            fileTypeHelper.onTaskStarted(task);
        }

        for (DownloadListener listener : listeners) {
            listener.onTaskWaiting(task);
        }

        // When every slot is busy, the task stays Waiting until a finishing, failing, paused or
        // cancelled task calls startNextWaiting.
        if (activeTasks.size() < MAX_ACTIVE_COUNT) {
            startDownload(task);
        }
        return added;
    }

    /**
     * Returns without doing anything when there is no network, when the task is not Waiting or
     * when every slot is taken, so the task stays Waiting. The slot is claimed and the state set
     * to Started before the request is executed.
     */
    private void startDownload(final DownloadTask task) {
        if (!NetworkUtils.isNetworkAvailable(GameSdkManager.context)) {
            return;
        }

        if (task.getState() == DownloadTask.DownloadState.Waiting && activeTasks.size() < MAX_ACTIVE_COUNT) {
            task.setState(DownloadTask.DownloadState.Started);
            activeTasks.put(task.getIden(), task);
            Observable<ResponseBody> downloadObv = ApiServiceLocator.getService().download(task.getDownloadUrl());
            // the file is written to a ".tp" temporary file and renamed to the save path once complete
            DownloadRequest download = new DownloadRequest();
            download.setFilePath(task.getSavePath() + ".tp");
            // The returned disposable is kept on the task so that pause and cancel can stop the
            // request.
            Disposable disposable = RequestExecutor.getInstance().execute(downloadObv, new DownloadObserver(download) {
                @Override
                public void onStart() {
                    super.onStart();
                    task.setState(DownloadTask.DownloadState.Started);
                    FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(task.getFileType());
                    if (null != fileTypeHelper) {
                        fileTypeHelper.onTaskStarted(task);
                    }
                    for (DownloadListener listener : listeners) {
                        listener.onTaskStarted(task);
                    }
                }

                @Override
                protected void onDownloadError(Throwable e) {
                    super.onDownloadError(e);
                    // A failed task becomes Paused and is persisted. A later enqueue with the same
                    // iden makes it Waiting again and issues a new request.
                    task.setState(DownloadTask.DownloadState.Paused);
                    taskStore.update(task);
                    startNextWaiting(task);
                    for (DownloadListener listener : listeners) {
                        listener.onTaskFailed(task);
                    }
                }

                @Override
                protected void onDownloadSuccess(File file) {
                    // Setting Completed also sets progress to 1.0 before the task is persisted.
                    // The rename below happens before the helper and listeners are told, so they
                    // see the final file.
                    task.setState(DownloadTask.DownloadState.Completed);
                    taskStore.update(task);
                    startNextWaiting(task);
                    FileUtils.renameFile(task.getSavePath() + ".tp", task.getSavePath());
                    FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(task.getFileType());
                    if (null != fileTypeHelper) {
                        fileTypeHelper.onTaskCompleted(task);
                    }

                    for (DownloadListener listener : listeners) {
                        listener.onTaskCompleted(task);
                    }
                }

                @Override
                public void onProgress(double progress, long totalBytesRead, long totalContentLength) {
                    // Downloading is set only here, and it is the state pause checks before it
                    // disposes a request.
                    task.setState(DownloadTask.DownloadState.Downloading);
                    // For example, 512 of 2048 bytes gives a progress of 0.25.
                    task.updateProgress(totalBytesRead, totalContentLength);
                    for (DownloadListener listener : listeners) {
                        listener.onTaskProgress(task);
                    }
                }
            });
            task.setDisposable(disposable);
        }
    }

    /**
     * Frees the slot of the given task, then starts at most one Waiting task, the first one found
     * in allTasks order. Each finished task frees one slot and refills one. If the picked task
     * cannot start because there is no network, the loop still stops there.
     */
    private void startNextWaiting(DownloadTask task) {
        if (null == task) {
            return;
        }

        activeTasks.remove(task.getIden());
        for (HashMap.Entry<String, DownloadTask> entry : allTasks.entrySet()) {
            DownloadTask nextTask = entry.getValue();
            if (nextTask.getState() == DownloadTask.DownloadState.Waiting) {
                startDownload(nextTask);
                break;
            }
        }
    }

    /**
     * Empty or unknown idens are ignored.
     */
    public void pause(String iden) {
        if (StringUtils.isEmpty(iden)) {
            return;
        }

        DownloadTask task = allTasks.get(iden);
        if (null == task) {
            return;
        }

        Disposable disposable = task.getDisposable();
        // A Downloading task with a live request is disposed, marked Paused and its slot freed. Any
        // other task is marked Paused. Listeners are told at once.
        if (task.getState() == DownloadTask.DownloadState.Downloading && null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            task.setState(DownloadTask.DownloadState.Paused);
            startNextWaiting(task);
        } else {
            task.setState(DownloadTask.DownloadState.Paused);
        }
        for (DownloadListener listener : listeners) {
            listener.onTaskPaused(task);
        }
    }

    /**
     * The request is disposed and the task is removed from memory at once. The partial file,
     * possibly the saved file, and the database row are deleted on a new thread, so listeners hear
     * onTaskRemoved before that deletion finishes.
     */
    public void cancel(String iden) {
        if (StringUtils.isEmpty(iden)) {
            return;
        }

        final DownloadTask task = allTasks.get(iden);
        if (null == task) {
            return;
        }

        Disposable disposable = task.getDisposable();
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(task.getSavePath() + ".tp");
                // the saved file is kept only if the file type helper asks for it
                FileTypeHelper fileTypeHelper = FileType.getFileTypeHelper(task.getFileType());
                if (null == fileTypeHelper || fileTypeHelper.deleteFileOnRemove()) {
                    FileUtils.deleteFile(task.getSavePath());
                }
                taskStore.delete(task);
            }
        }).start();

        // Removing the task before startNextWaiting keeps a cancelled task that was still Waiting
        // from being picked and started again.
        allTasks.remove(iden);
        startNextWaiting(task);
        for (DownloadListener listener : listeners) {
            listener.onTaskRemoved(task);
        }
    }

    /**
     * Null and already registered listeners are ignored. Listeners are called in the order they
     * were added.
     */
    public void addListener(DownloadListener listener) {
        if (null == listener || listeners.contains(listener)) {
            return;
        } else {
            listeners.add(listener);
        }
    }
}
