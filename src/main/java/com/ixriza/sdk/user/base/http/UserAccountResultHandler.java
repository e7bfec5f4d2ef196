/*
 * Turns a successful HTTP response body into an account result for the SDK's reactive pipeline.
 * onSuccess parses the body, passes the account to AccountManager to update it, and gives the
 * returned account to the handleWithAccount hook. It then wraps that account in a Success result.
 * A body that fails to parse ends in an exception instead of a result.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.SdkHttpResultHandler;
import com.ixriza.sdk.core.http.model.HttpResult;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.account.AccountInfo;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserAccountResultHandler extends SdkHttpResultHandler<AccountInfo> {

	public UserAccountResultHandler(@NotNull Observable<SdkHttpResult> sdkHttpResultSource, boolean showToast) {
		super(sdkHttpResultSource, showToast);
	}

	@Override
	@NotNull
	public HttpResult.Success<AccountInfo> onSuccess(@NotNull String data) {
		AccountInfo serverData = AccountInfo.parseAccount(data);
		if (serverData == null) {
			// onSuccess declares no checked exceptions, so the exception is thrown unchecked
			throw sneakyThrow(new Exception(StringFog.decrypt("")));
		}
		AccountInfo accountInfo = updateAccount(serverData);
		handleWithAccount(accountInfo);
		return new HttpResult.Success<>(accountInfo, null, 2, null);
	}

	@Nullable
	public AccountInfo updateAccount(@NotNull AccountInfo data) {
		return AccountManager.getInstance().updateAccount(data);
	}

	/**
	 * Empty hook for subclasses; it receives whatever updateAccount returned, which may be null.
	 */
	public void handleWithAccount(@Nullable AccountInfo data) {

	}

	/**
	 * The unchecked cast to T lets the original Throwable leave unchanged; the method always
	 * throws, and its return type exists only so callers can write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
