/*
 * Loads a chat bubble or avatar image into an ImageView, and applies avatar frame drawables with
 * their paddings. A positive bubble type is resolved to a drawable through ChatStyleManager. If a
 * photo name is given, the image loader fetches the prefixed URL and uses that drawable as both
 * placeholder and error image; otherwise the drawable itself is shown. The string overload parses
 * the type and hands it to the int overload. setAvatarFrame keeps the last applied frame id in a
 * view tag, so repeated calls with the same id do nothing.
 */
package com.ixriza.im.sdk.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.entity.message.ChatAvatarFrameInfo;
import com.ixriza.sdk.image.ImageRequest;
import com.ixriza.sdk.image.SdkInitializer;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.helper.AvatarHelper;

public class AvatarUtils {

    public static void loadAvatar(ImageView imageView, int bubbleType, String photo) {
        if (imageView == null) {
            return;
        }
        // Zero or negative types call setImageResource(0), which removes whatever drawable the
        // view held instead of leaving it in place.
        if (bubbleType <= 0) {
            imageView.setImageResource(0);
        } else {
            //气泡
            int bubbleResId = ChatStyleManager.getInstance().getBubbleResId(bubbleType);
            // A type with no bubble resource is cleared the same way as a non-positive type, and
            // no network load is started.
            if (bubbleResId <= 0) {
                imageView.setImageResource(0);
                return;
            }
            //头像
            if (TextUtils.isEmpty(photo)) {
                imageView.setImageResource(bubbleResId);
            } else {
                Context context = GameSdkManager.context;
                // photo is taken as a name relative to the avatar prefix, so only the prefix plus
                // this string is requested.
                String photoUrl = AvatarHelper.getAvatarPrefix() + photo;
                ImageRequest imageRequest = new ImageRequest.Builder(context)
                        .url(photoUrl)
                        .placeholder(bubbleResId)
                        .error(bubbleResId)
                        .into(imageView)
                        .build();
                SdkInitializer.getInstance().load(imageRequest);
            }
        }
    }


    /**
     * For a default avatar id the server sends as text. Text that is not a decimal integer counts
     * as 0, so the image is cleared.
     */
    public static void loadAvatar(ImageView imageView, String bubbleType, String photo) {
        int bubbleTypeId;
        try {
            // A null bubbleType also throws NumberFormatException here, so it is treated as 0 and
            // clears the image.
            bubbleTypeId = Integer.parseInt(bubbleType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            bubbleTypeId = 0;
        }
        loadAvatar(imageView, bubbleTypeId, photo);
    }

    public static void setAvatarFrame(ImageView avatarFrame, int avatarFrameId) {
        // The tag holds the last frame id applied to this view and is absent on first use; an
        // equal id returns early, skipping the drawable and padding reload.
        Object object = avatarFrame.getTag(R.id.avatar_frame_id);
        if (object != null) {
            int id = (int) object;
            if (id == avatarFrameId) {
                return;
            }
        }
        // The id is stored before the lookup, so an id with no frame info is also remembered, and
        // later calls with that id return early.
        avatarFrame.setTag(R.id.avatar_frame_id, avatarFrameId);
        ChatAvatarFrameInfo avatarFrameInfo = ChatStyleManager.getInstance().getAvatarFrameInfo(avatarFrameId);
        int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
        int resId = R.drawable.ixriza_im_avatar_frame_default;
        // Without frame info, the default frame drawable is shown with zero padding on every side.
        if (avatarFrameInfo != null) {
            paddingLeft = avatarFrameInfo.getLeftPadding();
            paddingRight = avatarFrameInfo.getRightPadding();
            paddingTop = avatarFrameInfo.getTopPadding();
            paddingBottom = avatarFrameInfo.getBottomPadding();
            resId = avatarFrameInfo.getSrc();
        }
        avatarFrame.setImageResource(resId);
        // setPadding takes left, top, right, bottom, which is why the argument order differs from
        // the order the fields were read above.
        avatarFrame.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
