package com.ixriza.sdk.im.base.http.filetype;

import com.ixriza.sdk.im.base.http.DownloadTask;

/**
 * 文件处理相关接口
 *
 */
public abstract class FileTypeHelper {

    /**
     * 是否需要预处理，如无需要，返回false
     */
    public abstract boolean needsPreprocess();

    /**
     * Each of these hooks runs for one download task. VoiceFileHelper leaves all three empty.
     */
    public abstract void preProcess(DownloadTask downloadTask);

    public abstract void postProcess(DownloadTask downloadTask);

    public abstract void onFailure(DownloadTask downloadTask);

    /**
     * Hooks of the download queue: a new task is preprocessed when the type asks for it, a
     * finished one postprocessed.
     */
    public void onTaskAdded(DownloadTask downloadTask) {
        if (needsPreprocess()) {
            preProcess(downloadTask);
        }
    }

    public void onTaskStarted(DownloadTask downloadTask) {
    }

    public void onTaskCompleted(DownloadTask downloadTask) {
        postProcess(downloadTask);
    }

    /**
     * Whether removing the task from the queue also deletes the downloaded file.
     */
    public boolean deleteFileOnRemove() {
        return true;
    }

}
