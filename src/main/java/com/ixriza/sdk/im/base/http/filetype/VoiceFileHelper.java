package com.ixriza.sdk.im.base.http.filetype;

import com.ixriza.sdk.im.base.http.DownloadTask;
import com.ixriza.sdk.im.base.voice.VoiceManager;

/**
 * 语音文件处理
 */
public class VoiceFileHelper extends FileTypeHelper {

    @Override
    public boolean needsPreprocess() {
        return false;
    }

    @Override
    public void preProcess(DownloadTask downloadTask) {

    }

    @Override
    public void postProcess(DownloadTask downloadTask) {

    }

    @Override
    public void onFailure(DownloadTask downloadTask) {

    }

    /**
     * The downloaded voice is the cache VoiceManager plays from, so it stays when its task is
     * removed from the queue.
     */
    @Override
    public boolean deleteFileOnRemove() {
        return false;
    }

    /**
     * 根据服务器返回的信息生成实体
     * @param url 从下载管理器返回的url
     * @param data 服务器返回的data
     */

    public static DownloadTask create(String url, String data) {
        String title = summarizeVoice(url);
        // url fills two slots of the task. The type code of Voice lets FileType.getFileTypeHelper
        // find VoiceFileHelper again later.
        return new DownloadTask(
                url,
                FileType.Voice.getType(),
                url,
                null,
                null,
                title,
                data);
    }

    /**
     * 文件概述
     */
    private static String summarizeVoice(String url) {
        // Uses the VoiceManager singleton; the returned remote path becomes the task title.
        return VoiceManager.getInstance().getRemotePath(url);
    }

}
