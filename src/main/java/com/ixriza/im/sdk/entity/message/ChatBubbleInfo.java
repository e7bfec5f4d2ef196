/*
 * Holds the styling for one chat bubble: text colours and sizes, padding in pixels, an optional
 * background box and an integer id. The constructor reads default content and padding values from
 * the app's resources through the given Context, so a new instance is ready to use without further
 * setup. The background stays null and the id stays 0 until their setters run. The three nested
 * classes are plain public-field holders that callers read and write directly, and the setters
 * replace whole holders rather than copying their values into the existing ones.
 */
package com.ixriza.im.sdk.entity.message;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.Keep;

import com.ixriza.sdk.im.R;

@Keep
public class ChatBubbleInfo {

    private ContentInfo contentInfo;

    private PaddingInfo paddingInfo;

    private int id;

    private BackgroundInfo backgroundInfo;

    /**
     * Context must be non-null. getDimensionPixelSize turns each padding dimension into a whole
     * pixel count, while the content and time sizes come from integer resources as plain numbers.
     * paddingCenter and textStyle are not read here and stay 0.
     */
    public ChatBubbleInfo(Context context) {
        Resources resources = context.getResources();
        contentInfo = new ContentInfo();
        contentInfo.contentColor = resources.getColor(R.color.chat_message_content_default_color);
        contentInfo.contentSize = resources.getInteger(R.integer.chat_message_content_default_size);
        contentInfo.timeColor = resources.getColor(R.color.chat_message_time_default_color);
        contentInfo.timeSize = resources.getInteger(R.integer.chat_message_time_default_size);
        contentInfo.coordsColor = resources.getColor(R.color.chat_cords_default);

        paddingInfo = new PaddingInfo();
        paddingInfo.paddingLeft = resources.getDimensionPixelSize(R.dimen.chat_message_padding_left_default_size);
        paddingInfo.paddingRight = resources.getDimensionPixelSize(R.dimen.chat_message_padding_right_default_size);
        paddingInfo.paddingTop = resources.getDimensionPixelSize(R.dimen.chat_message_padding_top_default_size);
        paddingInfo.paddingBottom = resources.getDimensionPixelSize(R.dimen.chat_message_padding_bottom_default_size);
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public PaddingInfo getPaddingInfo() {
        return paddingInfo;
    }

    public void setPaddingInfo(PaddingInfo paddingInfo) {
        this.paddingInfo = paddingInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public BackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(BackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static class PaddingInfo {
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public int paddingCenter;
    }

    public static class BackgroundInfo {
        public int offsetX;
        public int offsetY;
        public int width;
        public int height;

        /**
         * True only when both sides are positive, so width 40 with height 0 gives false.
         */
        public boolean isSizeValid() {
            return width > 0 && height > 0;
        }
    }

    public static class ContentInfo {
        public int contentColor;
        public int contentSize;
        public int timeColor;
        public int timeSize;
        public int coordsColor;
        public int textStyle;
    }
}
