/*
 * Retry options read by RequestExecutor.subscribeAll and RetryFunction: retry is off unless
 * enabled in the constructor, timeout is the base retry delay in milliseconds, and maxRetries
 * stays 2 because nothing changes it.
 */
package com.ixriza.sdk.http.option;

public class RetryConfig {

    private boolean retryEnabled = false;

    private int timeout = 3000;

    private int maxRetries = 2;

    public RetryConfig(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
