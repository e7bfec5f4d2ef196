/*
 * Plain data holder for one download record, with a no-argument constructor, a full constructor
 * whose eleven parameters follow the field order, and a getter and setter per field. No setter
 * checks or derives anything: progress, curLength and totalLength are stored independently, so
 * callers must keep them consistent themselves.
 */
package com.ixriza.sdk.im.base.http.dao;

/**
 * One row of the download queue (table DOWNLOAD_TASK_ENTITY of download.db), keyed by iden.
 */
public class DownloadTaskEntity {

    /**
     * Identifying key of the record; nothing here checks it for null or duplicates.
     */
    private String iden;
    private Integer fileType;
    private String title;
    private String thumbPath;
    /**
     * Size as text, kept separately from the numeric totalLength.
     */
    private String fileSize;
    private String savePath;
    /**
     * Boxed types let a field be null when unset; unboxing a null from getProgress, getCurLength,
     * getTotalLength or getFileType into a primitive throws NullPointerException.
     */
    private Float progress;
    private Long curLength;
    private Long totalLength;
    private String downloadUrl;
    private String addition;

    public DownloadTaskEntity() {
    }

    /**
     * Arguments of the same type sit next to each other (several Strings, two Longs), so swapping
     * them compiles without warning.
     */
    public DownloadTaskEntity(String iden, Integer fileType, String title, String thumbPath, String fileSize, String savePath, Float progress, Long curLength, Long totalLength, String downloadUrl, String addition) {
        this.iden = iden;
        this.fileType = fileType;
        this.title = title;
        this.thumbPath = thumbPath;
        this.fileSize = fileSize;
        this.savePath = savePath;
        this.progress = progress;
        this.curLength = curLength;
        this.totalLength = totalLength;
        this.downloadUrl = downloadUrl;
        this.addition = addition;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Long getCurLength() {
        return curLength;
    }

    public void setCurLength(Long curLength) {
        this.curLength = curLength;
    }

    public Long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
}
