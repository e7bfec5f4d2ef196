/*
 * Uploads an audio file and reports the file id the server returns through a callback. uploadFile
 * builds an MD5 signature from the SDK app id, a millisecond timestamp and the client key. It
 * wraps the file as a multipart part and runs the Retrofit observable through RequestExecutor. The
 * subscriber maps start, success and failure onto UploadCallback.
 */
package com.ixriza.sdk.im.base.voice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.im.base.common.ServerUrls;
import com.ixriza.sdk.utils.Md5Utils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AudioUploader {

    private static AudioUploader instance;

    private AudioUploader() {
    }

    /**
     * The single instance is created on the first call and returned on every later call.
     */
    public static AudioUploader getInstance() {
        if (instance == null) {
            instance = new AudioUploader();
        }
        return instance;
    }

    /**
     * onError may receive null instead of an exception when the server reply holds no usable
     * fileid.
     */
    public interface UploadCallback{
        void onStart();
        void onSuccess(String fileid);
        void onError(Throwable e);
    }

    /**
     * The callback may be null, and then results are dropped. fileSource is read as the request
     * body, so it must name a readable file.
     */
    public void uploadFile(final File fileSource, final UploadCallback callback){

        String appId = GameSdkManager.appId;
        String sdkSecret = GameSdkManager.clientKey;

        String timestamp = String.valueOf(System.currentTimeMillis());
        // sign = md5("appid=<appid>&timestamp=<timestamp>" + secret)
        String signSource = new StringBuilder().append("appid=").append(appId != null ? appId : "")
                .append("&timestamp=").append(timestamp).toString();
        // For appid "7" and timestamp "1000", MD5 is taken of "appid=7&timestamp=1000" followed by
        // the secret. A null appid or secret counts as empty text.
        String sign = Md5Utils.md5Hex(new StringBuilder().append(signSource)
                .append(sdkSecret != null ? sdkSecret : "").toString());

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileSource);
        // The file goes in form field "mFile" and keeps its own name as the filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("mFile", fileSource.getName(), requestBody);

        Observable<HttpResponse> restfulObservable = ServiceFactory.getInstance().createService(ServerUrls.uploadUrl, AudioApiService.class).upload(appId, timestamp, sign, part);
        RequestExecutor.getInstance().download(restfulObservable, new ResultSubscriber() {
            @Override
            public void onSuccess(String response) {
                // If the reply is not a JSON object, Gson throws here, before any callback runs.
                final JsonObject jsonModel = (new JsonParser()).parse(response).getAsJsonObject();
                // A missing or JSON-null fileid becomes null, and onError(null) follows below.
                String fileid = jsonModel.has("fileid") && !jsonModel.get("fileid").isJsonNull()
                        ? jsonModel.get("fileid").getAsString() : null;
                if (callback == null) {
                    return;
                }
                // Any fileid that StringUtils.isEmpty rejects counts as a failed upload.
                if (!StringUtils.isEmpty(fileid)) {
                    callback.onSuccess(fileid);
                } else {
                    callback.onError(null);
                }

            }

            @Override
            public void onStart() {
                // The base subscriber's onStart runs before the caller is told.
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

}
