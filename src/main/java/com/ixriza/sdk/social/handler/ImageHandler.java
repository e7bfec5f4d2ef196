package com.ixriza.sdk.social.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.pictureselector.PicturePress;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.ThreadPool;
import com.ixriza.sdk.media.ActivityResultHelper;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.ChooseWrapper;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.model.UploadWrapper;
import com.ixriza.sdk.social.web.upload.WebUploadFileUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles image-related requests from the JavaScript environment within the WebView.
 * This class provides functionalities for choosing and uploading multiple images,
 * leveraging native Android components for image selection and compression.
 *
 */
public class ImageHandler extends BaseHandler {

    /**
     * Handles native image upload requests.
     * This method processes the {@code JsRequestDataWrapper} to extract image paths,
     * compression parameters, and upload URL.
     * Upload tasks execute in the background, and the result is returned via {@code responseHandler}.
     *
     * @param requestWrapper Data from JavaScript, specifying upload details.
     * @see UploadWrapper
     * @see JsRequestDataWrapper
     */
    private void uploadMultiImages(JsRequestDataWrapper requestWrapper) {
        // Parse upload parameters from requestWrapper params
        UploadWrapper uploadWrapper = GsonUtil.fromJsonStr(requestWrapper.getParams(), UploadWrapper.class);

        // Validate the upload wrapper and its crucial fields
        if (uploadWrapper == null || TextUtils.isEmpty(uploadWrapper.getUrl())
                || uploadWrapper.getPaths() == null || uploadWrapper.getPaths().size() <= 0) {
            // If params are invalid, immediately respond with an error
            responseHandler.responseBooleanResult(requestWrapper, false, "upload image params error");
            return;
        }

        // Execute the image upload task in a background thread to avoid blocking the UI.
        ThreadPool.ioScheduler().execute(new ImageUploadTask(uploadWrapper, requestWrapper));
    }

    /**
     * Inner class representing a Runnable task for compressing and uploading images.
     * This task handles the iteration through image paths, calls the compression and upload methods,
     * and aggregates the results before sending a final response back to the web.
     *
     */
    public class ImageUploadTask implements Runnable {
        // The wrapper containing upload parameters and image paths
        private UploadWrapper uploadWrapper;
        // The original request wrapper to respond to JavaScript
        private JsRequestDataWrapper requestWrapper;
        // Array to store the results of each image upload
        private Map<String, Object>[] results;
        // Counter for the number of images yet to be processed
        private int remainingCount;

        /**
         * Constructor for ImageUploadTask.
         *
         * @param uploadWrapper The object containing upload parameters like URL, paths, and compression settings.
         * @param requestWrapper The original request wrapper from the WebView.
         */
        private ImageUploadTask(UploadWrapper uploadWrapper, JsRequestDataWrapper requestWrapper) {
            this.uploadWrapper = uploadWrapper;
            this.requestWrapper = requestWrapper;
        }

        /**
         * The main execution method for the background task.
         * It retrieves compression parameters, prepares a results array,
         * and iterates through each image path to compress and upload it.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            try {
                // Extract width and height for image compression. Use defaults if not provided.
                int reqWidth = uploadWrapper.getWidth();
                int reqHeight = uploadWrapper.getHeight();
                int defaultWidth = 1280; // Default width for compression
                int defaultHeight = 1280; // Default height for compression
                if (reqWidth == 0 || reqHeight == 0) {
                    reqWidth = defaultWidth;
                    reqHeight = defaultHeight;
                }
                int limitSize = uploadWrapper.getLimitSize(); // Size limit for compression
                List<String> paths = uploadWrapper.getPaths(); // List of image paths to upload

                // Initialize results array and remaining count with the number of images
                results = new Map[paths.size()];
                remainingCount = paths.size();

                // Process each image path
                for (int i = 0; i < paths.size(); i++) {
                    // Compress image synchronously
                    byte[] resultData = PicturePress.synchPressImage(responseHandler.getJsInterface().getActivity(), paths.get(i),
                            reqWidth, reqHeight, limitSize);

                    // If compression fails, store an error for this item and continue
                    if (resultData == null) {
                        storeItemResult(i, null, "compress image failed");
                        continue;
                    }

                    // If compression succeeds, upload the image
                    uploadImage(i, resultData, paths.get(i));
                }
            } catch (Throwable e) {
                IxriZaLogger.logError("common", e);
                responseHandler.responseBooleanResult(requestWrapper, false, "upload image failed");
            }
        }

        /**
         * Stores the result (success or failure) for a single image upload.
         * Synchronized to ensure thread-safe updates to the shared results array and counter.
         * When all results are collected, it responds back to the JavaScript environment.
         *
         * @param index The index of the image in the original list.
         * @param data The JSON string response data if the upload was successful, otherwise null.
         * @param error An error message if the upload failed, otherwise empty.
         */
        private synchronized void storeItemResult(int index, String data, String error) {
            Map<String, Object> itemResult = new HashMap<>(2);
            itemResult.put("result", !TextUtils.isEmpty(data)); // 'true' if data is present, 'false' otherwise
            if (TextUtils.isEmpty(data)) {
                itemResult.put("error", TextUtils.isEmpty(error) ? "" : error);
            } else {
                itemResult.put("data", TextUtils.isEmpty(data) ? "" : GsonUtil.parseToMap(data));
            }
            results[index] = itemResult;

            // Check if all images have been processed
            remainingCount--;
            if (remainingCount <= 0) {
                // Once all uploads are complete, prepare and send the final response
                Map<String, Object> rspData = new HashMap<>(2);
                rspData.put("result", results);
                requestWrapper.setRspData(rspData);
                responseHandler.response(requestWrapper);
            }
        }

