/*
 * Checks that MainThread.runOnMainBlocking, called from a worker thread with a 100 ms delay, runs
 * its task on the main looper's thread and returns only after that. The test thread moves the
 * paused Robolectric main looper forward in 50 ms steps until the worker reports that it returned.
 */
package com.ixriza.sdk.im.base.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainThreadTest {

    @Test
    public void aDelayedBlockingTaskRunsOnMainAndReleasesTheWaitingThread() throws Exception {
        final List<String> ran = new ArrayList<>();
        final AtomicBoolean returned = new AtomicBoolean();
        Thread worker = new Thread(() -> {
            MainThread.runOnMainBlocking(() -> ran.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "other"), 100);
            returned.set(true);
        });
        worker.start();
        for (int i = 0; i < 200 && !returned.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The bounded join keeps a stuck worker from hanging the test; the asserts then fail
        // instead.
        worker.join(2000);
        assertEquals("[main]", ran.toString());
        assertEquals(true, returned.get());
    }
}
