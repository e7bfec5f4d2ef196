package com.ixriza.sdk.push.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One notification to show: the push message, its text, and a notification id of its own.
 */
public class PushData {

    private static final AtomicInteger nextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    private final PushMessage pushInfo;
    private final String title;
    private final int notifyId;

    public PushData(PushMessage pushInfo, String title) {
        this.pushInfo = pushInfo;
        this.title = title;
        this.notifyId = nextId.incrementAndGet();
    }

    public PushMessage getPushInfo() {
        return pushInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
