/*
 * Holds the one shared executor on which the identifier classes queue their background work.
 */
package com.ixriza.sdk.identifier;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class IdExecutor {
    private static final ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    static {
        // With zero core threads and an unbounded queue, the pool never grows past one worker.
        // Later tasks wait in the queue and run one after another in submission order, and the
        // worker exits after 30 idle seconds. GoogleAdIdCache, GlobalSdidProvider and
        // IxriZaIdentifier rely on that ordering.
        executor = new ThreadPoolExecutor(
                0,
                Math.max(Runtime.getRuntime().availableProcessors(), 4),
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger threadNumber = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        final Thread thread = new Thread(r);
                        // Threads are numbered from 1 in creation order, for example
                        // IxriZaIdentifier-thread-1.
                        thread.setName("IxriZaIdentifier-thread-" + threadNumber.getAndIncrement());
                        return thread;
                    }
                });
    }
}
