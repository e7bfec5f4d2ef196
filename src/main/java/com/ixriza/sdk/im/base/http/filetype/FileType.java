/*
 * Maps an integer file type code to the FileTypeHelper for that kind of download; Voice, code 1,
 * is the only constant, and every lookup shares its one helper instance.
 */
package com.ixriza.sdk.im.base.http.filetype;

/**
 * 提供文件相关处理的枚举类型
 */
public enum FileType {

    Voice(1, new VoiceFileHelper());

    private int type;
    private FileTypeHelper helper;

    FileType(int type, FileTypeHelper helper) {
        this.type = type;
        this.helper = helper;
    }

    public int getType() {
        return type;
    }

    public FileTypeHelper getHelper() {
        return helper;
    }

    public static FileTypeHelper getFileTypeHelper(int type) {
        // Linear scan over the constants; an unknown code such as 2 returns null, so callers must
        // check the result.
        for(FileType fileType : values()) {
            if (fileType.getType() == type) {
                return fileType.getHelper();
            }
        }
        return null;
    }

}
