/*
 * Measures the soft keyboard height in an Activity through an invisible popup that is zero pixels
 * wide and full height, whose window resizes with the input method. setHeightListener registers
 * layout and focus listeners and shows the popup. Each layout pass, or each focus move onto or off
 * an EditText, reports the first recorded visible-frame bottom minus the current one.
 * removeListener undoes those registrations and dismisses the popup, so calls should come in
 * pairs.
 */
package com.ixriza.sdk.user.base.keyboardmonitor;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public final class KeyboardMonitorWindow extends PopupWindow implements
		OnGlobalLayoutListener, OnGlobalFocusChangeListener {
	/**
	 * Held weakly so the popup does not keep the Activity alive, which is why every use checks for
	 * null.
	 */
	private final WeakReference<Activity> mActivity;
	private final View rootView;

	/**
	 * Visible-frame bottom from the first measurement; it is set once while still zero and serves
	 * as the keyboard-hidden baseline.
	 */
	private int heightMax;
	private HeightListener listener;

	public KeyboardMonitorWindow(Activity activity) {
		super(activity);
		mActivity = new WeakReference<>(activity);
		rootView = new View(activity);

		setContentView(rootView);
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(0);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Resize mode with INPUT_METHOD_NEEDED makes the popup window shrink when the keyboard
		// opens, and that shrinks the frame rootView reports.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setInputMethodMode(INPUT_METHOD_NEEDED);

	}

	private void notifyKeyboardHeightChanged(boolean isFocusChange) {
		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);
		// With a first bottom of 1920 and a later bottom of 1200, the reported height is 720; when
		// the keyboard closes it returns to 0.
		if (heightMax == 0 && rect.bottom > heightMax) {
			heightMax = rect.bottom;
		}
		int keyboardHeight = heightMax - rect.bottom;
		if (listener != null) {
			listener.onHeightChanged(keyboardHeight, isFocusChange);
		}
	}

	private void show() {
		if (!isShowing()) {
			Activity activity = mActivity.get();
			Window window = activity != null ? activity.getWindow() : null;
			final View parent = window != null ? window.getDecorView() : null;
			if (parent == null) {
				return;
			}
			// Posted to the decor view's queue so that showAtLocation runs later on the UI thread,
			// not inside the caller's current work.
			parent.post(new Runnable() {
				@Override
				public void run() {
					showAtLocation(parent, 0, 0, 0);
				}
			});
		}
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// Only focus changes that involve an EditText trigger a measurement, and those are flagged
		// as focus-driven.
		if (oldFocus instanceof EditText || newFocus instanceof EditText) {
			notifyKeyboardHeightChanged(true);
		}
	}

	public void removeListener() {
		listener = null;

		rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		Activity activity = mActivity.get();

		Window window = activity != null ? activity.getWindow() : null;
		View decorView = window != null ? window.getDecorView() : null;
		if (decorView != null) {
			ViewTreeObserver observer = decorView.getViewTreeObserver();
			if (observer != null) {
				observer.removeOnGlobalFocusChangeListener(this);
			}
		}

		dismiss();
	}

	public KeyboardMonitorWindow setHeightListener(HeightListener listener) {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		Activity activity = mActivity.get();
		Window window = activity != null ? activity.getWindow() : null;
		View decorView = window != null ? window.getDecorView() : null;
		if (decorView != null) {
			ViewTreeObserver observer = decorView.getViewTreeObserver();
			if (observer != null) {
				observer.addOnGlobalFocusChangeListener(this);
			}
		}

		this.listener = listener;

		show();

		return this;
	}

	@Override
	public void onGlobalLayout() {
		notifyKeyboardHeightChanged(false);
	}

	public interface HeightListener {
		void onHeightChanged(int height, boolean focusChanged);
	}
}
