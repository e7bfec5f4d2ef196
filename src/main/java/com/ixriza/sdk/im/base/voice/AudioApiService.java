package com.ixriza.sdk.im.base.voice;

import c.c.l;
import c.c.o;
import c.c.q;
import c.c.t;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

/**
 * Both calls pass appid, timestamp and sign. Upload also sends the audio as a multipart part;
 * download names the file by fileid.
 */
public interface AudioApiService {

    /**
     * 音频上传
     */
    @l
    @o(a = "file/upload")
    Observable<HttpResponse> upload(@t(a = "appid") String appid,
                                           @t(a = "timestamp") String timestamp,
                                           @t(a = "sign") String sign,
                                           @q MultipartBody.Part audioFile);
    /**
     * 音频下载
     */
    @o(a = "file/download")
    Observable<HttpResponse> download(@t(a = "appid") String appid,
                                             @t(a = "timestamp") String timestamp,
                                             @t(a = "fileid") String fileid,
                                             @t(a = "sign") String sign);
}
