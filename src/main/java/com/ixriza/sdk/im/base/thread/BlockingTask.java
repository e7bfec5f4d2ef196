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
                if(!finished) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void runAndNotify() {
        synchronized (this) {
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
