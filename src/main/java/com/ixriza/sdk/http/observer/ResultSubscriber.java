/*
 * Turns an RxJava stream of HttpResponse into business callbacks. A successful response has its
 * rspdata URL-decoded as UTF-8 and handed to onSuccess. A failed response, a decoding failure or a
 * stream error becomes a Throwable routed through handleError. handleError logs it, shows a toast
 * for an ApiException when the Switch options are enabled, and asks shouldReportError or
 * shouldReportConnectError whether to forward it to onFailure. onFinish runs after onError and
 * onComplete but not after onResponse.
 */
package com.ixriza.sdk.http.observer;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.toast.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.URLDecoder;

public abstract class ResultSubscriber extends DisposableObserver<HttpResponse> {

    private Switch options;

    public ResultSubscriber() {
        // The default constructor enables the Switch, so server error messages are toasted unless
        // a subclass or setOptions turns them off.
        options = new Switch(true);
    }

    public ResultSubscriber(Switch options) {
        this.options = options;
    }

    @Override
    public void onNext(HttpResponse response) {
        onResponse(response);
    }

    @Override
    public final void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }

        dispatchError(e);
        onFinish();
    }

    public final void onResponse(HttpResponse response) {
        if (response.isSuccess()) {
            try {
                Object data = response.getRspdata();
                // A null rspdata becomes an empty string and reaches onSuccess without decoding.
                String dataStr = data == null ? "" : String.valueOf(data);
                if (!TextUtils.isEmpty(dataStr)) {
                    dataStr = URLDecoder.decode(dataStr, "UTF-8");
                }

                onSuccess(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
                // A decoding failure is reported as an ApiException with code "LocalError", so it
                // gets the same toast and reporting path as a server error.
                dispatchError(new ApiException("LocalError", "rspdata decryption failure"));
            }

        } else {
            dispatchError(new ApiException(response.getRtncode(), response.getRtnmsg()));
        }
    }

    private void dispatchError(Throwable e) {
        handleError(e);
    }

    public abstract void onSuccess(String responseData);

    public void onFailure(Throwable throwable) {

    }

    public void onFinish() {

    }

    @Override
    public final void onComplete() {
        onFinish();
    }

    public class ApiException extends Throwable {
        String code;

        ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handleError(Throwable throwable) {
        if (throwable == null) {
            // A null error skips logging, the toast and the report checks, and reaches onFailure
            // directly.
            onFailure(null);
        } else {
            Log.e("HttpResultSubscriber", throwable.toString());
            boolean shouldCallback = true;
            // Only ConnectException and ApiException consult a report hook; any other Throwable
            // always reaches onFailure.
            if (throwable instanceof ConnectException) {
                shouldCallback = shouldReportConnectError();
            } else if (throwable instanceof ApiException) {
                ApiException error = (ApiException) throwable;
                showErrorToast(error);
                shouldCallback = shouldReportError(error.code);
            }
            if (shouldCallback) {
                onFailure(throwable);
            }
        }
    }

    /**
     * 是否需要将服务器返回的错误通知给业务层
     */
    public boolean shouldReportError(String code) {
        return true;
    }

    /**
     * 是否需要将本地连接错误通知给业务层
     */
    public boolean shouldReportConnectError() {
        return true;
    }

    private void showErrorToast(ApiException error) {
        if (options != null && options.isEnabled()) {
            if (!TextUtils.isEmpty(error.getMessage())) {
                showErrorMessage(error.code, error.getMessage());
            }
        }
    }

    /**
     * 显示错误信息, 可以在子类里面重写, 自定义错误提示显示
     */
    protected void showErrorMessage(String errorCode, String message) {
        ToastUtils.showMessage(message);
    }

    public Switch getOptions() {
        return options;
    }

    public void setOptions(Switch options) {
        this.options = options;
    }

    public void setSwitch(Switch options) {
        setOptions(options);
    }
}
