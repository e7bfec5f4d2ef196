package com.ixriza.sdk.im.base.thread;

import android.os.Looper;
import android.os.SystemClock;

/**
 * <p> 创建给主线程执行任务的接口 </p>
 */
public class MainThread {
    private static volatile TaskHandler handler = null;

    private static TaskHandler getHandler() {
        if(handler == null) {
            synchronized (MainThread.class) {
                if(handler == null) {
                    handler = new TaskHandler(Looper.getMainLooper());
                }
            }
        }

        return handler;
    }

    /**
     * <p> 在主线程中执行任务并且等待其执行完毕 </p>
     *
     * @param runnable 执行内容
     */
    public static void runOnMain(Runnable runnable) {
        runOnMainBlocking(runnable, 0);
    }

    /**
     * <p> 在主线程中执行任务并且等待其执行完毕 </p>
     *
     * @param runnable  执行内容
     * @param delayMills 延迟执行
     */
    public static void runOnMainBlocking(Runnable runnable, int delayMills) {
        if(Looper.myLooper() == Looper.getMainLooper() && delayMills > 0) {
            SystemClock.sleep(delayMills);
            delayMills = 0;
        }
        if(!runNowIfOnMain(runnable, delayMills)) {
            BlockingTask blockingTask = new BlockingTask(runnable, delayMills);
            getHandler().enqueueBlocking(blockingTask);
            blockingTask.await();
        }
    }

    /**
     * <p> 提交到主线程执行任务，不等待其执行完毕 </p>
     *
     * @param runnable 执行内容
     * @param delayMills 延迟执行
     */
    public static void postOnMain(Runnable runnable,
                                  int delayMills) {
        if(!runNowIfOnMain(runnable, delayMills)) {
            PostedTask postedTask = new PostedTask(runnable, delayMills);
            getHandler().enqueuePosted(postedTask);
        }
    }

    /**
     * <p> 如果当前线程是主线程且无需延迟，则立即执行 </p>
     *
     * @param runnable 执行内容
     * @param delayMills 延迟执行
     *
     * @return {@code true} 已立即执行
     */
    private static boolean runNowIfOnMain(Runnable runnable, int delayMills) {
        if(Looper.myLooper() == Looper.getMainLooper()
                && delayMills <= 0) {
            runnable.run();
            return true;
        }
        return false;
    }
}
