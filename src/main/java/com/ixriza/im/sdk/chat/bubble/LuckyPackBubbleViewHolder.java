/*
 * Shows a lucky-pack message with its time, text, a hint line and an icon, dimming the bubble once
 * the pack's status reads as claimed. The status is read from the message's custom data map under
 * redPacketInfo and then getStatus. applyStyle sets the icon from ContentInfo.textStyle, and a
 * click passes the root view and the message to the listener's onLuckyPackClick.
 */
package com.ixriza.im.sdk.chat.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;

import java.util.Map;

public class LuckyPackBubbleViewHolder extends BubbleViewHolder {

    private TextView messageView;
    private TextView clickHintView;
    private ImageView luckyIconView;

    public LuckyPackBubbleViewHolder(ChatItemLayout<ChatMessageInfo> chatComponent, ChatItemLayout.ItemGravity layoutGravity) {
        super(chatComponent, layoutGravity);
    }

    @Override
    protected int getBubbleType(ChatMessageInfo messageInfo) {
        // A null message maps to bubble id 0.
        return messageInfo != null ? messageInfo.getBubbleId() : 0;
    }

    @Override
    protected int getLayoutId() {
        return R.id.lucky_pack_vs;
    }

    @Override
    protected void bindViews(View rootView) {
        // Reassigns timeView with the same id the base already used, so it stays the time label.
        timeView = rootView.findViewById(R.id.time_tv);
        clickHintView = rootView.findViewById(R.id.click_hint_tv);
        messageView = rootView.findViewById(R.id.message_tv);
        luckyIconView = rootView.findViewById(R.id.luck_pack_icon_iv);
    }

    @Override
    protected void updateContent(ChatMessageInfo messageInfo) {
        timeView.setText(messageInfo.getTime());
        messageView.setText(messageInfo.getContent());
        // Status stays 0 when custom data, redPacketInfo or getStatus is missing; custom data must
        // be a Map, and getStatus may be any Number, so 3L or 3.0 both read as 3.
        int status = 0;
        Map<String, Object> customDataMap = (Map<String, Object>)messageInfo.getCustomData();
        if (customDataMap != null) {
            Map<String, Object> redPacketMap = (Map<String, Object>)customDataMap.get("redPacketInfo");
            if (redPacketMap != null) {
                status = redPacketMap.get("getStatus") != null
                        ? ((Number)redPacketMap.get("getStatus")).intValue()
                        : 0;
            }
        }
        // Only status 3 counts as claimed; any other value, such as 0 or 1, shows the unclaimed
        // hint.
        if (status == 3) {
            updateClaimState(true);
        }else{
            updateClaimState(false);
        }
    }

    @Override
    protected void onContentClick(ChatMessageInfo messageInfo) {
        getBubbleListener().onLuckyPackClick(getRootView(), messageInfo);
    }

    @Override
    protected void onContentLongClick(ChatMessageInfo messageInfo) {

    }

    /**
     * The claimed branch switches the hint text and sets content, time, text and icon to 0.54
     * alpha with the hint at 1. The unclaimed branch resets every alpha to 1, which is needed
     * because the holder is reused for other messages.
     */
    private void updateClaimState(boolean isClaim) {
        if (isClaim) {
            clickHintView.setText(clickHintView.getContext().getString(R.string.game_chat_lucky_pack_info_claim));
            getContentView().setAlpha(0.54f);
            timeView.setAlpha(0.54f);
            messageView.setAlpha(0.54f);
            luckyIconView.setAlpha(0.54f);
            clickHintView.setAlpha(1.0f);
        }else {
            clickHintView.setText(clickHintView.getContext().getString(R.string.game_chat_click_show_lucky_pack_info));
            getContentView().setAlpha(1f);
            timeView.setAlpha(1f);
            messageView.setAlpha(1f);
            luckyIconView.setAlpha(1f);
            clickHintView.setAlpha(1f);
        }
    }

    @Override
    protected void applyStyle(ChatBubbleInfo.ContentInfo contentStyle) {
        messageView.setTextColor(contentStyle.contentColor);
        messageView.setTextSize(contentStyle.contentSize);
        timeView.setTextSize(contentStyle.timeSize);
        timeView.setTextColor(contentStyle.timeColor);
        clickHintView.setTextSize(contentStyle.timeSize);
        clickHintView.setTextColor(contentStyle.timeColor);
        // A positive textStyle is used as the icon's drawable resource; zero or less falls back to
        // the default small lucky-pack drawable.
        if (contentStyle.textStyle > 0) {
            luckyIconView.setImageResource(contentStyle.textStyle);
        }else {
            luckyIconView.setImageResource(R.drawable.ixriza_im_lucky_pack_small);
        }
    }

}
