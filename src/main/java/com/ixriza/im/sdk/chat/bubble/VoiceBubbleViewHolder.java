/*
 * Shows a voice message with an unread dot, time, duration label and playback animation, and sizes
 * the bubble's width by audio length. Padding, background and clicks go to a child voice content
 * view instead of the whole inflated layout. A click hands the row, animation view, dot and
 * message to onVoiceClick, and a long press opens the message menu and consumes the press.
 */
package com.ixriza.im.sdk.chat.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.im.coords.JsonUtils;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatVoiceInfo;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.im.ui.voice.AudioAnimationView;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;

public class VoiceBubbleViewHolder extends BubbleViewHolder {

    private View voiceContentView;
    private AudioAnimationView animView;
    private ImageView redPointView;
    private TextView timeLengthView;

    public VoiceBubbleViewHolder(ChatItemLayout<ChatMessageInfo> chatComponent, ChatItemLayout.ItemGravity layoutGravity) {
        super(chatComponent, layoutGravity);
    }

    @Override
    protected int getBubbleType(ChatMessageInfo messageInfo) {
        int type = 0;
        if (messageInfo != null) {
            // Same mapping as the text bubble: id 1 becomes 2002 or 2001 when day-night mode is
            // off.
            type = messageInfo.getBubbleId();
            // bubble 1 is swapped for a per-side variant when the theme mode is off
            if (!ThemeSettings.getInstance(GameSdkManager.context).isDayNightMode()
                    && type == 1) {
                if (messageInfo.isSelf()) {
                    type = 2002;
                } else {
                    type = 2001;
                }
            }
        }
        return type;
    }



    @Override
    protected int getLayoutId() {
        return R.id.voice_vs;
    }

    @Override
    protected void bindViews(View rootView) {
        animView = (AudioAnimationView) rootView.findViewById(R.id.anim_view);
        voiceContentView = rootView.findViewById(R.id.voice_content_view);
        redPointView = (ImageView) rootView.findViewById(R.id.chat_red_point_iv);
        timeLengthView = (TextView) rootView.findViewById(R.id.time_length_tv);
    }

    /**
     * Null until bindViews runs, which bind does before any style step.
     */
    @Override
    protected View getContentView() {
        return voiceContentView;
    }

    @Override
    protected void updateContent(ChatMessageInfo messageInfo) {
        // The red dot shows while isVoiceReaded is false and hides once it is true.
        redPointView.setVisibility(messageInfo.isVoiceReaded() ? View.GONE : View.VISIBLE);

        timeView.setText(messageInfo.getTime());
        updateAudioLength(messageInfo);
    }

    @Override
    protected void onContentClick(ChatMessageInfo messageInfo) {
        getBubbleListener().onVoiceClick(getChatComponent(),animView, redPointView,messageInfo);
    }

    @Override
    protected void onContentLongClick(ChatMessageInfo messageInfo) {
        getBubbleListener().onMessageMenuClick(getRootView(), messageInfo);
    }

    @Override
    protected boolean consumesLongClick() {
        // The long press opens the message menu; the voice must not also start playing.
        return true;
    }

    @Override
    protected void applyStyle(ChatBubbleInfo.ContentInfo contentStyle) {
        timeView.setTextColor(contentStyle.timeColor);
        timeView.setTextSize(contentStyle.timeSize);
        timeLengthView.setTextColor(contentStyle.contentColor);
        timeLengthView.setTextSize(contentStyle.timeSize);
    }

    private void updateAudioLength(ChatMessageInfo messageInfo) {
        ChatVoiceInfo voiceInfo = JsonUtils.convert(messageInfo.getCustomData(), ChatVoiceInfo.class);
        if (voiceInfo != null) {
            int time = voiceInfo.getAudioLen();
            // The scale is the audio length over 60, capped at 1.
            float padScale = (float) time / (float) 60;
            padScale = (padScale > 1 ? 1 : padScale);

            int maxContentWidth = ImChatManager.getInstance().getMessageMaxWidth();
            int minContentWidth = getChatComponent().getContext().getResources().getDimensionPixelOffset(R.dimen.chat_message_bubble_min_width);
            // Example: length 30 gives 0.5, and with min 100, max 300, paddingCenter 10 and
            // paddingLeft 20 the width is 100 + 100 + 20 + 40 = 260; length 90 gives 300 + 60 =
            // 360, clamped to 300. Needs bubble info with padding info from bind.
            double absWidth = minContentWidth + padScale * (maxContentWidth - minContentWidth) + getBubbleInfo().getPaddingInfo().paddingCenter * 2 + getBubbleInfo().getPaddingInfo().paddingLeft * 2;
            if (absWidth > maxContentWidth) {
                absWidth = maxContentWidth;
            }
            // Writes the width straight into the content view's existing layout params.
            getContentView().getLayoutParams().width = (int) absWidth;

            // The label is the length followed by an apostrophe, so 12 gives 12'.
            timeLengthView.setText(String.format("%s'", time));
            // Passes this message's audio id to the animation view.
            animView.setCurrentAudioId(voiceInfo.getAudioId());
        }

    }

}
