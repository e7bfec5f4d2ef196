package com.ixriza.sdk.core.http.observer;

import com.google.gson.JsonElement;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Turns an SdkHttpResult into onSuccess with its data as text, or into onFailed.
 */
public abstract class SdkHttpResultObserver extends DisposableObserver<SdkHttpResult> {

    private final boolean showToast;

    public SdkHttpResultObserver() {
        this(true);
    }

    public SdkHttpResultObserver(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowToast() {
        return showToast;
    }

    @Override
    public void onNext(SdkHttpResult result) {
        if (result == null || !result.isSuccess()) {
            onFailed(result == null ? new Exception("empty result") : new ServerError(result.getRtnCode(), result.getRtnMsg()));
            return;
        }
        JsonElement data = result.getData();
        try {
            onSuccess(data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString());
        } catch (Exception e) {
            onFailed(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        handleNetworkUnavailableError(e);
        onFailed(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(String result) throws Exception;

    public void onFailed(Throwable e) {
        LogUtil.e("SdkHttpResultObserver", String.valueOf(e));
    }

    /** Subclasses may react to a failed request (e.g. show a toast); true when they did. */
    public boolean handleNetworkUnavailableError(Throwable e) {
        return false;
    }

    /** A server answer with a non-zero rtnCode; the message is the server's rtnMsg. */
    public static class ServerError extends Exception {
        private final String rtnCode;

        public ServerError(String rtnCode, String rtnMsg) {
            super(rtnMsg);
            this.rtnCode = rtnCode;
        }

        public String getRtnCode() {
            return rtnCode;
        }
    }
}
