package com.ixriza.im.sdk.emoticon.download;

import com.ixriza.im.sdk.emoticon.expression.event.Expression;
import com.ixriza.im.sdk.emoticon.expression.event.ExpressionEvents;
import com.ixriza.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Runs queued tasks one at a time. An id that is already pending or running is ignored until its
 * task finishes.
 */
public class EmoticonDownloadQueue {

    private Queue<Expression> pendingTasks;
    /**
     * Holds the ids of both pending and running tasks; each id is removed only in finishTask.
     */
    private List<String> loadingIds;

    private Expression currentTask;

    private EmoticonDownloadQueue() {
        pendingTasks = new LinkedList<>();
        loadingIds = new ArrayList<>();
    }

    private static class InstanceHolder {
        /**
         * The holder class defers creation until the first getInstance call.
         */
        private static EmoticonDownloadQueue INSTANCE = new EmoticonDownloadQueue();
    }

    public static EmoticonDownloadQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLoading(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        return loadingIds.contains(id);
    }

    public void enqueue(Expression task) {
        if (task != null) {
            String id = task.getId();
            if (!loadingIds.contains(id)) {
                // The listener is set and init() runs before queuing, so a package downloader
                // reports onPackageStart while it is still waiting.
                task.setListener(taskCallback);
                task.init();
                pendingTasks.offer(task);
                loadingIds.add(id);
                startNext();
            }
        }
    }

    private void startNext() {
        if (currentTask == null && pendingTasks.size() > 0) {
            // currentTask is set by the task's onStart callback
            pendingTasks.poll().start();
        }
    }

    private ExpressionEvents.Listener taskCallback = new ExpressionEvents.Listener() {
        @Override
        public void onStart(Expression expression) {
            currentTask = expression;
        }

        @Override
        public void onSuccess(Expression expression) {
            finishTask(expression);
        }

        @Override
        public void onFailure(Expression expression) {
            finishTask(expression);
        }
    };

    private void finishTask(Expression task) {
        if (task != null) {
            task.clearListener();
            loadingIds.remove(task.getId());
        }
        // Cleared even for a null task, so the next pending task can start.
        currentTask = null;
        startNext();
    }
}
