/*
 * Builds headwear display info from a drawable chosen by type plus fixed start and bottom margins,
 * converted from dp to pixels with the app-wide context.
 */
package com.ixriza.im.sdk.chat.headwear;

import com.ixriza.im.sdk.entity.message.ChatHeadwearInfo;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.DensityUtil;

public class HeadwearFactory {

    public static ChatHeadwearInfo createHeadwearInfo(int headwearType) {
        ChatHeadwearInfo info = new ChatHeadwearInfo();
        info.setHeadwearResId(getHeadwearResId(headwearType));
        info.setStartMargin(DensityUtil.dpToPx(GameSdkManager.context, 2.0F));
        // The bottom margin is negative, -5 dp.
        info.setBottomMargin(DensityUtil.dpToPx(GameSdkManager.context, -5.0F));
        return info;
    }

    public static int getHeadwearResId(int headwearType) {
        int iconResId;
        // Case 1 and the default give the same drawable, so every type, unknown ones included,
        // gets ixriza_im_headwear_king.
        switch (headwearType) {
            case 1:
                iconResId = R.drawable.ixriza_im_headwear_king;
                break;
            default:
                iconResId = R.drawable.ixriza_im_headwear_king;
                break;
        }

        return iconResId;
    }

}
