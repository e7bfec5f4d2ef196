/*
 * Builds a multipart upload of one image byte array, optionally with a JSON part, and returns the
 * Observable from SocialWebApiService; the request is only sent once the caller subscribes.
 */
package com.ixriza.sdk.social.web.http;

import android.text.TextUtils;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SocialFileUploader {

    public static Observable<HttpResponse> upload(String url, String requestJson, byte[] bytes) {
        // The file name is the current epoch time in milliseconds plus ".jpg", whatever the bytes
        // actually hold.
        String fileName = System.currentTimeMillis() + ".jpg";
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part body = MultipartBody.Part.createFormData(UploadConstants.mediaPath, fileName, file);
        RequestBody jsonRequest = null;
        // A null or empty JSON string selects the overload that has no "request" part, so no empty
        // part is sent.
        if (!TextUtils.isEmpty(requestJson)) {
            jsonRequest = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestJson);
        }
        return jsonRequest == null ? SocialWebApiFactory.createService().uploadFile(url, body) : SocialWebApiFactory.createService().uploadFile(url, jsonRequest, body);
    }

}
