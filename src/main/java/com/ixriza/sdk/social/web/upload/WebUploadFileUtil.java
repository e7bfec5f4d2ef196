package com.ixriza.sdk.social.web.upload;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Uploads one file to the URL a page gives, as the parts "request" (the page's JSON) and "media"
 * (the file), like SocialFileUploader; the answer is in the SdkHttpResult envelope.
 */
public class WebUploadFileUtil {

    public interface UploadApi {
        @Multipart
        @POST
        Observable<SdkHttpResult> upload(@Url String url,
                                         @Part("request") RequestBody request,
                                         @Part MultipartBody.Part file);
    }

    public static Observable<SdkHttpResult> uploadMultiFile(String url, String params, byte[] bytes) {
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part media = MultipartBody.Part.createFormData("media", System.currentTimeMillis() + ".jpg", file);
        RequestBody request = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params == null ? "{}" : params);
        String baseUrl = HttpUrl.get(url).resolve("/").toString();
        return IxriZaHttp.getApiService(baseUrl, UploadApi.class).upload(url, request, media);
    }
}
