package com.ixriza.sdk.http.option;

import java.io.File;

/**
 * Where a download is written: a directory and a file name, or one full path.
 */
public class DownloadRequest {

    private String directory;
    private String fileName;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        File file = new File(filePath);
        this.directory = file.getParent();
        this.fileName = file.getName();
    }
}
