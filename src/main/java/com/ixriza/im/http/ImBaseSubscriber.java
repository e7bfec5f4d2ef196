/*
 * Base result subscriber for IM requests that adds toasts. Server errors show the server's message
 * text, and connection or timeout failures show fixed strings when the options enable toasts.
 */
package com.ixriza.im.http;

import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.http.observer.ResultSubscriber;

import java.net.SocketTimeoutException;

public abstract class ImBaseSubscriber extends ResultSubscriber {

    @Override
    protected void showErrorMessage(String code, String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public boolean shouldReportConnectError() {
        if (getOptions() != null && getOptions().isShowToast()) {
            ToastUtil.showText(R.string.game_no_internet_connection_message);
        }
        // Only adds the toast; the decision to report the error is still the parent's.
        return super.shouldReportConnectError();
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        if (getOptions().isShowToast() && e instanceof SocketTimeoutException) {
            ToastUtil.showText(R.string.game_server_error_tooltip);
        }
    }
}
