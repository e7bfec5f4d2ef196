/*
 * Pairs a runnable with a delay and a finished flag so one thread can wait for another to run it:
 * runAndNotify runs the task, sets the flag and wakes waiters, all under this object's monitor,
 * while await blocks on that monitor until the flag is set.
 */
package com.ixriza.sdk.im.base.thread;

/**
 * <p> 阻塞线程用的任务 </p>
 */
class BlockingTask {
    private final int delay;
    private boolean finished = false;

    private Runnable task;

    BlockingTask(Runnable task, int delay) {
        this.task = task;
        this.delay = delay;
    }

    void await() {
        if(!finished) {
            synchronized (this) {
                boolean interrupted = false;
                // Waits until the task has run; an interrupt is kept and restored afterwards.
                while(!finished) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if(interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void runAndNotify() {
        synchronized (this) {
            // If run throws, finished stays false and waiters are not woken.
            task.run();
            finished = true;
            try {
                notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int getDelay() {
        return delay;
    }

    Runnable getTask() {
        return task;
    }
}
