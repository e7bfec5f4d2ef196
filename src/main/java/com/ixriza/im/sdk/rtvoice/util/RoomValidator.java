/*
 * Static input checks for the voice room screens; each check shows a toast for the rule that fails
 * and returns false, and otherwise returns true.
 */
package com.ixriza.im.sdk.rtvoice.util;

import android.text.TextUtils;

import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.R;

import java.util.HashMap;
import java.util.Map;

public class RoomValidator {
    /**
     * Last allowed share time per member, held only in this static map, so the limits start fresh
     * in a new process.
     */
    private static Map<Integer, Long> shareTimestamps;

    public static boolean isPasswordValid(String password) {
        boolean isValid = true;
        int len = password.length();
        // An empty password is accepted as no password; for example, "abc" (3 characters) fails
        // and "abcd" passes.
        if (len > 0 && len < 4) {
            ToastUtil.showText(R.string.game_rtvoice_room_password_length_tooltip);
            isValid = false;
        }
        return isValid;
    }

    public static boolean isRoomIdValid(String roomId) {
        boolean isValid = false;
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.showText(R.string.game_rtvoice_room_id_can_not_blank);
        } else {
            int len = roomId.length();
            // Unlike passwords, an empty id is rejected, and ids shorter than 4 characters get a
            // separate toast.
            if (len < 4) {
                ToastUtil.showText(R.string.game_rtvoice_room_id_length_error_tooltip);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    public static boolean canShareRoom(int gvMemberId) {
        boolean isValid = true;
        if (shareTimestamps == null) {
            shareTimestamps = new HashMap<>();
        }

        long currentTimestamp = System.currentTimeMillis();
        if (!shareTimestamps.containsKey(gvMemberId)) {
            shareTimestamps.put(gvMemberId, currentTimestamp);
        } else {
            long lastTimestamp = shareTimestamps.get(gvMemberId);
            // 10 * 60 * 1000 = 600000 ms; a denied call keeps the old timestamp, so a share at t
            // blocks until t + 10 minutes, and a retry at t + 5 minutes fails.
            if ((currentTimestamp - lastTimestamp) < (10 * 60 * 1000)) {
                ToastUtil.showText(R.string.game_rtvoice_room_share_time_limit_tooltip);
                isValid = false;
            } else {
                shareTimestamps.put(gvMemberId, currentTimestamp);
            }
        }
        return isValid;
    }
}
