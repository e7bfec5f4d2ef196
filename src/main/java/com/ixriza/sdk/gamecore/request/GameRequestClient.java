/*
 * Singleton client that sends game requests to the installed IGameRequestServer and matches
 * responses back to callers by request id. request works on a small thread pool: it stores the
 * callback, starts a timeout timer, serializes the request to JSON, URL-encodes it and hands it to
 * the server. onReceiveResponse reverses the encoding on the pool, then on the main thread stops
 * the timer and calls onComplete. If no response arrives within the timeout, the timer removes the
 * callback and calls onTimeOut on the main thread; whichever path removes the callback first wins,
 * so a callback gets one of the two, not both.
 */
package com.ixriza.sdk.gamecore.request;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameRequestClient implements IGameRequestClient {

    private ThreadPoolExecutor mExecutorService;
    /**
     * Pending callbacks keyed by request id; an entry leaves on a response, on a timeout or
     * through cancelAll.
     */
    private Map<String, GameRequestCallback> mCallbackMap;
    /**
     * Timeout timers keyed by request id; the timer is disposed when the response for that id
     * arrives first.
     */
    private Map<String, Disposable> mDisposableMap;

    public static GameRequestClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static GameRequestClient instance = new GameRequestClient();
    }

    private GameRequestClient() {
        // Filled on the pool's threads and emptied on the main thread.
        mCallbackMap = new ConcurrentHashMap<>();
        mDisposableMap = new ConcurrentHashMap<>();
        // Three core threads, at most five, two-second keep-alive; with the unbounded queue, tasks
        // wait in the queue once the three core threads are busy.
        mExecutorService = new ThreadPoolExecutor(GameRequestConstants.CORE_POOL_SIZE,
                GameRequestConstants.MAXIMUM_POOL_SIZE,
                GameRequestConstants.KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also time out after KEEP_ALIVE seconds, so an idle client holds no threads.
        mExecutorService.allowCoreThreadTimeOut(true);
    }


    @Override
    public void onReceiveResponse(final String response) {
        // Null or empty input is ignored before any pool work starts.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // subscribeOn(io) keeps the blocking wait on the pool's Future off the main thread, and
        // observeOn delivers the parsed wrapper on the main thread.
        Observable.fromFuture(mExecutorService.submit(new Callable<GameDataWrapper>() {
            @Override
            public GameDataWrapper call() throws Exception {
                String resString = RequestUtil.decode(response);
                Gson gson = new Gson();
                // Malformed JSON makes the Callable throw; the error reaches the printStackTrace
                // consumer below, and the pending callback waits for its timeout.
                return gson.fromJson(resString, GameDataWrapper.class);
            }
        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameDataWrapper>() {
                    @Override
                    public void accept(GameDataWrapper gameWrapper) throws Exception {
                        onReceiveResponse(gameWrapper);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Responses without a request id are ignored; otherwise the timer is stopped first so no
     * timeout can fire once the response is handled.
     */
    private void onReceiveResponse(GameDataWrapper gameWrapper) {
        if (gameWrapper == null || TextUtils.isEmpty(gameWrapper.getRequestId())) {
            return;
        }
        String requestId = gameWrapper.getRequestId();
        stopTimer(requestId);
        GameRequestCallback callback = removeCallback(requestId);
        // An id with no pending callback (already timed out, cleared by cancelAll or never
        // registered) is discarded after its timer is stopped.
        if (callback != null) {
            callback.onComplete(gameWrapper.getParameter());
        }
    }

    @Override
    public void request(final GameRequest request) {
        // Requests are dropped without any callback when no server is installed or the request has
        // no id.
        final IGameRequestServer server = GameRequestProvider.getRequestServer();

        if (server == null) {
            return;
        }
        if (!RequestUtil.checkRequestValid(request)) {
            return;
        }
        // The whole send, including the server call, runs on a pool thread, so IGameRequestServer
        // implementations are called from that thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Callback and timer are registered before the server is called, so a quick reply
                // finds its callback stored.
                addCallback(request);
                startTimer(request);

                GameDataWrapper wrapper = GameDataWrapper.fromRequest(request);
                Gson gson = new Gson();
                String reqString = gson.toJson(wrapper);
                // The JSON is URL-encoded as UTF-8; onReceiveResponse expects the reply in the
                // same encoded form.
                reqString = RequestUtil.encode(reqString);
                server.onReceiveGameRequest(request.getMethod(), reqString);
            }
        });
    }

    /**
     * Only requests with a callback get a timer; after TIME_OUT (6000 ms) it removes its own map
     * entry and the callback on the main thread and calls onTimeOut.
     */
    private void startTimer(final GameRequest gameRequest) {
        if (!RequestUtil.checkRequestCallbackValid(gameRequest)) {
            return;
        }
        final String requestId = gameRequest.getId();
        Disposable d = Observable.timer(GameRequestConstants.TIME_OUT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mDisposableMap.remove(requestId);
                        GameRequestCallback callback = removeCallback(requestId);
                        if (callback != null) {
                            callback.onTimeOut();
                        }
                    }
                });
        mDisposableMap.put(requestId, d);
    }

    /**
     * Removes and disposes the timer for an id; an empty id, a missing timer or one that already
     * fired is a no-op.
     */
    private void stopTimer(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        Disposable d = mDisposableMap.remove(requestId);
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }


    /**
     * Requests without a callback are not tracked; a second request with a pending id replaces the
     * earlier callback, which then never fires.
     */
    private void addCallback(GameRequest request) {
        if (!RequestUtil.checkRequestCallbackValid(request)) {
            return;
        }
        mCallbackMap.put(request.getId(), request.getCallback());
    }

    private GameRequestCallback removeCallback(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        return mCallbackMap.remove(requestId);
    }

    @Override
    public void cancelAll() {
        // Only pending callbacks are dropped: running timers still fire but find no callback, and
        // requests still queued on the pool register theirs afterwards.
        mCallbackMap.clear();
    }
}
