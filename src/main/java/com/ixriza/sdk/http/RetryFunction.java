/*
 * Retry policy used with retryWhen in RequestExecutor.subscribeAll. Each upstream error is paired
 * with an attempt number from 1 to maxRetries + 1. Connection and timeout errors are answered with
 * a timer that resubscribes the request, while any other error ends the stream. Delays grow
 * linearly with the attempt number.
 */
package com.ixriza.sdk.http;

import com.ixriza.sdk.http.option.RetryConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryFunction implements Function<Observable<? extends Throwable>, Observable<?>> {

    /**
     * These defaults are always overwritten by the constructor from RetryConfig.
     */
    private int maxRetries = 2;
    /**
     * Base delay in milliseconds, taken from RetryConfig.getTimeout.
     */
    private long retryDelay = 3000l;

    @Override
    public Observable<?> apply(Observable<? extends Throwable> inputObservable) throws Exception {
        return buildRetryHandler(inputObservable);
    }

    /**
     * config must be non-null because its getters are called directly.
     */
    public RetryFunction(RetryConfig config) {
        maxRetries = config.getMaxRetries();
        retryDelay = config.getTimeout();
    }

    public Observable<?> buildRetryHandler(Observable<? extends Throwable> inputObservable) throws Exception {

        // zipWith pairs the n-th error with the n-th number, so with maxRetries = 2 the errors get
        // attempts 1, 2 and 3. With the default delay the first two wait 3000 and 6000 ms, and the
        // third fails the check below (3 < 3 is false) and is rethrown.
        return inputObservable.zipWith(
                Observable.range(1, maxRetries + 1),
                new BiFunction<Throwable, Integer, RetryAttempt>() {
                    @Override
                    public RetryAttempt apply(Throwable throwable, Integer integer) throws Exception {
                        return new RetryAttempt(throwable, integer);
                    }
                }
        )
                .flatMap(new Function<RetryAttempt, ObservableSource<?>>(){
                    @Override
                    public ObservableSource<?> apply(RetryAttempt attempt) throws Exception {
                        // Only connection and timeout errors are retried, each time waiting attempt * retryDelay
                        if ((attempt.error instanceof ConnectException || attempt.error instanceof SocketTimeoutException || attempt.error instanceof TimeoutException)
                                && attempt.attempt < maxRetries + 1) {
                            // A timer makes retryWhen resubscribe when it emits, whereas the
                            // Observable.error below makes retryWhen terminate with that error.
                            return Observable.timer(retryDelay + (attempt.attempt - 1) * retryDelay, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(attempt.error);
                    }
                });

    }

    /**
     * Pairs an error with its 1-based attempt number for the flatMap step.
     */
    private class RetryAttempt {
        private int attempt;
        private Throwable error;

        public RetryAttempt(Throwable error, int attempt) {
            this.attempt = attempt;
            this.error = error;
        }
    }
}
