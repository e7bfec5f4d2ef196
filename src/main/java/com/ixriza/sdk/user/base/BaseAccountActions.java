/*
 * Shared steps for account flows: reporting register and login through DataReporter, announcing a
 * login, and restarting the game.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.SdkInitializer;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.event.FlagEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAccountActions {

	protected void reportRegister() {
		DataReporter.reportRegister();
	}

	protected void reportLogin(String userId) {
		DataReporter.reportLogin(userId);
	}

	protected void onLoginSuccess(AccountInfo account){
		// The game callbacks in notifyLoginSuccess run before the login is reported.
		BaseLoginManager.notifyLoginSuccess(account);
		reportLogin(account.getUserId());
	}

	protected void reload(boolean isLogin) {
		ReloadListener listener = CallbackRegistry.getInstance().getReloadListener();
		// Does nothing without a registered ReloadListener; otherwise the SDK is released and a
		// FlagEvent posted before the listener restarts.
		if (listener != null) {
			SdkInitializer.releaseSdk();
			EventBus.getDefault().post(new FlagEvent(isLogin));
			listener.onReload();
		}
	}
}
