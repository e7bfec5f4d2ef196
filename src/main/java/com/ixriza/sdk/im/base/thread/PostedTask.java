/*
 * Wraps a runnable and its delay for main-thread work nobody waits on; execute runs it under the
 * object's own lock and skips a null task.
 */
package com.ixriza.sdk.im.base.thread;

/**
 * <p> 发送给异步执行的任务 </p>
 */
class PostedTask {
    private final int delay;
    private Runnable task;

    PostedTask(Runnable task, int delay) {
        this.task = task;
        this.delay = delay;
    }

    public void execute() {
        synchronized (this) {
            if(task != null) {
                task.run();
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
