/*
 * Holds the avatar upload time, freeze length and audit status in memory, mirrors them to three
 * AvatarCache stores, and refreshes them from the server. loadCache reads the stores and then
 * calls fetchAuditInfo, whose reply goes through saveStatus, which updates the fields and the
 * stores together. getRemainingFrozenTime derives the remaining wait from those fields. The class
 * also resolves avatar image files to a local cache, downloading on a miss, and sends avatar
 * reports. The singleton is created lazily by its holder class, and its fields are zero until
 * loadCache or saveStatus runs.
 */
package com.ixriza.sdk.avatar.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.avatar.AvatarCallback;
import com.ixriza.sdk.avatar.R;
import com.ixriza.sdk.avatar.request.AvatarApi;
import com.ixriza.sdk.avatar.common.AvatarPaths;
import com.ixriza.sdk.avatar.common.cache.AvatarCache;
import com.ixriza.sdk.avatar.config.AvatarUrls;
import com.ixriza.sdk.avatar.bean.AvatarInfo;
import com.ixriza.sdk.http.HttpGlobals;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.im.base.util.FileTypes;
import com.ixriza.sdk.im.base.util.ImageSaver;
import com.ixriza.sdk.utils.Md5Utils;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class AvatarStatusManager {

    /**
     * Upload time in epoch seconds, since getRemainingFrozenTime compares it with the current
     * milliseconds divided by 1000.
     */
    private long uploadTime;
    /**
     * Freeze length in seconds, counted from uploadTime.
     */
    private long frozenTime;
    private long auditStatus;

    /**
     * Disk-backed copies of the three fields, created lazily by initCaches because they need the
     * Context taken from HttpGlobals at that moment.
     */
    private AvatarCache uploadTimeCache;
    private AvatarCache frozenTimeCache;
    private AvatarCache auditStatusCache;

    private AvatarStatusManager() {
    }

    private static class InstanceHolder {
        private static AvatarStatusManager instance = new AvatarStatusManager();
    }

    public static AvatarStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化头像信息，包括本地信息和联网获取信息
     */
    public void init() {
        loadCache();
    }

    /**
     * Reloads the cached status and asks the server again, e.g. after a login.
     */
    public void refresh() {
        loadCache();
    }

    /**
     * Disk values are applied first so the fields are usable at once; when the server reply
     * arrives, it overwrites both the fields and the disk.
     */
    public void loadCache() {
        initCaches();
        uploadTime = uploadTimeCache.read();
        frozenTime = frozenTimeCache.read();
        auditStatus = auditStatusCache.read();
        fetchAuditInfo();
    }

    /**
     * 从服务器上获取头像信息，并刷新本地头像信息
     */
    public void fetchAuditInfo() {
        Switch subscribeSwitch = new Switch(false);
        AvatarApi.getFrozenTime(new ResultSubscriber(subscribeSwitch) {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, and in that case the stored status is kept.
                AvatarInfo avatarInfo = gson.fromJson(result, new TypeToken<AvatarInfo>() {
                }.getType());
                if (avatarInfo != null) {
                    saveStatus(avatarInfo.getUploadTime(), avatarInfo.getFrozenTimes(), avatarInfo.getStatus());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    private void initCaches() {
        // If any one cache is missing, all three are rebuilt together on the same context.
        if (uploadTimeCache == null || frozenTimeCache == null || auditStatusCache == null) {
            uploadTimeCache = new AvatarCache(HttpGlobals.getContext(), "upload_time_cache");
            frozenTimeCache = new AvatarCache(HttpGlobals.getContext(), "frozen_time_cache");
            auditStatusCache = new AvatarCache(HttpGlobals.getContext(), "avatar_audit_status");
        }
    }

    /**
     * Used by fetchAuditInfo and after a successful submit; each call overwrites all three values,
     * first in memory and then on disk.
     */
    public void saveStatus(long uploadTime, long frozenTime, long auditStatus) {
        initCaches();
        this.uploadTime = uploadTime;
        this.frozenTime = frozenTime;
        this.auditStatus = auditStatus;
        uploadTimeCache.save(uploadTime);
        frozenTimeCache.save(frozenTime);
        auditStatusCache.save(auditStatus);
    }

    public void loadAvatarFile(String fileUrl, AvatarCallback callback) {
        // With no callback there is nobody to notify, so the request is dropped; an empty URL
        // fails at once.
        if (callback == null) {
            return;
        }
        if (StringUtils.isEmpty(fileUrl)) {
            callback.onFailure();
            return;
        }
        // The cache key is the MD5 of the full URL (base directory plus fileUrl), so the same
        // relative path under a different base maps to a different file.
        String avatarDir = getAvatarDir();
        String fullUrl = avatarDir + fileUrl;
        String md5 = Md5Utils.md5Hex(fullUrl);
        // The suffix defaults to JPG and switches to GIF or PNG when FileTypes recognizes the full
        // URL; for example, a URL that isPng accepts becomes md5 plus pngSuffix.
        String suffix = ImageSaver.jpgSuffix;
        if (FileTypes.isGif(fullUrl)) {
            suffix = ImageSaver.gifSuffix;
        } else if (FileTypes.isPng(fullUrl)) {
            suffix = ImageSaver.pngSuffix;
        }
        String destPath = AvatarPaths.AVATAR_DIR + File.separator + md5 + suffix;

        File file = new File(destPath);
        // A cached file answers synchronously on the calling thread; a miss answers later, from
        // the download Observable.
        if (file.exists()) {
            callback.onSuccess(fileUrl, file.getPath());
        } else {
            Observable<String> observable = ImageSaver.downloadAsync(HttpGlobals.getContext(), fullUrl, AvatarPaths.AVATAR_DIR, md5, new CallbackWrapper(callback));
            observable.subscribe(new Observer<String>() {

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(String s) {
                    onSaved(s);
                }

                @Override
                public void onError(Throwable e) {
                    // Any download error reaches the caller as a plain onFailure, with no details.
                    callback.onFailure();
                }

                @Override
                public void onComplete() {

                }

                private void onSaved(String filePath) {
                    // The original relative fileUrl is handed back, not the full URL, so callers
                    // can match the result to what they asked for.
                    callback.onSuccess(fileUrl, filePath);
                }

            });
        }
    }

    private class CallbackWrapper implements ImageSaver.SaveCallback {

        AvatarCallback callback;

        public CallbackWrapper(AvatarCallback callback) {
            this.callback = callback;
        }

    }

    public void reportAvatar(String url) {
        AvatarApi.reportAvatar(url, new ResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                // Only success is shown to the user here; failures go only to ResultSubscriber's
                // default handling.
                ToastUtils.showResId(HttpGlobals.getContext(), R.string.game_avatar_report_success_tooltip);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * 获取剩余冻结时间(s)
     */
    public long getRemainingFrozenTime() {
        long result = 0;
        if (uploadTime > 0) {
            long timestamp = System.currentTimeMillis() / 1000;
            result = frozenTime - (timestamp - uploadTime);
        }
        return result >= 0 ? result : 0;
    }

    public long getAuditStatus() {
        return auditStatus;
    }

    /**
     * The settings prefix wins when it is set; otherwise AvatarUrls.baseUrl is the base that
     * loadAvatarFile prepends to relative file URLs.
     */
    public String getAvatarDir() {
        String domain = com.ixriza.sdk.avatar.common.AvatarSettings.getSettingsPrefix();
        if (StringUtils.isEmpty(domain)) {
            domain = AvatarUrls.baseUrl;
        }
        return domain;
    }

}
