/*
 * Reads the voice room state from ImChatManager's voice handler and sets the floating mic's icon;
 * each icon setter ignores a null view, so callers may pass the mic view before it exists.
 */
package com.ixriza.im.sdk.rtvoice.floatmic;

import android.content.Context;
import android.widget.ImageView;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.ScreenUtils;

/**
 * Room state checks and icon switching for the floating microphone view.
 */
public class MicViewHelper {

    /**
     * True only when a room state exists and its joined flag is set; a null state counts as false.
     */
    static boolean canSpeak() {
        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        return roomState != null && roomState.joined;
    }

    /**
     * True only when a room state exists and its state field equals 1.
     */
    static boolean isMicClosed() {
        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        return roomState != null && roomState.state == 1;
    }

    static boolean isRtVoiceActive() {
        return ImChatManager.getInstance().getVoiceHandler().isRegistered();
    }

    /**
     * The x position is fixed at 100 px; y is half the screen height minus 200, so a 1280 px tall
     * screen gives 440.
     */
    public static int[] getMicWindowPosition(Context context) {
        int[] position = new int[2];
        position[0] = 100;
        int height = ScreenUtils.getScreenHeight(context);
        position[1] = height/2 - 200;
        return position;
    }

    static void showMicFree(ImageView micView) {
        if (micView != null) {
            micView.setImageResource(R.drawable.ixriza_im_rtvoice_microphone_free);
        }
    }

    static void showMicClosed(ImageView micView) {
        if (micView != null) {
            micView.setImageResource(R.drawable.ixriza_im_rtvoice_microphone_close);
        }
    }

    static void showMicPress(ImageView micView) {
        if (micView != null) {
            micView.setImageResource(R.drawable.ixriza_im_rtvoice_microphone_press);
        }
    }

    static boolean isViewShown(ImageView view) {
        return view != null && view.isShown();
    }
}
