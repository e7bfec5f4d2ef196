/*
 * Base for dialogs that share one style resource. onCreate applies the SDK locale to the host
 * activity, inflates the subclass's layout and dims what lies behind the dialog. Subclasses only
 * supply a layout id, and returning 0 leaves the content unset.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.ResourceIds;

public abstract class BaseDialog extends Dialog {

	protected Activity activity;

	public BaseDialog(Activity activity) {
		super(activity, ResourceIds.StyleRes.IxriZaDialogTheme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSdkManager.applyLocale(activity);
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// 0.5 dims the content behind the window halfway; the dim amount runs from 0 (no dimming)
		// to 1 (fully dark).
		setDimAmount(0.5f);
	}

	public void setDimAmount(float dimAmount) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.dimAmount = dimAmount;
		getWindow().setAttributes(layoutParams);
	}

	protected abstract int getLayoutId();

}
