/*
 * Describes one download: the persisted entity fields plus an in-memory state and the disposable
 * of its running request, neither of which is stored. fromEntity rebuilds a task from a stored row
 * and infers its state from whether the saved file exists. setState and updateProgress keep the
 * progress fraction consistent with the state and the byte counts.
 */
package com.ixriza.sdk.im.base.http;

import com.ixriza.sdk.im.base.http.dao.DownloadTaskEntity;
import com.ixriza.sdk.utils.FileUtils;

import io.reactivex.disposables.Disposable;

public class DownloadTask extends DownloadTaskEntity {
    public enum DownloadState {
        Started,
        Downloading,
        Waiting,
        Paused,
        Completed,
        Invalid
    }

    /**
     * Stays Invalid until DownloadManager or fromEntity assigns a state.
     */
    private DownloadState state = DownloadState.Invalid;
    private Disposable disposable;

    /**
     * Progress and both lengths start at zero. The addition field is left unset.
     */
    public DownloadTask(String iden, int fileType, String title, String thumbPath, String fileSize, String savePath, String downloadUrl) {
        setIden(iden);
        setFileType(fileType);
        setTitle(title);
        setThumbPath(thumbPath);
        setFileSize(fileSize);
        setSavePath(savePath);
        setProgress(0.0f);
        setCurLength(0L);
        setTotalLength(0L);
        setDownloadUrl(downloadUrl);
    }

    /**
     * Null numeric columns become zero. The state is Completed if a file exists at the save path
     * and Paused otherwise, because the state itself is never stored.
     */
    static DownloadTask fromEntity(DownloadTaskEntity entity) {
        DownloadTask task = new DownloadTask(entity.getIden(), entity.getFileType(), entity.getTitle(), entity.getThumbPath(), entity.getFileSize(), entity.getSavePath(), entity.getDownloadUrl());
        task.setAddition(entity.getAddition());
        Float progress = entity.getProgress();
        task.setProgress(null == progress ? 0.0f : progress);
        Long curLength = entity.getCurLength();
        task.setCurLength(null == curLength ? 0 : curLength);
        Long totalLength = entity.getTotalLength();
        task.setTotalLength(null == totalLength ? 0 : totalLength);

        if (FileUtils.isFileExists(task.getSavePath())) {
            task.setState(DownloadState.Completed);
        } else {
            task.setState(DownloadState.Paused);
        }

        return task;
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * Completed forces progress to 1.0 whatever the byte counts say.
     */
    void setState(DownloadState state) {
        this.state = state;
        if (this.state == DownloadState.Completed) {
            setProgress(1.0f);
        }
    }

    /**
     * When the total length is zero or negative, progress stays 0 and no division happens. For
     * example, 300 of 1200 bytes gives 0.25.
     */
    void updateProgress(long totalBytesRead, long totalContentLength) {
        setCurLength(totalBytesRead);
        setTotalLength(totalContentLength);
        float progress = 0.0f;
        if (totalContentLength > 0) {
            progress = (float) totalBytesRead / (float) totalContentLength;
        }
        setProgress(progress);
    }

    void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    Disposable getDisposable() {
        return disposable;
    }
}
