/*
 * Shows custom-styled toasts through one shared Toast, inflating a fresh layout on each call and
 * applying background, text color and gravity. The string-id helpers resolve text from the SDK
 * activity, while the toast view is inflated from the SDK context. showMessage either shows the
 * text at once or, when the app-ready check passes, keeps it in pendingMessage for
 * showPendingMessage to retry.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.utils.StringUtils;

/**
 * Toast 工具类
 *
 */
public class ToastUtil {
    private static Toast toast;
    /**
     * Holds at most one deferred message; a newer showMessage overwrites it, and it is cleared
     * once shown.
     */
    private static String pendingMessage;

    /**
     * 中间居中
     *
     * @param msgId 提示字符串ID
     */
    public static void showCenterText(int msgId) {
        String msg = GameSdkManager.activity.getString(msgId);
        showToastWithStyle(msg, R.drawable.ixriza_im_tip_little_bg, R.color.ixriza_white, Gravity.CENTER);
    }

    /**
     * 显示提示，垂直居中、横向铺满。
     *
     * @param msgId 提示字符串ID
     */
    public static void showText(int msgId) {
        String msg = GameSdkManager.activity.getString(msgId);
        showMessage(msg);
    }

    /**
     * 显示提示，垂直居中、横向铺满。若 UiUtils.isAppReady 返回 true，则暂存该提示，
     * 由 showPendingMessage 再次尝试显示。
     *
     * @param msg 提示字符串
     */
    public static void showMessage(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            // Set before the check so it survives when the toast is skipped; an empty or null
            // message leaves any earlier pending text untouched.
            pendingMessage = msg;
            if (!UiUtils.isAppReady(GameSdkManager.activity)) {
                showToastWithStyle(msg, R.drawable.ixriza_im_tip_dialog_bg,
                        R.color.ixriza_chat_text_light, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
                pendingMessage = null;
            }
        }
    }

    /**
     * 显示带样式的提示，无位置偏移。
     *
     * @param text 提示文字
     * @param bgDrawableResId 背景图资源ID，不大于 0 时不设置
     * @param textColorResId 文字颜色资源ID
     * @param gravity 显示位置
     */
    public static void showToastWithStyle(String text, int bgDrawableResId, int textColorResId, int gravity) {
        showToastAt(text, bgDrawableResId, textColorResId, gravity, 0, 0);
    }

    public static void showToastAt(String text, int bgDrawableResId, int textColorResId, int gravity, int xOffset, int yOffset) {

        Context context = GameSdkManager.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ixriza_im_base_toast, null);

        View mainView = view.findViewById(R.id.main_view);
        TextView tvMain = (TextView) view.findViewById(R.id.tv_main);
        // A zero or negative id keeps the layout's own background; the text color has no such
        // guard.
        if (bgDrawableResId > 0) {
            mainView.setBackgroundResource(bgDrawableResId);
        }

        tvMain.setText(text);
        tvMain.setTextColor(context.getResources().getColor(textColorResId));

        // a single Toast instance is reused so a new tip replaces the previous one
        if (toast == null) {
            toast = new Toast(context);
        }
        // Gravity and offsets are reapplied on every call because the Toast instance is shared
        // across all styles.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setView(view);
        toast.show();
    }

    public static void showPendingMessage() {
        if (pendingMessage != null) {
            // Goes through the same ready check, so the message stays pending while that check
            // still returns true.
            showMessage(pendingMessage);
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
