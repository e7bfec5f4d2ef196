/*
 * Downloads every emoticon of a package in parallel and reports the package's overall outcome.
 * start finishes at once when the list is empty or every file already exists. Otherwise it submits
 * one task per emoticon to a fixed pool. Each task runs a synchronous EmoticonImageDownloader
 * whose result returns through taskListener. Counters are updated under lock. After each task, the
 * parent listener gets onPackageDone, and once all tasks have finished the package is marked
 * Downloaded or reset to UnDownload. The state moves from UnDownload to InQueue in the
 * constructor, then to Downloading in start.
 */
package com.ixriza.im.sdk.emoticon.download;

import com.ixriza.im.sdk.emoticon.expression.event.Expression;
import com.ixriza.im.sdk.emoticon.expression.event.ExpressionEvents;
import com.ixriza.im.sdk.emoticon.helper.EmoticonFileChecker;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.sdk.im.base.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmoticonPackageDownloader extends Expression {

    private EmoticonPackageInfo packageInfo;
    /**
     * Guards the three counters, because task results arrive on several pool threads at once.
     */
    private final Object lock = new Object();

    /**
     * downloadedCount counts only successes, and finishedCount counts successes and failures.
     * totalCount is set in start.
     */
    private int downloadedCount = 0;
    private int totalCount = 0;
    private int finishedCount = 0;

    /**
     * Passed only with the final dispatch in checkFinished.
     */
    private boolean silent = false;

    private ExpressionEvents.Listener taskListener = new ExpressionEvents.Listener() {
        @Override
        public void onStart(Expression expression) {
        }

        @Override
        public void onSuccess(Expression expression) {
            synchronized (lock) {
                // Incremented before onTaskFinished, so the stored download count and the
                // completion check include this success.
                downloadedCount++;
                onTaskFinished(expression);
            }
        }

        @Override
        public void onFailure(Expression expression) {
            synchronized (lock) {
                onTaskFinished(expression);
            }
        }
    };

    private static int maxThreadCount = 4;

    public EmoticonPackageDownloader(EmoticonPackageInfo packageInfo) {
        super(packageInfo.getId());
        this.packageInfo = packageInfo;
        // Only an UnDownload package is moved to InQueue; any other state is kept.
        if (this.packageInfo.getState() == EmoticonPackageInfo.DownloadState.UnDownload) {
            this.packageInfo.setState(EmoticonPackageInfo.DownloadState.InQueue);
        }
    }

    public void setListener(PackageDownloadListener listener) {
        // The listener is kept as the parent, and its package callbacks run only when the parent
        // is a PackageDownloadListener.
        super.setParent(listener);
    }

    public void setSilent(boolean value) {
        silent = value;
    }

    @Override
    public void init() {
        super.init();
        if (parent != null && parent instanceof PackageDownloadListener) {
            ((PackageDownloadListener) parent).onPackageStart(packageInfo);
        }
    }

    @Override
    public void start() {
        super.start();
        packageInfo.setState(EmoticonPackageInfo.DownloadState.Downloading);
        List<EmoticonInfo> emoticonInfos = packageInfo.getExpressionList();
        if (emoticonInfos != null && emoticonInfos.size() > 0) {
            Logger.debug("EmoticonPackageStart,id:" + packageInfo.getId());
            totalCount = emoticonInfos.size();
            // Runs after totalCount is set. Here success is dispatched without the silent flag.
            if (EmoticonFileChecker.isPackageDownloaded(packageInfo)) {
                packageInfo.setState(EmoticonPackageInfo.DownloadState.Downloaded);
                dispatchSuccess(packageInfo);
            } else {
                // Example: 3 emoticons give a 3-thread pool, while 10 give 4 threads with 6 tasks
                // waiting in the queue.
                ExecutorService executorService = Executors.newFixedThreadPool(totalCount <= maxThreadCount ? totalCount : maxThreadCount);
                for (EmoticonInfo info : emoticonInfos) {
                    executorService.execute(new EmoticonDownloadTask(info));
                }
                // Queued tasks still run; the pool's threads end once they are done.
                executorService.shutdown();
            }
        } else {
            packageInfo.setState(EmoticonPackageInfo.DownloadState.Downloaded);
            // A null or empty list counts as downloaded, and success is dispatched without the
            // package.
            dispatchSuccess();
        }
    }

    private void checkFinished() {
        // Example: with a total of 5 and 4 successes, the fifth finish makes 4 < 5, so the package
        // is reset to UnDownload and failure is dispatched. A single failed image fails the whole
        // package.
        if (finishedCount >= totalCount) {
            if (downloadedCount < totalCount) {
                packageInfo.setState(EmoticonPackageInfo.DownloadState.UnDownload);
                dispatchFailure(packageInfo, silent);
            } else {
                packageInfo.setState(EmoticonPackageInfo.DownloadState.Downloaded);
                dispatchSuccess(packageInfo, silent);
            }
            Logger.error("EmoticonPackageFinish,id:" + packageInfo.getId());

        }
    }

    /**
     * Called with lock held on a pool thread, so onPackageDone runs on that thread.
     */
    private void onTaskFinished(Expression expression) {
        finishedCount++;
        packageInfo.setDownloadCount(downloadedCount);
        if (parent != null && parent instanceof PackageDownloadListener) {
            ((PackageDownloadListener) parent).onPackageDone(packageInfo);
        }
        checkFinished();
        expression.clearListener();
    }

    private class EmoticonDownloadTask implements Runnable {

        private EmoticonInfo info;

        private EmoticonDownloadTask(EmoticonInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            EmoticonImageDownloader downloader = new EmoticonImageDownloader(info);
            downloader.setListener(taskListener);
            // Each task already runs on a pool thread, so the blocking load holds that thread
            // until the image is saved or fails. This keeps concurrent downloads within the pool
            // size.
            downloader.setSynchronous(true);
            downloader.start();
        }
    }

    public interface PackageDownloadListener extends DownloadCallback {

        void onPackageStart(EmoticonPackageInfo packageInfo);

        void onPackageDone(EmoticonPackageInfo packageInfo);
    }
}