        /**
         * Uploads a single image to the specified URL.
         * Uses {@code IxriZaHttp.execute} for asynchronous network operation.
         *
         * @param index The index of the image being uploaded.
         * @param resultData The compressed image data as a byte array.
         * @param path The original file path of the image (not used in this method).
         */
        private void uploadImage(final int index, final byte[] resultData, final String path) {
            IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                                  @Override
                                  public Observable<SdkHttpResult> generateObservable() {
                                      // Call the utility method to perform the actual multi-part file upload
                                      return WebUploadFileUtil.uploadMultiFile(uploadWrapper.getUrl(), uploadWrapper.getParams(), resultData);
                                  }
                              },
                    // Handle the result of the observable
                    new SdkHttpResultObserver() {
                        @Override
                        public void onFailed(Throwable e) {
                            // Store failure result
                            super.onFailed(e);
                            storeItemResult(index, null, "upload image failed");
                        }

                        @Override
                        public void onSuccess(String data) throws Exception {
                            // Store success result
                            storeItemResult(index, data, "");
                        }
                    });
        }
    }

    /**
     * Handles image selection requests from JavaScript.
     * This method uses {@code ChooseWrapper} to determine the maximum number of images to select.
     * It leverages {@code ActivityResultHelper.selectMultiImages} to open a native image picker and
     * returns the selected image paths to the JavaScript layer.
     *
     * @param jsRequestDataWrapper Data from JavaScript, specifying choose parameters.
     * @see ChooseWrapper
     */
    private void chooseMultiImages(final JsRequestDataWrapper jsRequestDataWrapper) {
        // Parse choose parameters from jsRequestDataWrapper
        ChooseWrapper chooseWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), ChooseWrapper.class);
        if (chooseWrapper != null) {
            final int count = chooseWrapper.getCount();
            // If count is valid, open the image picker
            if (count > 0) {
                // Get the current Activity instance from the JS interface
                final AppCompatActivity activity = (responseHandler.getJsInterface() == null ? null : responseHandler.getJsInterface().getActivity());
                if (activity == null) {
                    return;
                }
                // Use ActivityResultHelper to open the native image picker
                ActivityResultHelper.selectMultiImages(count, activity, new OnPictureSelectCallback() {
                    @Override
                    public void OnCropSuccess(Uri uri) {
                        // Not used for multi-image selection, but required by interface.
                    }

                    @Override
                    public void onMultiSelected(List<String> list) {
                        if (list != null && list.size() > 0) {
                            // If images are successfully selected, build response data
                            Map<String, Object> rspData = buildImageResultMap(list);
                            jsRequestDataWrapper.setRspData(rspData);
                            // Send selected image paths back to JavaScript
                            responseHandler.response(jsRequestDataWrapper);
                        } else {
                            // If no images were selected, respond with failure
                            responseHandler.responseBooleanResult(jsRequestDataWrapper, false, "get image path failed");
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Respond with failure if an error occurred during image selection
                        responseHandler.responseBooleanResult(jsRequestDataWrapper, false, "get image path failed:" + errorCode);
                    }
                });
            }
        }
    }

    /**
     * Builds a map containing the selected image paths and content URIs
     * to be sent back to the JavaScript layer.
     *
     * @param list A list of absolute file paths of the selected images.
     * @return A {@code Map} containing a boolean {@code result} and an {@code imageArray}
     * which is a list of maps with "path" and "contentPath" for each image.
     */
    private Map<String, Object> buildImageResultMap(List<String> list) {
        // Initialize the main result map
        Map<String, Object> rspData = new HashMap<>(1);
        // Initialize the list to hold detailed image information
        List<Map<String, Object>> array = new ArrayList<>(list.size());
        // Populate the array with path and contentPath for each image
        for (String path : list) {
            Map<String, Object> m = new HashMap<>();
            m.put("path", path); // Absolute file path
            m.put("contentPath", "social-web-image://" + path); // Content URI for web consumption
            array.add(m);
        }
        // Add the overall result status and the image array to the main map
        rspData.put("result", true);
        rspData.put("imageArray", array);
        return rspData;
    }

    /**
     * Main entry point for handling requests related to images.
     * This method routes the request to either {@code chooseMultiImages} or {@code uploadMultiImages}
     * based on the {@code requestAction}.
     *
     * @param requestAction The specific image operation requested (e.g., "chooseMultiImages", "uploadMultiImages").
     * @param jsRequestDataWrapper The data wrapper containing parameters from JavaScript.
     * @return always {@code false}
     */
    @Override
    public boolean doRequest(String requestAction, JsRequestDataWrapper jsRequestDataWrapper) {
        switch (requestAction) {
            case "uploadMultiImages":
                uploadMultiImages(jsRequestDataWrapper);
                break;
            case "chooseMultiImages":
                chooseMultiImages(jsRequestDataWrapper);
                break;
        }
        return false; // Responses are sent through responseHandler
    }

    /**
     * Constructor for ImageHandler.
     *
     * @param jsJsResponseHandler The handler responsible for sending responses back to the JavaScript environment.
     */
    public ImageHandler(@NonNull JsResponseHandler jsJsResponseHandler) {
        super(jsJsResponseHandler);
    }
}
