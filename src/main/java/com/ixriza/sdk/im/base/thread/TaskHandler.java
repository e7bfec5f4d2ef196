/*
 * Runs blocking and posted tasks on the looper it was built with. Zero-delay tasks are added to
 * one of two queues and a message of the matching kind is sent; handleMessage drains that whole
 * queue, so one message may run several tasks and later messages find the queue empty. Delayed
 * tasks skip the queues and go straight to postDelayed.
 */
package com.ixriza.sdk.im.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * <p> 任务处理器 </p>
 */
class TaskHandler extends Handler {
    private static final int HANDLE_BLOCKING = 1;
    private static final int HANDLE_POSTED = 2;

    private final Queue<BlockingTask> blockingQueue = new LinkedList<>();
    private final Queue<PostedTask> postedQueue = new LinkedList<>();

    TaskHandler(Looper looper) {
        super(looper);
    }

    void enqueueBlocking(BlockingTask blockingTask) {
        if(blockingTask != null) {
            synchronized (blockingQueue) {
                if(blockingTask.getDelay() <= 0) {
                    blockingQueue.offer(blockingTask);
                    sendMessage(obtainMessage(HANDLE_BLOCKING));
                } else {
                    // Delayed blocking tasks are posted as runAndNotify so the waiting caller is
                    // still woken.
                    postDelayed(blockingTask::runAndNotify, blockingTask.getDelay());
                }
            }
        }
    }

    void enqueuePosted(PostedTask postedTask) {
        if(postedTask != null) {
            synchronized (postedQueue) {
                if(postedTask.getDelay() <= 0) {
                    postedQueue.offer(postedTask);
                    sendMessage(obtainMessage(HANDLE_POSTED));
                } else {
                    // Posts the raw runnable, so execute's null check and lock are not applied.
                    postDelayed(postedTask.getTask(), postedTask.getDelay());
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == HANDLE_BLOCKING) {
            BlockingTask currentTask;
            while(true) {
                synchronized (blockingQueue) {
                    // The lock is held only for the poll, so enqueuing threads are not blocked
                    // while a task runs.
                    currentTask = blockingQueue.poll();
                }
                if(currentTask == null) {
                    return;
                }
                currentTask.runAndNotify();
            }
        } else if(msg.what == HANDLE_POSTED) {
            PostedTask currentTask;
            while(true) {
                synchronized (postedQueue) {
                    currentTask = postedQueue.poll();
                }
                if(currentTask == null) {
                    return;
                }
                currentTask.execute();
            }
        }
        // Reached only for other message kinds, since both branches return from inside their
        // loops.
        super.handleMessage(msg);
    }
}
