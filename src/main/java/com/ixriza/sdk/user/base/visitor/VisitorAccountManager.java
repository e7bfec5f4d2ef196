/*
 * Registers and logs in guest accounts and binds an email to a guest, each through a user-API
 * request built from device identifiers. registerVisitor and loginVisitor send with
 * subscribeWithRetry. Their callback's showErrorToast override reports the event and passes the
 * AccountInfo to every registered VisitorListener. bindEmail uses a plain subscribe and drives a
 * SendButton and a Dialog instead. Both flows share the listener list held by the single instance
 * from getInstance.
 */
package com.ixriza.sdk.user.base.visitor;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.device.DeviceInfo;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.utils.SignUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.BaseAccountActions;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.http.AccountCallback;
import com.ixriza.sdk.user.base.http.RequestBuilder;
import com.ixriza.sdk.user.base.http.UserApiFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VisitorAccountManager extends BaseAccountActions {

	private VisitorAccountManager() {
		super();
	}

	/**
	 * The holder class is initialized on the first call, so the instance is created lazily and
	 * once, under the JVM's class-initialization locking.
	 */
	public static VisitorAccountManager getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static VisitorAccountManager instance = new VisitorAccountManager();
	}

	/**
	 * Stays null until the first addListener, which is why both notify loops check for null.
	 * Listeners are never removed, and a listener added twice is notified twice.
	 */
	private ArrayList<VisitorListener> listeners;

	public void addListener(VisitorListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	public interface VisitorListener {
		void onAccountReady(AccountInfo accountInfo);
	}

	/**
	 * Sends the device id together with the original id from DataReporter and the auth ids from
	 * DeviceIdentity and DeviceInfo.
	 */
	public void registerVisitor(final String deviceId) {
		Map<String, Object> reg = new HashMap<>();
		reg.put("deviceid", deviceId);
		reg.put("originalid", DataReporter.getInstance().getOriginalId());
		reg.put("authid", DeviceIdentity.getInstance().getAuthId());

		reg.put("ndid", DeviceInfo.getInstance().getDeviceId(SdkContext.getContext()));
		reg.put("naid", DeviceInfo.getInstance().getAuthId(SdkContext.getContext()));

		Observable<HttpResponse> observable = UserApiFactory.getUserApi().visitorReg(RequestBuilder.createBody(reg));
		RetryConfig config = new RetryConfig(true);
		AccountCallback callback = new AccountCallback(new Switch(false)) {
			@Override
			protected void showErrorToast(AccountInfo accountInfo) {
				// Marks the guest as reported, then reports registration and login. This flow
				// reports login with the device id, while loginVisitor reports it with the user
				// id.
				Logger.debug("游客注册成功");
				// 标记已上报
				UserCache.getInstance().setReportGuest(true);

				// 上报自动注册
				reportRegister();

				// 上报游客登录
				reportLogin(deviceId);

				if (listeners != null) {
					for (VisitorListener listener : listeners) {
						listener.onAccountReady(accountInfo);
					}
				}
			}
		};
		RequestExecutor.getInstance().subscribeWithRetry(observable, config, callback);
	}

	/**
	 * Sends the same identifiers as registerVisitor, plus the stored user id.
	 */
	public void loginVisitor(final String userId, final String deviceId) {
		Map<String, Object> data = new HashMap<>();
		data.put("deviceid", deviceId);
		data.put("userid", userId);
		data.put("authid", DeviceIdentity.getInstance().getAuthId());
		data.put("originalid", DataReporter.getInstance().getOriginalId());
		data.put("ndid", DeviceInfo.getInstance().getDeviceId(SdkContext.getContext()));
		data.put("naid", DeviceInfo.getInstance().getAuthId(SdkContext.getContext()));

		Observable<HttpResponse> observable = UserApiFactory.getUserApi()
				.visitorLogin(RequestBuilder.createBody(data));
		RetryConfig config = new RetryConfig(true);
		AccountCallback callback = new AccountCallback(new Switch(false)) {
			@Override
			protected void showErrorToast(AccountInfo accountInfo) {
				Logger.debug("游客登录成功");

				// 上报游客登录
				reportLogin(userId);

				if (listeners != null) {
					for (VisitorListener listener : listeners) {
						listener.onAccountReady(accountInfo);
					}
				}
			}
		};
		RequestExecutor.getInstance().subscribeWithRetry(observable, config, callback);
	}

	/**
	 * btn must not be null, because onStart and onFinish call it; dialog may be null. The password
	 * goes through SignUtils.sign before it enters the body.
	 */
	public void bindEmail(final Activity context, String userId, String email, String pwd, final SendButton btn,
			final Dialog dialog) {
		try {
			String pwdObj = SignUtils.sign(pwd);
			String spToken = SecurityPwdManager.getInstance().getSpToken();
			String serverId = SecurityPwdManager.getInstance().getServerId();
			String vipId = SecurityPwdManager.getInstance().getVipId();

			Map<String, Object> data = new HashMap<>();
			data.put("userid", userId);
			data.put("name", email);
			data.put("authid", DeviceIdentity.getInstance().getAuthId());
			data.put("password", pwdObj);

			// The security-password token is sent only while it is active. serverid and paylevel
			// are always put, even when null.
			if (SecurityPwdManager.getInstance().isSafePassActive()) {
				data.put("sptoken", spToken);
			}
			data.put("serverid", serverId);
			data.put("paylevel", vipId);

			Observable<HttpResponse> observable = UserApiFactory.getUserApi().visitorBind(
					RequestBuilder.createBody(data));
			AccountCallback callback = new AccountCallback() {
				@Override
				protected void showErrorToast(AccountInfo accountInfo) {
					// 游客绑定Email成功
					Logger.debug("游客绑定Email成功");
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					btn.startLoading();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					btn.stopLoading();
				}
			};
			RequestExecutor.getInstance().subscribe(observable, callback);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showResId(context, SdkResources.Strings.sdk_failed_to_retrieve_data_tooltip);
		}
	}
}
