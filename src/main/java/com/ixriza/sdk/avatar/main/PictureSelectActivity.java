/*
 * Runs the avatar change screen. A bottom panel offers gallery or camera, and the chosen image is
 * cropped to a square through UCropHelper. The image is then shrunk to at most 300 by 300 pixels,
 * uploaded with AvatarUploader, and the returned URL is submitted with AvatarApi. Camera, gallery
 * and crop results all return through onActivityResult, routed by request code. Progress goes to
 * the AvatarSuccessListener held by AvatarConfig, and a successful submit records the new upload
 * and freeze times in AvatarStatusManager. setupHeader shows the loading dialog, setupContent
 * closes it together with the screen, and onDestroy tells the listener the screen closed.
 */
package com.ixriza.sdk.avatar.main;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.avatar.AvatarConfig;
import com.ixriza.sdk.avatar.AvatarSuccessListener;
import com.ixriza.sdk.avatar.R;
import com.ixriza.sdk.avatar.request.AvatarApi;
import com.ixriza.sdk.avatar.request.AvatarUploader;
import com.ixriza.sdk.avatar.common.AvatarPaths;
import com.ixriza.sdk.avatar.common.ucrop.UCropHelper;
import com.ixriza.sdk.avatar.bean.AvatarInfo;
import com.ixriza.sdk.http.HttpGlobals;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.toast.ErrorToastHelper;
import com.ixriza.sdk.im.base.component.HeaderPage;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.im.base.permission.PermissionRequests;
import com.ixriza.sdk.im.base.util.BitmapUtils;
import com.ixriza.sdk.im.base.util.ImageSaver;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.utils.FileUtils;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureSelectActivity extends HeaderPage implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private View mainView;
    private View bottomView;
    private TextView takePhotoView;
    private TextView openLibraryView;

    /**
     * The camera output file, kept so that the camera result can be read from it and the file
     * deleted in onDestroy.
     */
    private File photoFile;
    private LoadingController loadingDialog;
    /**
     * Guards onGlobalLayout so the width fix and the slide-in run once, even if another layout
     * pass fires before the listener is removed.
     */
    private boolean layoutDone = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_im_avatar_picture_select;
    }

    @Override
    protected boolean showHeader() {
        return false;
    }

    @Override
    protected boolean showCloseButton() {
        return false;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        mainView = findViewById(R.id.view_main);
        bottomView = findViewById(R.id.view_bottom);

        openLibraryView = (TextView) findViewById(R.id.tv_open_library);
        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);

        openLibraryView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        // Taps on the main area close the screen; bottomView also gets the listener but matches no
        // branch, so taps on the panel background are absorbed without closing.
        mainView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        // The button widths are only known after layout, so the listener waits for real
        // measurements before adjusting and animating the panel.
        ViewTreeObserver observer = bottomView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == openLibraryView) {
            openGallery();
        } else if (v == takePhotoView) {
            requestCameraPermission();
        } else if (v == mainView) {
            finish();
        }
    }

    private void requestCameraPermission() {
        // On denial nothing happens, and the panel stays open for another choice.
        PermissionRequests.requestCameraPermission(HttpGlobals.getContext(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    private void openCamera() {
        // Each capture gets a new timestamped file, which replaces the reference to any earlier
        // one.
        photoFile = createTempFile(AvatarPaths.CAMERA_DIR);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 8888 tags the camera request and 9999 the gallery request, so onActivityResult can route
        // each result.
        startActivityForResult(intent, 8888);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items whose content can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 9999);
    }

    @Override
    public void onGlobalLayout() {
        // getMeasuredHeight is 0 until the panel has been measured, so earlier layout passes are
        // ignored.
        if (!layoutDone && bottomView.getMeasuredHeight() > 0) {
            layoutDone = true;
            // removeOnGlobalLayoutListener exists only from API 16; older versions use the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // give both buttons the width of the wider one
            int libraryWidth = openLibraryView.getMeasuredWidth();
            // For example, with the library button at 240 px and the camera button at 180 px, the
            // camera button is set to 240; on equal widths, the library button is set to its own
            // width.
            int cameraWidth = takePhotoView.getMeasuredWidth();
            if (libraryWidth > cameraWidth) {
                ViewUtils.setWidth(takePhotoView, libraryWidth);
            } else {
                ViewUtils.setWidth(openLibraryView, cameraWidth);
            }

            showBottomPanel();
        }
    }

    private void showBottomPanel() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ixriza_im_avatar_anim_slide_in_from_bottom);
        // The animation is attached before the panel becomes visible, so the slide-in plays as it
        // first appears.
        bottomView.setAnimation(animation);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed step from camera, gallery or crop closes the whole screen; the
        // result code is checked before the request code.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == 9999) {
            handleGalleryResult(intent);
        } else if (requestCode == 8888) {
            handleCameraResult(intent);
        } else if (requestCode == UCropHelper.REQUEST_CROP) {
            handleCropResult(intent);
        }
    }

    private void handleGalleryResult(Intent intent) {
        // Photo permission is requested before the picked URI is read; if it is denied, no crop
        // starts and the screen stays open.
        PermissionRequests.requestPhotoPermission(HttpGlobals.getContext(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Uri uri = intent.getData();
                cropImage(uri);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    private void handleCameraResult(Intent intent) {
        // The camera writes to photoFile rather than returning data in the intent, so the file is
        // read directly; if it is missing, no crop starts and the screen stays open.
        if (photoFile != null && photoFile.exists()) {
            cropImage(Uri.fromFile(photoFile));
        }
    }

    private void handleCropResult(Intent intent) {
        // The cropped bitmap comes from UCropHelper's own state, which onDestroy clears.
        Bitmap bitmap = UCropHelper.getResultBitmap();
        uploadBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the camera temp file, tells the listener the screen closed, and drops it and
        // the crop state.
        deleteTempFile();
        AvatarSuccessListener listener = AvatarConfig.getInstance().getCallback();
        // onClosed fires on every destroy, so after a success the listener sees onSuccess and then
        // onClosed.
        if (listener != null) {
            listener.onClosed();
        }
        // The listener is cleared after onClosed, so a later flow needs a new one from
        // AvatarFlow.start.
        AvatarFlow.getInstance().clearListener();
        UCropHelper.clear();
    }

    private void cropImage(Uri sourceUri) {
        if (sourceUri != null) {
            // The crop writes to a new file under CROP_DIR; a null source URI, such as a gallery
            // result without data, starts nothing.
            Uri destUri = Uri.fromFile(createTempFile(AvatarPaths.CROP_DIR));
            UCropHelper.CropOptions options = new UCropHelper.CropOptions();
            // A fixed 1:1 ratio with free-style cropping off keeps the result square, so the later
            // 300 by 300 thumbnail step crops nothing further.
            options.setFreeStyleCrop(false);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            UCropHelper.of(sourceUri, destUri)
                    .withOptions(options)
                    .withAspectRatio(1.0F, 1.0F)
                    .start(this);
        }
    }

    private File createTempFile(String path) {
        File fileDir = new File(path);
        // The directory is created if needed; the file itself is not created here.
        fileDir.mkdirs();
        // The path is the directory string followed by the current milliseconds and the PNG
        // suffix, so calls made in different milliseconds get different names.
        path = path + System.currentTimeMillis() + ImageSaver.pngSuffix;
        return new File(path);
    }

    private void deleteTempFile() {
        if (photoFile != null) {
            FileUtils.delete(photoFile);
        }
    }

    public void setupHeader() {
        // The loading dialog is created once and reused on later uploads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingController();
        }
        loadingDialog.show(this);
    }

    public void setupContent() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Each upload outcome handled below ends here, so the screen closes after an attempt,
        // whether it succeeded or failed.
        finish();
    }

    private void uploadBitmap(final Bitmap bitmap) {
        setupHeader();
        // Scaling and encoding run on a one-off executor thread; submit starts the work at once,
        // not on subscription.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Observable<byte[]> observable = Observable.fromFuture(executor.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Bitmap thumbnail = bitmap;
                // Only images larger than 300 px on either side are reduced: a 1080 by 1080 crop
                // becomes 300 by 300, while a 200 by 200 crop is kept. OPTIONS_RECYCLE_INPUT
                // recycles the source bitmap when a thumbnail is made.
                if (height > 300 || width > 300) {
                    thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 300, 300, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
                byte[] bytes = BitmapUtils.toBytes(thumbnail);
                // A null or empty encoding throws, so the error path shows the failure toast and
                // closes the screen.
                if (bytes == null || bytes.length == 0) {
                    throw new Exception("bitmap cannot be empty!");
                }
                return bytes;
            }
        }));
        // shutdown lets the task already submitted finish and then ends the executor's thread, so
        // no idle thread is left behind.
        executor.shutdown();
        // subscribeOn(io) keeps the blocking wait on the Future off the main thread; results come
        // back on the main thread for the UI and upload calls.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        uploadBytes(bytes);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_avatar_upload_fail_tooltip);
                        setupContent();
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void uploadBytes(byte[] bytes) {
                        AvatarUploader uploader = new AvatarUploader();
                        // The upload file name is the current milliseconds plus the PNG suffix.
                        uploader.uploadFile(System.currentTimeMillis() + ImageSaver.pngSuffix, bytes, new AvatarUploader.UploadListener() {
                            @Override
                            public void onUploadStart() {
                                AvatarSuccessListener listener = AvatarConfig.getInstance().getCallback();
                                if (listener != null) {
                                    listener.onUploading();
                                }
                            }

                            @Override
                            public void onUploadSuccess(List<String> urls) {
                                // An empty URL list is treated as a failed upload; otherwise only
                                // the first URL is submitted.
                                if (urls.isEmpty()) {
                                    onUploadFailed();
                                    return;
                                }
                                submitAvatarUrl(urls.get(0));
                            }

                            @Override
                            public void onUploadFailed() {
                                ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_avatar_upload_fail_tooltip);
                                setupContent();
                            }
                        });
                    }
                });
    }

    private void submitAvatarUrl(String avatarUrl) {
        if (StringUtils.isEmpty(avatarUrl)) {
            ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_avatar_upload_fail_tooltip);
            setupContent();
        } else {
            AvatarApi.submitAvatar(avatarUrl, new ResultSubscriber() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    AvatarInfo avatarInfo = gson.fromJson(result, new TypeToken<AvatarInfo>() {
                    }.getType());
                    if (avatarInfo != null) {
                        // The audit status is stored as a fixed 10 rather than read from the
                        // response; the saved upload and freeze times make AvatarFlow.start refuse
                        // another change until the freeze runs out.
                        AvatarStatusManager.getInstance().saveStatus(avatarInfo.getUploadTime(), avatarInfo.getFrozenTimes(), 10L);
                    }

                    AvatarSuccessListener listener = AvatarConfig.getInstance().getCallback();
                    if (listener != null) {
                        listener.onSuccess();
                    }

                    ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_avatar_submit_success_tooltip);
                    setupContent();
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    // On failure, the status is re-read from disk and fetched again from the
                    // server, so the freeze check follows the server rather than this attempt.
                    AvatarStatusManager.getInstance().loadCache();
                    // The generic server-error toast appears only when ErrorToastHelper does not
                    // report an API error that carries its own message.
                    if (!ErrorToastHelper.isApiErrorWithMessage(e)) {
                        ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_server_error_tooltip);
                    }
                    setupContent();
                }
            });
        }
    }

}
