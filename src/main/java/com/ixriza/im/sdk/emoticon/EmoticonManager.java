/*
 * Manages emoticon packages for the chat SDK. A lazily created singleton owns one
 * EmoticonPackageStore, fetches the shop package list from the server, merges it into the store,
 * and announces changes, deletions and download progress on the default EventBus. Call init first:
 * it resets the load flags, reloads cached data and starts a fetch whose reply goes to
 * onRemotePackagesReceived whether it succeeds or fails. Downloads go through the shared
 * EmoticonDownloadQueue, and searches build an RxJava chain that runs on the IO scheduler and
 * delivers on the main thread.
 */
package com.ixriza.im.sdk.emoticon;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.emoticon.download.EmoticonDownloadQueue;
import com.ixriza.im.sdk.emoticon.download.EmoticonPackageDownloader;
import com.ixriza.im.sdk.emoticon.request.EmoticonRequests;
import com.ixriza.im.sdk.event.emoticon.EmoticonListRefreshEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDeleteEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadErrorEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadFailedEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadStartEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadedEvent;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageListWrapper;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包管理类：
 * 用于初始化转态，数据管理，请求显示控制等
 */
public class EmoticonManager {
    private static volatile EmoticonManager instance = null;

    /**
     * One listener instance is given to every downloader that downloadPackage queues, so all
     * packages report through the same callbacks and the same store.
     */
    private EmoticonPackageDownloader.PackageDownloadListener downloadListener = new EmoticonPackageDownloader.PackageDownloadListener() {
        @Override
        public void onPackageStart(EmoticonPackageInfo packageInfo) {
            EventBus.getDefault().post(new EmoticonPackageDownloadStartEvent(packageInfo));
        }

        @Override
        public void onPackageDone(EmoticonPackageInfo packageInfo) {
            EventBus.getDefault().post(new EmoticonPackageDownloadErrorEvent(packageInfo));
        }

        @Override
        public void onSuccess(Object... args) {
            EmoticonPackageInfo downloadedPackage = null;
            // The package must be the first argument; anything else leaves it null and the
            // callback does nothing.
            if (args != null && args.length > 0 && args[0] instanceof EmoticonPackageInfo) {
                downloadedPackage = (EmoticonPackageInfo) args[0];
            }

            if (downloadedPackage != null) {
                // The store is updated before the event is posted, so subscribers that read
                // getAllPackages already see the package.
                store.markDownloaded(downloadedPackage);
                EventBus.getDefault().post(new EmoticonPackageDownloadedEvent(downloadedPackage));
            }
        }

        @Override
        public void onFailure(Object... args) {
            EmoticonPackageInfo badPackage = null;
            if (args != null && args.length > 0 && args[0] instanceof EmoticonPackageInfo) {
                badPackage = (EmoticonPackageInfo) args[0];
            }
            if (badPackage != null) {
                EventBus.getDefault().post(new EmoticonPackageDownloadFailedEvent(badPackage));
                boolean isNetworkFailure = false;
                // The second argument is read as a network-failure flag. If it is missing or not a
                // Boolean, the cast throws, the exception is printed and the flag stays false, so
                // no toast is shown.
                try {
                    isNetworkFailure = (boolean) args[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isNetworkFailure) {
                    // The toast is posted through a main-looper Handler so it is shown on the UI
                    // thread, whichever thread delivered the failure.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {// 运行在主线程
                        @Override
                        public void run() {
                            ToastUtil.showCenterText(R.string.game_chat_emoticon_download_failure_tooltip);
                        }
                    });
                }
            }
        }
    };


    public static EmoticonManager getInstance() {
        if (instance == null) {
            synchronized (EmoticonManager.class) {
                if (instance == null) {
                    instance = new EmoticonManager();
                }
            }
        }
        return instance;
    }

    private EmoticonManager() {
    }

    private EmoticonPackageStore store = new EmoticonPackageStore();

    /**
     * 请求状态，避免重复请求
     */
    private boolean requesting;
    /**
     * 加载完毕标志位
     */
    private boolean loaded;

    /**
     * loaded is cleared before store.init so that, while cached packages are restored,
     * refreshDownloadedState sees isLoaded() as false and queues no re-downloads. requesting is
     * cleared so the fetch below is not dropped.
     */
    public void init() {
        loaded = false;
        requesting = false;
        store.init();
        fetchRemotePackages("autoupdate");
    }

    public EmoticonPackageStore getStore() {
        return store;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Drops the call while an earlier fetch is still waiting for its reply. Both callbacks end in
     * onRemotePackagesReceived, which clears requesting again.
     */
    public void fetchRemotePackages(String source){
        if (!requesting) {
            requesting = true;
            EmoticonRequests.fetchShopExpressions(source, new ImBaseSubscriber() {
                @Override
                public void onSuccess(String result) {
                    EmoticonPackageListWrapper wrapper = new Gson().fromJson(result, EmoticonPackageListWrapper.class);
                    onRemotePackagesReceived(wrapper.getExpressionList());
                }

                @Override
                public void onFailure(Throwable e) {
                    onRemotePackagesReceived(null);
                }
            });
        }
    }

    /**
     * 远程表情包加载回调
     */
    private void onRemotePackagesReceived(List<EmoticonPackageInfo> data) {
        // force is true only for the first reply after init, so that reply replaces the cached
        // list and later replies are merged into it. loaded is set before the merge so that a
        // forced replace can queue downloads for packages whose files are missing. Example: if the
        // first fetch fails, data is null and force is true, so the store keeps and re-saves its
        // cached list, returns true, and a refresh event is still posted.
        boolean force = !loaded;
        requesting = false;
        loaded = true;
        boolean changed = store.mergeRemotePackages(data, force);
        if (changed) {
            //表情包更新
            EventBus.getDefault().post(new EmoticonListRefreshEvent());
        }
    }

    /**
     * 根据表情包id和表情id搜索表情
     */
    public Observable<EmoticonInfo> searchEmoticons(final String packageId, final String expressionId) {
        // The local and shop lists are copied when this method is called, so packages added later
        // are not searched by the returned Observable.
        List<EmoticonPackageInfo> appPackages = new ArrayList<>();
        if (store.localPackages != null) {
            appPackages.addAll(store.localPackages);
        }
        if (store.remotePackages != null) {
            appPackages.addAll(store.remotePackages);
        }
        // Every package with a matching id is searched, so an id found in both lists can yield
        // matches from each. If nothing matches, the chain completes without emitting any items.
        return Observable.fromIterable(appPackages)
                .filter(new Predicate<EmoticonPackageInfo>() {
                    @Override
                    public boolean test(EmoticonPackageInfo appPackage)
                            throws Exception {
                        return appPackage != null && StringUtils.isEqual(appPackage.getId(),
                                packageId);
                    }
                })
                .flatMap(new Function<EmoticonPackageInfo, ObservableSource<EmoticonInfo>>() {
                    @Override
                    public ObservableSource<EmoticonInfo> apply(
                            EmoticonPackageInfo appPackage) throws Exception {
                        // A package with a null expression list makes fromIterable throw, which
                        // ends the stream through onError.
                        return Observable.fromIterable(appPackage.getExpressionList());
                    }
                })
                .filter(new Predicate<EmoticonInfo>() {
                    @Override
                    public boolean test(EmoticonInfo expression)
                            throws Exception {
                        return expression != null && StringUtils.isEqual(expression.getId(),
                                expressionId);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索表情的观察者简单封装
     */
    public static abstract class EmoticonObserver implements Observer {

        /**
         * Keeps the last emoticon received, so with several matches onEmoticonResult gets the
         * final one. Subclasses must still supply onSubscribe.
         */
        private EmoticonInfo emoticon;

        @Override
        public void onNext(Object value) {
            setEmoticon((EmoticonInfo) value);
        }

        @Override
        public void onComplete() {
            // Reports null when the search completed without any match.
            onEmoticonResult(emoticon);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are reported as a null result rather than rethrown.
            onEmoticonResult(null);
        }

        public void setEmoticon(EmoticonInfo emoticon) {
            this.emoticon = emoticon;
        }

        public abstract void onEmoticonResult(EmoticonInfo emoticon);
    }

    /**
     * 根据下标获取表情包
     */
    public EmoticonPackageInfo getPackageAt(int index) {
        // Indexes the sorted shop list, not getAllPackages. A negative or out-of-range index, or a
        // missing list, gives null.
        if (index >= 0
                && store.remotePackages != null
                && index < store.remotePackages.size()) {
            return store.remotePackages.get(index);
        } else {
            return null;
        }
    }

    /**
     * 删除表情包
     */
    public void deletePackage(EmoticonPackageInfo packageInfo) {
        // Local state changes at once without waiting for the server, and the delete reply is
        // ignored. The list is saved last so the cleared flag reaches the cache when this object
        // is held in remotePackages.
        if (packageInfo != null) {
            packageInfo.setDownloaded(false);
            packageInfo.setState(EmoticonPackageInfo.DownloadState.UnDownload);
            EmoticonRequests.deleteExpression(packageInfo.getId(), new ImBaseSubscriber() {
                @Override
                public void onSuccess(String result) {

                }
            });
            store.removeDownloaded(packageInfo);
            EventBus.getDefault().post(new EmoticonPackageDeleteEvent(packageInfo));
            store.saveRemotePackages();
        }
    }

    /**
     * 开始下载表情
     */
    public void downloadPackage(EmoticonPackageInfo packageInfo, String source, boolean silent) {
        // Local packages are skipped. The downloaded flag is set before any file arrives, so the
        // saved list marks the package as wanted, and refreshDownloadedState queues it again on a
        // later load if its files are still missing.
        if (packageInfo != null
                && !packageInfo.isLocal() ) {
            if(!packageInfo.isDownloaded()){
                packageInfo.setDownloaded(true);
            }
            // The download is reported to the server on every call, even when the package is
            // already queued.
            EmoticonRequests.reportDownload(packageInfo.getId(), source, new ImBaseSubscriber() {
                @Override
                public void onSuccess(String s) {

                }
            });

            EmoticonDownloadQueue queue = EmoticonDownloadQueue.getInstance();
            // The queue is checked by package id, so a repeated call for a package that is still
            // loading adds no second downloader and skips the save.
            if (!queue.isLoading(packageInfo.getId())) {
                EmoticonPackageDownloader loader = new EmoticonPackageDownloader(packageInfo);
                loader.setSilent(silent);
                loader.setListener(downloadListener);
                queue.enqueue(loader);
                store.saveRemotePackages();
            }
        }
    }
}
