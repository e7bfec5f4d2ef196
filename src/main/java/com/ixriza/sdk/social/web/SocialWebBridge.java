/*
 * Receives commands from an H5 page and answers them, under the JS name "social". request() parses
 * the JSON into a WebDataWrapper, runs the work on a lazily created fixed thread pool, and
 * dispatches by method name either to a built-in handler or to a chain of command handlers.
 * Replies reuse the same wrapper through WebResponseHelper, so the page can match each answer to
 * its call. The get* methods return the same data synchronously as JSON strings. Image picking
 * keeps pending state across an activity round trip: chooseImage stores it, onActivityResult hands
 * the result to handlePickedImage, and that clears it.
 */
package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.ixriza.sdk.SdkFacade;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.component.widget.web.BaseH5Plugin;
import com.ixriza.sdk.base.permission.SdcardPermissionHelper;
import com.ixriza.sdk.base.rx.RxHelper;
import com.ixriza.sdk.base.util.BitmapUtil;
import com.ixriza.sdk.base.util.JsonUtil;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.common.media.MediaScanHelper;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.social.handler.BaseHandler;
import com.ixriza.sdk.social.handler.IMHandler;
import com.ixriza.sdk.social.handler.ImageHandler;
import com.ixriza.sdk.social.handler.PermissionHandler;
import com.ixriza.sdk.social.handler.ReportHandler;
import com.ixriza.sdk.social.web.SocialWebResources.StringResources;
import com.ixriza.sdk.utils.BitmapLoader;
import com.ixriza.sdk.utils.PackageUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.social.web.http.SocialFileUploader;
import com.ixriza.sdk.social.web.model.ImageInfo;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.model.LinkInfo;
import com.ixriza.sdk.social.web.model.PackageInfo;
import com.ixriza.sdk.social.web.model.PermissionInfo;
import com.ixriza.sdk.social.web.model.RequestInfo;
import com.ixriza.sdk.social.web.model.ShareInfo;
import com.ixriza.sdk.social.web.model.UploadInfo;
import com.ixriza.sdk.social.web.request.WebDataWrapper;
import com.ixriza.sdk.social.web.request.WebResponseHelper;
import com.ixriza.sdk.support.SupportManager;
import com.ixriza.sdk.user.base.share.PlatformShareCallback;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.base.share.ShareManager;
import com.ixriza.sdk.user.base.share.content.ShareContent;
import com.ixriza.sdk.user.base.validate.ShareImageLoader;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocialWebBridge extends BaseH5Plugin {
    /**
     * Created on the first accepted request with WebConstants.threadPoolSize threads (5), so up to
     * five commands run at the same time. It is shut down in detach.
     */
    private ExecutorService executor;
    /**
     * Set by chooseImage and read by handlePickedImage after the picker returns. A later
     * chooseImage replaces it, and only one pick is tracked at a time.
     */
    private WebDataWrapper pendingWrapper;
    private RequestInfo pendingImageSetting;
    /**
     * Built on first use in offerToHandlers. Order matters, because the first handler whose
     * doRequest returns true stops the search.
     */
    private List<BaseHandler> handlers;

    @Override
    public void detach() {
        super.detach();
        // shutdownNow discards queued commands and interrupts running ones. Any exception is
        // printed and swallowed, so detach always returns normally.
        try {
            if (executor != null) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call from H5
     */
    @JavascriptInterface
    public void request(final String method, String json) {
        handleRequest(method, json);
    }

    /**
     * Returns without a reply when the method is empty, when no response receiver is registered,
     * or when the JSON does not become a wrapper. The page gets no answer in any of these cases.
     */
    public void handleRequest(final String method, String json) {
        Logger.debug("onReceiveRequest method:" + method + " json:" + json);
        if (TextUtils.isEmpty(method) || !WebResponseHelper.hasReceiver()) return;
        final WebDataWrapper dataWrapper = WebDataWrapper.fromJson(json);
        if (dataWrapper == null) return;

        if (executor == null) {
            executor = Executors.newFixedThreadPool(WebConstants.threadPoolSize);
        }

        // Dispatch runs on a pool thread rather than the JS bridge thread. That is why share and
        // callJs post their UI work through RxHelper.createOneObservable.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchMethod(method, dataWrapper);
            }
        });
    }

    /**
     * Some commands send no reply on any path: openGooglePlayLink, openSocialLink, openLink and
     * closePage. Names not listed here go to offerToHandlers.
     */
    private void dispatchMethod(String method, WebDataWrapper wrapper) {
        switch (method) {
            case "getUser":
                replyUser(wrapper);
                return;
            case "getGamePlayer":
                replyGamePlayer(wrapper);
                return;
            case "getConfig":
                replyConfig(wrapper);
                return;
            case "getGameInfos":
                replyGameInfos(wrapper);
                return;
            case "getGameSettings":
                replyGameSettings(wrapper);
                return;
            case "getSysSettings":
                replySysSettings(wrapper);
                return;
            case "getDevice":
                replyDevice(wrapper);
                return;
            case "isShowAid":
                replyIsShowAid(wrapper);
                return;
            case "requestSharePhotoPermission":
                requestSharePhotoPermission(wrapper);
                return;
            case "requestSendPhotoPermission":
                requestSendPhotoPermission(wrapper);
                return;
            case "requestPermission":
                requestPermission(wrapper);
                return;
            case "isPackageInstalled":
                checkPackageInstalled(wrapper);
                return;
            case "requestSDCardPermission":
                requestSdCardPermission(wrapper);
                return;
            case "saveImage":
                saveImage(wrapper);
                return;
            case "share":
                share(wrapper);
                return;
            case "openGooglePlayLink":
                openGooglePlayLink(wrapper);
                return;
            case "openSocialLink":
                openSocialLink(wrapper);
                return;
            case "openLink":
                openLink(wrapper);
                return;
            case "chooseImage":
                chooseImage(wrapper);
                return;
            case "uploadImage":
                uploadImage(wrapper);
                return;
            case "closePage":
                closePage();
                return;
            default:
                offerToHandlers(method, wrapper);
                break;
        }
    }

    /**
     * The H5 commands this bridge doesn't answer itself go to the command handlers in turn, until
     * one takes the request.
     */
    private void offerToHandlers(String method, WebDataWrapper wrapper) {
        if (handlers == null) {
            JsResponseHandler responseHandler = new JsResponseHandler(this);
            // The page URL is read from the extra that SocialWebLauncher put on the launching
            // intent. It is null when there is no activity, and ReportHandler receives it as it
            // stands.
            String pageUrl = activity == null ? null : activity.getIntent().getStringExtra(SocialWebLauncher.urlExtraKey);
            // All four handlers share one JsResponseHandler bound to this bridge, which is how
            // they reach callJs and getActivity.
            handlers = Arrays.asList(new IMHandler(responseHandler), new ImageHandler(responseHandler),
                    new ReportHandler(responseHandler, pageUrl), new PermissionHandler(responseHandler));
        }
        // A command that no handler accepts gets no reply.
        JsRequestDataWrapper request = new JsRequestDataWrapper(wrapper);
        for (BaseHandler handler : handlers) {
            if (handler.doRequest(method, request)) {
                return;
            }
        }
    }

    /** The page's screen, for the command handlers. */
    public AppCompatActivity getActivity() {
        // Casts unchecked, so the hosting activity must be an AppCompatActivity or a
        // ClassCastException is thrown.
        return (AppCompatActivity) activity;
    }

    /** Calls a JS function of the page, on the main thread. */
    void callJs(final String funcName, final String json) {
        RxHelper.createOneObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checked inside the callback because the web view can be gone by the time the
                // posted work runs.
                if (webView != null) {
                    webView.callJs(funcName, json);
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        // Can be called directly from JS or through dispatch. It does nothing when no activity is
        // attached.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Turns the permission outcome into a {result: true|false} reply. The list of denied
     * permissions is not passed on.
     */
    private class ReplyPermissionCallback implements com.ixriza.sdk.permission.PermissionCallback {
        private WebDataWrapper wrapper;

        private ReplyPermissionCallback(WebDataWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onGranted() {
            replyResult(wrapper, true);
        }

        @Override
        public void onDenied(List<String> deniedList) {
            replyResult(wrapper, false);
        }
    }

    /**
     * Sends a reply holding a single boolean under WebConstants.resultKey ("result").
     */
    private void replyResult(WebDataWrapper wrapper, boolean success) {
        WebResponseHelper.sendResponse(wrapper, WebConstants.resultKey, success);
    }

    /**
     * Each reply* method sends as the wrapper's response data the same object that the matching
     * synchronous getter below serializes to JSON.
     */
    private void replyUser(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getUserInfo());
        WebResponseHelper.sendResponse(wrapper);
    }

    /**
     * Synchronous variant: the page gets the JSON string as the call's return value instead of
     * through a reply.
     */
    @JavascriptInterface
    public String getUser() {
        return JsonUtil.toJson(SocialWebParams.getUserInfo());
    }

    @JavascriptInterface
    public String getConfig() {
        return JsonUtil.toJson(SocialWebParams.getAppInfo(activity));
    }

    @JavascriptInterface
    public String getGameInfos() {
        return JsonUtil.toJson(SocialWebParams.getAppConfig());
    }

    @JavascriptInterface
    public String getGameSettings() {
        return JsonUtil.toJson(SocialWebParams.getSettingsMap());
    }

    @JavascriptInterface
    public String getSysSettings() {
        return JsonUtil.toJson(SocialWebParams.getSystemSettings());
    }

    @JavascriptInterface
    public String getGamePlayer() {
        return JsonUtil.toJson(SocialWebParams.getPlayerInfo());
    }

    @JavascriptInterface
    public String getDevice() {
        return JsonUtil.toJson(SocialWebParams.getDeviceInfo(activity));
    }

    private void replyConfig(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getAppInfo(activity));
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replyGameInfos(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getAppConfig());
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replyGameSettings(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getSettingsMap());
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replySysSettings(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getSystemSettings());
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replyDevice(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getDeviceInfo(activity));
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replyGamePlayer(WebDataWrapper wrapper) {
        wrapper.setRspData(SocialWebParams.getPlayerInfo());
        WebResponseHelper.sendResponse(wrapper);
    }

    private void replyIsShowAid(WebDataWrapper wrapper) {
        // The reply key is the literal "isShowAid", not resultKey, so the page reads the flag
        // under that name.
        WebResponseHelper.sendResponse(wrapper, "isShowAid", SupportManager.getInstance().isShowAid());
    }

    private void openGooglePlayLink(WebDataWrapper wrapper) {
        // Missing params or an empty link are ignored without a reply; a valid link is opened
        // through PackageUtils.openUri.
        LinkInfo linkInfo = JsonUtil.fromJson(wrapper.getParams(), LinkInfo.class);
        if (linkInfo == null || TextUtils.isEmpty(linkInfo.getLink())) return;
        PackageUtils.openUri(activity, linkInfo.getLink());
    }

    private void checkPackageInstalled(WebDataWrapper wrapper) {
        PackageInfo packageInfo = JsonUtil.fromJson(wrapper.getParams(), PackageInfo.class);
        // Short-circuits to false when the params do not parse or the package name is empty, so
        // PackageUtils.isInstalled only sees a real name.
        boolean installed = !(packageInfo == null || TextUtils.isEmpty(packageInfo.getPackageName())) &&
                PackageUtils.isInstalled(activity, packageInfo.getPackageName());
        replyResult(wrapper, installed);
    }

    private void share(WebDataWrapper wrapper) {
        // Invalid input returns without a reply.
        final ShareInfo info = JsonUtil.fromJson(wrapper.getParams(), ShareInfo.class);
        if (info == null || TextUtils.isEmpty(info.getUrl())) return;
        // Maps the page's share type to a platform name. A null name means the type is not
        // supported, and nothing is replied.
        final String platformName = ShareHelper.getPlatformName(info.getType());
        if (platformName == null) {
            Logger.debug("IxriZaShare:SharePlatform could not be null!");
            return;
        }
        RxHelper.createOneObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The page's only reply is result=true, sent when ShareManager reports the
                // hand-off to the platform. The later success and failure outcomes only show
                // toasts, and cancel does nothing.
                ShareManager.getInstance().share(activity, platformName, info.toShareInfo(), new PlatformShareCallback() {
                    @Override
                    public void onShareToPlatform(String platformName, ShareContent shareContent) {
                        replyResult(wrapper, true);
                    }

                    @Override
                    public void onShareSuccess() {
                        ToastUtils.showResId(activity, StringResources.sdk_share_success_message);
                    }

                    @Override
                    public void onShareFailed() {
                        ToastUtils.showResId(activity, StringResources.sdk_share_failure_message);
                    }

                    @Override
                    public void onShareCancel() {
                    }
                });
            }
        });
    }

    private void openLink(WebDataWrapper wrapper) {
        // Both link commands use SocialWebParams.extractLink. openLink sends the link to
        // SdkFacade.routeUrl, while openSocialLink opens it in a new social web screen.
        String link = SocialWebParams.extractLink(wrapper.getParams());
        if (TextUtils.isEmpty(link)) return;
        SdkFacade.routeUrl(link);
    }

    private void openSocialLink(WebDataWrapper wrapper) {
        String link = SocialWebParams.extractLink(wrapper.getParams());
        if (TextUtils.isEmpty(link)) return;
        SocialWebLauncher.launch(activity, link);
    }

    private void requestSharePhotoPermission(WebDataWrapper wrapper) {
        // The share-photo and send-photo requests differ only in the SdcardPermissionHelper call.
        // Both reply through ReplyPermissionCallback.
        SdcardPermissionHelper.requestSharePhotoPermission(activity, new ReplyPermissionCallback(wrapper));
    }

    private void requestSendPhotoPermission(WebDataWrapper wrapper) {
        SdcardPermissionHelper.requestPhotoPermission(activity, new ReplyPermissionCallback(wrapper));
    }

    private void requestSdCardPermission(WebDataWrapper wrapper) {
        // parsePermissionParams has already replied false when it returns null, so returning here
        // leaves nothing unanswered.
        PermissionInfo permissionInfo = parsePermissionParams(wrapper);
        if (permissionInfo == null) return;
        SdcardPermissionHelper.requestStoragePermission(activity, permissionInfo.getRequestMsg(),
                permissionInfo.getDeniedMsg(),
                new ReplyPermissionCallback(wrapper));
    }

    private void requestPermission(WebDataWrapper wrapper) {
        PermissionInfo permissionInfo = parsePermissionParams(wrapper);
        if (permissionInfo == null) return;
        // An empty permission list is answered false at once, without showing any prompt.
        if (permissionInfo.isPermissionsEmpty()) {
            replyResult(wrapper, false);
            return;
        }
        SdcardPermissionHelper.requestPermissions(activity, permissionInfo.getRequestMsg(),
                permissionInfo.getDeniedMsg(),
                new ReplyPermissionCallback(wrapper),
                permissionInfo.getPermissions());
    }

    /**
     * Replies false itself on a parse failure. Callers only need to stop when it returns null.
     */
    private PermissionInfo parsePermissionParams(WebDataWrapper wrapper) {
        PermissionInfo permissionInfo = JsonUtil.fromJson(wrapper.getParams(),
                PermissionInfo.class);
        if (permissionInfo == null) {
            replyResult(wrapper, false);
            return null;
        }
        return permissionInfo;
    }

    /**
     * Flow: validate the uri, ask for save permission with the application context, load and save
     * the image under WebConstants.imageDir, reply with the link params plus result=true, then
     * scan the file. Each failure path replies result=false.
     */
    private void saveImage(final WebDataWrapper wrapper) {
        final ImageInfo imageInfo = JsonUtil.fromJson(wrapper.getParams(), ImageInfo.class);
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getUri())) {
            replyResult(wrapper, false);
            return;
        }

        final Context context = SdkContext.getContext();
        SdcardPermissionHelper.requestSavePhotoPermission(context, new com.ixriza.sdk.permission.PermissionCallback() {
            @Override
            public void onGranted() {
                ShareImageLoader.loadAndSaveImage(context, imageInfo.getUri(),
                        WebConstants.imageDir, System.currentTimeMillis() + "")
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onImageSaved((String) o);
                            }

                            public void onImageSaved(String path) throws Exception {
                                Map<String, Object> map = SocialWebParams.buildLinkParams(path);
                                // A null map from buildLinkParams means the saved path could not
                                // be turned into reply data. The map must be mutable, because
                                // result is added to it next.
                                if (map == null) {
                                    replyResult(wrapper, false);
                                    return;
                                }
                                map.put(WebConstants.resultKey, true);
                                wrapper.setRspData(map);
                                WebResponseHelper.sendResponse(wrapper);
                                // Runs after the reply, so the page is answered before the media
                                // scan request is made.
                                MediaScanHelper.scanFile(context, path);
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onImageSaveFailed((Throwable) o);
                            }

                            public void onImageSaveFailed(Throwable throwable) throws Exception {
                                replyResult(wrapper, false);
                            }
                        });
            }

            @Override
            public void onDenied(List<String> deniedList) {
                replyResult(wrapper, false);
            }
        });

    }

    /**
     * Uses activity without a null check, so it needs an attached activity. The reply only comes
     * later, from handlePickedImage, and only when an image is picked, its permission is granted
     * and its path resolves.
     */
    private void chooseImage(WebDataWrapper wrapper) {
        pendingWrapper = wrapper;
        pendingImageSetting = new RequestInfo();
        pendingImageSetting.setType(WebConstants.imageMimeType);
        // Stored now because the storage permission is requested only after the picker returns.
        pendingImageSetting.setRequestMsg(activity.getString(StringResources.sdk_permission_sdcard_photo_tooltip));
        pendingImageSetting.setDeniedMsg(activity.getString(StringResources.sdk_permission_sdcard_denied_photo_tooltip));

        startImagePicker(pendingImageSetting.getType());
    }

    private void startImagePicker(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mimeType) ? WebConstants.anyMimeType : mimeType);
        // request code of the image picker
        activity.startActivityForResult(intent, 8888);
    }

    private void clearPendingImage() {
        pendingWrapper = null;
        pendingImageSetting = null;
    }

    private void handlePickedImage(final Intent intent) {
        // Ignores results with no pending request or no picked URI. The pending state is not
        // cleared on this path.
        if (pendingWrapper == null || pendingImageSetting == null
                || intent == null || intent.getData() == null) return;

        SdcardPermissionHelper.requestStoragePermission(SdkContext.getContext(),
                pendingImageSetting.getRequestMsg(),
                pendingImageSetting.getDeniedMsg(),
                new com.ixriza.sdk.permission.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Resolves a file path from the picked content URI. If buildLinkParams
                        // returns null, the pending state is cleared without a reply, and the same
                        // happens on denial.
                        String path = BitmapLoader.getPathFromUri(activity, intent.getData());
                        Map<String, Object> map = SocialWebParams.buildLinkParams(path);
                        if (map == null) {
                            clearPendingImage();
                            return;
                        }
                        pendingWrapper.setRspData(map);
                        WebResponseHelper.sendResponse(pendingWrapper);
                        clearPendingImage();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        clearPendingImage();
                    }
                });
    }

    private void uploadImage(final WebDataWrapper wrapper) {
        UploadInfo uploadInfo = JsonUtil.fromJson(wrapper.getParams(), UploadInfo.class);
        // A missing upload URL or local path is answered false before any image work starts.
        if (uploadInfo == null
                || TextUtils.isEmpty(uploadInfo.getUrl())
                || TextUtils.isEmpty(uploadInfo.getPath())) {
            replyResult(wrapper, false);
            return;
        }

        int width = uploadInfo.getWidth();
        int height = uploadInfo.getHeight();
        // If either dimension is 0, both become maxImageSize. For example, width 800 and height 0
        // compress to a 1280 x 1280 bound.
        if (width == 0 || height == 0) {
            width = WebConstants.maxImageSize;
            height = WebConstants.maxImageSize;
        }

        // A null result means the image could not be compressed, and the page gets false without
        // an upload.
        byte[] compressImage = BitmapUtil.compressImage(activity, uploadInfo.getPath(), width, height);
        if (compressImage == null) {
            replyResult(wrapper, false);
            return;
        }

        Observable<HttpResponse> observable = SocialFileUploader.upload(uploadInfo.getUrl(),
                uploadInfo.getParams(),
                compressImage);
        RequestExecutor.getInstance().subscribe(observable, new ResultSubscriber() {
            @Override
            public void onSuccess(String data) {
                Map<String, Object> map = new HashMap<>();
                map.put(WebConstants.resultKey, true);
                // On success the reply is {result: true, data: <response JSON as a map>}.
                map.put(WebConstants.dataKey, JsonUtil.parseJsonToMap(data));
                wrapper.setRspData(map);
                WebResponseHelper.sendResponse(wrapper);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Base handling runs first, then the page is told false.
                super.onFailure(throwable);
                replyResult(wrapper, false);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager sees every result, cancelled ones included, before the cancel check below.
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // 8888 is the same request code that startImagePicker uses. A cancelled pick returns above
        // and leaves the pending state until the next chooseImage.
        if (requestCode == 8888) {
            handlePickedImage(data);
        }
    }

    @Override
    public String getJsName() {
        return "social";
    }
}
