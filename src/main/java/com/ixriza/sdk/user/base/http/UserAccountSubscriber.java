/*
 * Base observer for account API calls. onSuccess gets an AccountInfo from the raw response through
 * the overridable onGetServerReturnedAccount and merges it into AccountManager. It then passes the
 * merged account to the subclass's onParseAccountSuccess. A null parse result throws instead, and
 * a missing network adds a short toast when toasts are on.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.account.AccountInfo;

public abstract class UserAccountSubscriber extends SdkHttpResultObserver {

    @Override
    public boolean handleNetworkUnavailableError(Throwable e) {
        if (isShowToast()) {
            // The toast comes on top of the parent's handling, and the method returns the parent's
            // result unchanged.
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_no_response));
        }
        return super.handleNetworkUnavailableError(e);
    }

    @Override
    public void onSuccess(String response) throws Exception {
        final AccountInfo serverAccount = onGetServerReturnedAccount(response);

        if (serverAccount == null) {
            // Throwing here skips both the AccountManager update and onParseAccountSuccess, so
            // subclasses never see a null account.
            throw new Exception(StringFog.decrypt(""));
        } else {
            AccountInfo accountInfo = AccountManager.getInstance().updateAccount(serverAccount);
            onParseAccountSuccess(accountInfo);
        }
    }

    public abstract void onParseAccountSuccess(AccountInfo accountInfo);

    //Getting the AccountInfo object here, you may parse it differently from other account information API responses.
    public AccountInfo onGetServerReturnedAccount(String response){
        return AccountInfo.parseAccount(response);
    }

    public UserAccountSubscriber() {
    }

    public UserAccountSubscriber(boolean showToast) {
        super(showToast);
    }
}
