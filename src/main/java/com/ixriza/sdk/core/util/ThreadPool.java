/*
 * Creates executors whose threads are daemons with numbered names: one shared cached pool for IO
 * work, and a new single-thread executor on each call.
 */
package com.ixriza.sdk.core.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    /**
     * A cached pool starts threads as tasks need them and reuses idle ones, with no upper bound.
     */
    private static final ExecutorService io = Executors.newCachedThreadPool(named("IxriZaIO"));

    public static Executor newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    public static Executor ioScheduler() {
        return io;
    }

    private static ThreadFactory named(final String name) {
        // Each factory has its own counter, so threads are named e.g. IxriZaIO-1, IxriZaIO-2, and
        // every single-thread executor starts again at -1.
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
