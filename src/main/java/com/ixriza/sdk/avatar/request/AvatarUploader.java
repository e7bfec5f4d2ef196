/*
 * Uploads one file as a multipart part named media, together with a request body built from a
 * single empty request parameter, and reports each stage to an UploadListener. On success, the
 * response's fileName array is turned into a list of strings. The listener sits in a field that
 * the subscriber reads at callback time, so a second uploadFile call on the same instance sends
 * the earlier upload's callbacks to the newer listener.
 */
package com.ixriza.sdk.avatar.request;

import com.ixriza.sdk.avatar.http.AvatarRequestFactory;
import com.ixriza.sdk.avatar.http.AvatarServiceProvider;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarUploader {

    /**
     * This is replaced on every uploadFile call; null silences all callbacks.
     */
    private UploadListener listener;

    /**
     * response:
     * <p>
     * {
     * "fileName": [
     * "/1522303696897.jpg"
     * ]
     * }
     */
    public void uploadFile(String fileName, byte[] bytes, UploadListener listener) {
        this.listener = listener;
        Map<String, Object> params = new HashMap<>();
        params.put("request", "");
        // The part carries the given bytes under the given file name, with a multipart/form-data
        // media type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("media", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), bytes));
        Observable<HttpResponse> observable = AvatarServiceProvider.getService().uploadFile(
                AvatarRequestFactory.createRequestBody(params),
                body
        );
        RequestExecutor.getInstance().subscribe(observable, new ResultSubscriber() {

            @Override
            public void onSuccess(String response) {
                // With no listener, the response is not parsed at all.
                if (AvatarUploader.this.listener != null) {
                    try {
                        List<String> fileNames = new LinkedList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws when fileName is missing or is not an array; the
                        // throw ends in the catch and is reported as failure. An empty array gives
                        // an empty list to onUploadSuccess.
                        JSONArray jsonArray = jsonObject.getJSONArray("fileName");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                fileNames.add(jsonArray.getString(i));
                            }
                        }
                        AvatarUploader.this.listener.onUploadSuccess(fileNames);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AvatarUploader.this.listener.onUploadFailed();
                    }
                }
            }

            @Override
            public void onStart() {
                // The base subscriber's own start handling runs before the listener hears
                // onUploadStart.
                super.onStart();
                if (AvatarUploader.this.listener != null) {
                    AvatarUploader.this.listener.onUploadStart();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The base class handles the error first; the listener then gets only a bare
                // failure, without the Throwable.
                super.onFailure(e);
                if (AvatarUploader.this.listener != null) {
                    AvatarUploader.this.listener.onUploadFailed();
                }
            }
        });
    }

    /**
     * The listener is told when the upload starts, then gets either the file names returned by the
     * server or a failure. A success callback that throws is followed by a failure.
     */
    public interface UploadListener {
        void onUploadStart();

        void onUploadSuccess(List<String> fileName);

        void onUploadFailed();
    }
}
