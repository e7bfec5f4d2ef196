/*
 * Keeps one floating microphone button as a system overlay window above the game, plus a centred
 * "speaking" overlay while the mic is held open. The button is created and attached either after
 * the overlay permission request succeeds or from show(); hide(), show() and dismiss() then toggle
 * it or tear it down. updateMicState picks the icon from the voice room state through
 * MicViewHelper. The touch listener turns a press into openMic, a release into closeMic and finger
 * movement into window moves. The mic view, window manager, speaking view and raw touch
 * coordinates are instance state shared by all these paths.
 */
package com.ixriza.im.sdk.rtvoice.floatmic;

import android.Manifest;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.ui.FrameAnimationView;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.permission.OverlayPermissionManager;
import com.ixriza.sdk.im.base.permission.PermissionRequests;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.utils.ToastUtils;

import java.util.List;

public class FloatingMicController {

    private Context context;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is built
     * lazily, and class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static FloatingMicController instance = new FloatingMicController();
    }

    public static FloatingMicController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Captures GameSdkManager.context once; nothing reassigns this field, so the controller keeps
     * whatever value that static had at first use.
     */
    private FloatingMicController() {
        context = GameSdkManager.context;
    }

    private ImageView micView;
    private WindowManager windowManager;

    /**
     * Raw screen coordinates from the touch listener: the last pair holds the previous event point
     * and the current pair the newest, and their difference is the drag step applied to the
     * window; dismiss resets all four to zero.
     */
    private int lastRawX = 0, lastRawY = 0, currentRawX = 0, currentRawY = 0;

    /**
     * Asks for the overlay permission on GameSdkManager.activity. On grant it attaches the mic
     * window and sets its icon before telling the caller; on denial it shows a toast and tells the
     * caller. The callback may be null.
     */
    public void requestOverlayPermission(final PermissionCallback callback) {
        PermissionRequests.requestWithMessageId(GameSdkManager.activity,
                R.string.game_permission_system_alert_tooltip, new com.ixriza.sdk.permission.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        addMicView();
                        updateMicState();

                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permission) {
                        ToastUtils.showResId(GameSdkManager.activity, R.string.game_permission_system_alert_denied_tooltip);
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    public interface PermissionCallback {
        void onPermissionGranted();
        void onPermissionDenied();
    }

    /**
     * Creates the ImageView once and reuses it until dismiss clears it; the touch listener is
     * attached only at creation.
     */
    private void ensureMicView() {
        if (micView == null) {
            micView = new ImageView(GameSdkManager.context);
            micView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Looks up the window service lazily from the stored context; dismiss nulls it, so each add
     * path calls this first.
     */
    private void ensureWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Also removes a window hidden by hide(). Fields are reset only when
     * removal succeeds; a failed removal keeps the references.
     */
    public void dismiss() {
        if (micView == null || windowManager == null) {
            return;
        }

        // Runs before windowManager is cleared, because removeSpeakingView removes its view
        // through that same reference.
        removeSpeakingView();

        try {
            windowManager.removeView(micView);
            lastRawX = lastRawY = currentRawX = currentRawY = 0;
            windowManager = null;
            micView = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new window is built only when none exists, overlay drawing is allowed and the voice
     * handler is registered; an existing window is made visible again and its icon refreshed.
     */
    public void show() {
        if (micView == null &&
                OverlayPermissionManager.getInstance(context).canDrawOverlays() &&
                MicViewHelper.isRtVoiceActive()) {
            addMicView();
        }

        if (micView != null) {
            micView.setVisibility(View.VISIBLE);
            updateMicState();
        }
    }

    /**
     * The mic window stays attached but GONE, so show can bring it back without re-adding it,
     * while the speaking overlay is removed outright.
     */
    public void hide() {
        if (micView != null) {
            micView.setVisibility(View.GONE);
        }
        removeSpeakingView();
    }

    private void addMicView() {
        // isViewShown is false for a null view and for one not on screen, so this returns early
        // only when the mic window is already visible.
        if (MicViewHelper.isViewShown(micView)) {
            return;
        }

        ensureMicView();
        ensureWindowManager();

        try {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // TYPE_PHONE (TYPE_APPLICATION_OVERLAY on 8+) with FLAG_NOT_FOCUSABLE: the mic floats over the game without taking key
            // focus.
            layoutParams.type = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which
            // moveMicView relies on when it adds drag deltas.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            // The default spot comes from MicViewHelper, for example x 100 and y 760 on a 1920 px
            // tall screen.
            int[] positions = MicViewHelper.getMicWindowPosition(context);
            layoutParams.x = positions[0];
            layoutParams.y = positions[1];
            // A failure here is caught and printed, leaving micView created but not attached.
            windowManager.addView(micView, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless the voice handler is registered and the mic window is showing. When
     * canSpeak holds, it shows the closed icon and drops any speaking overlay. Otherwise it shows
     * the free icon when isMicClosed is false and the press icon when it is true.
     */
    public void updateMicState() {
        if (!MicViewHelper.isRtVoiceActive() || !MicViewHelper.isViewShown(micView)) {
            return;
        }

        if (MicViewHelper.canSpeak()) {
            MicViewHelper.showMicClosed(micView);
            removeSpeakingView();
        } else if (!MicViewHelper.isMicClosed()) {
            MicViewHelper.showMicFree(micView);
        } else {
            MicViewHelper.showMicPress(micView);
        }
    }

    /**
     * Adds the latest finger step to the window position: with lastRawX 300 and currentRawX 320,
     * param.x grows by 20 and the window follows the finger.
     */
    private void moveMicView() {
        if (!MicViewHelper.isViewShown(micView)) {
            return;
        }

        WindowManager.LayoutParams param = (WindowManager.LayoutParams) micView.getLayoutParams();
        param.x += (currentRawX - lastRawX);
        param.y += (currentRawY - lastRawY);
        windowManager.updateViewLayout(micView, param);
    }

    /**
     * Press starts talking, release stops it, and moving drags the mic window.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Down stores the start point so the first move measures from there; cancel is handled
            // like up, so an interrupted gesture still runs the release path.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    onPressStart();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onPressEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentRawX = (int) event.getRawX();
                    currentRawY = (int) event.getRawY();
                    moveMicView();
                    // Updating the last point after each move makes every move apply only the
                    // distance since the previous event, not the distance since the press.
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    break;
            }
            // Returning false leaves the event unconsumed by this listener, so the view's own
            // touch handling still runs.
            return false;
        }
    };

    /**
     * When canSpeak is true, only a toast is shown. Otherwise, when isMicClosed holds, it swaps to
     * the free icon, shows the speaking overlay and opens the microphone through the voice
     * manager.
     */
    private void onPressStart() {
        if (MicViewHelper.canSpeak()) {
            ToastUtil.showText(R.string.game_rtvoice_can_not_speak_tooltip);
        } else if (MicViewHelper.isMicClosed()) {
            MicViewHelper.showMicFree(micView);
            showSpeakingView();

            ImChatManager.getInstance().getVoiceManager().openMic();
        }
    }

    /**
     * Side length in dp of the square speaking overlay; at a density of 2 it becomes 180 px.
     */
    private static int dragThreshold = 90;
    private View speakingView;
    /**
     * Skips the overlay when RECORD_AUDIO is not granted or one is already visible; onPressStart
     * still calls openMic in that case.
     */
    private void showSpeakingView() {
        if (!PermissionRequests.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            return;
        }

        if (speakingView != null && speakingView.isShown()) {
            return;
        }

        ensureWindowManager();

        speakingView = LayoutInflater.from(context).inflate(R.layout.ixriza_im_rtvoice_microphone_speaking, null);
        try {
            int circleDiameter = ScreenUtils.dpToPx(context, dragThreshold);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = circleDiameter;
            layoutParams.width = circleDiameter;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.type = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.gravity = Gravity.CENTER;
            // Not touch-modal, so touches outside this centred square reach the windows behind it,
            // including the mic button.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            windowManager.addView(speakingView, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The animation is started on the inflated view after the add attempt, whether or not
        // addView succeeded.
        FrameAnimationView speakingAnimation = speakingView.findViewById(R.id.animation_view);
        speakingAnimation.startAnimation();
    }

    /**
     * Clears the reference even when removal throws, so the next showSpeakingView inflates a new
     * view.
     */
    private void removeSpeakingView() {
        if (speakingView != null) {
            try {
                windowManager.removeView(speakingView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            speakingView = null;
        }
    }

    /**
     * Mirrors the condition of the opening branch in onPressStart, so when the room state is
     * unchanged, a release undoes what the press did.
     */
    private void onPressEnd() {
        if (!MicViewHelper.canSpeak() && MicViewHelper.isMicClosed()) {
            MicViewHelper.showMicPress(micView);
            removeSpeakingView();

            ImChatManager.getInstance().getVoiceManager().closeMic();
        }
    }
}
