/*
 * Shows a text or emoticon message in a chat row. updateContent either loads an emoticon image
 * from the custom data or shows the text. It swaps in the translation for the TranslationManager
 * target language when one exists, the message is from someone else and its show-translate flag is
 * on. Coordinates in the shown text are linked by CoordsLinkifier in the bubble's coordsColor and
 * stored back on the message. A click puts the text on the root view as a tag and asks the
 * listener for a popup menu.
 */
package com.ixriza.im.sdk.chat.bubble;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.im.coords.CoordsLinkifier;
import com.ixriza.im.coords.JsonUtils;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.GameEmoticonInfo;
import com.ixriza.im.sdk.entity.message.TranslationInfo;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.im.sdk.translation.TranslationManager;
import com.ixriza.im.sdk.translation.TranslationText;
import com.ixriza.im.ui.emoticon.LoadingPictureView;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;

import java.util.Map;

public class TextBubbleViewHolder extends BubbleViewHolder {

    private TextView messageView;
    private TextView translateView;
    private LoadingPictureView pictureView;

    public TextBubbleViewHolder(ChatItemLayout<ChatMessageInfo> chatComponent, ChatItemLayout.ItemGravity layoutGravity) {
        super(chatComponent, layoutGravity);
    }

    @Override
    protected int getBubbleType(ChatMessageInfo messageInfo) {
        // Example: bubble id 1 with day-night mode off gives 2002 for own messages and 2001 for
        // others; id 1 with the mode on, or any other id, is returned unchanged; a null message
        // gives 0.
        int type = 0;
        if (messageInfo != null) {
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
        return R.id.content_vs;
    }

    @Override
    protected void bindViews(View rootView) {
        messageView = (TextView) rootView.findViewById(R.id.message_tv);
        translateView = (TextView) rootView.findViewById(R.id.translate_tv);
        pictureView = (LoadingPictureView) rootView.findViewById(R.id.picture_view);
    }

    @Override
    protected void updateContent(ChatMessageInfo messageInfo) {
        timeView.setText(messageInfo.getTime());
        String text = messageInfo.getContent();
        // The emoticon branch hides both text views; with no custom data the picture view is not
        // reloaded and keeps what it last showed.
        if (messageInfo.isEmoticon()) {
            pictureView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            translateView.setVisibility(View.GONE);

            Object tmpObject = messageInfo.getCustomData();
            if (tmpObject != null) {
                // Custom data is converted by JsonUtils into GameEmoticonInfo before loading.
                GameEmoticonInfo gameEmoticonInfo = JsonUtils.convert(tmpObject, GameEmoticonInfo.class);
                pictureView.loadGameEmoticon(gameEmoticonInfo);
            }
        } else {
            TranslationInfo translation = messageInfo.getTranslation();
            // The translation is used only when the map holds non-empty text for the target
            // language, the message is not the user's own and its flag asks for it.
            if (translation != null && hasTranslation(translation) && !messageInfo.isSelf() && messageInfo.isShowTranslate()) {
                text = getTranslationText(translation);
                messageView.setText(text);
                translateView.setVisibility(View.VISIBLE);
                translateView.setText(translation.getTranslateInfo());
            } else {
                messageView.setText(text);
                translateView.setVisibility(View.GONE);
            }
            // Needs bubbleInfo from bind; linkify runs on the text actually shown, so a
            // translation is what gets linked, and its result replaces the message's coords on
            // every bind.
            ChatBubbleInfo.ContentInfo style = getContentStyle();
            messageInfo.setCoords(CoordsLinkifier.linkify(messageView.getText(), messageView, (ViewGroup) getContentView(), style.coordsColor));
            messageView.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.GONE);


        }
    }

    @Override
    protected void onContentClick(ChatMessageInfo messageInfo) {
        View rootView = getRootView();
        // The tag holds the shown text, or an empty string when the view is empty, so the text
        // travels with the view passed to showPopupMenu.
        rootView.setTag(R.id.message_text_id,
                !TextUtils.isEmpty(messageView.getText()) ? messageView.getText().toString() : "");
        getBubbleListener().showPopupMenu(rootView, messageInfo);
    }

    @Override
    protected void onContentLongClick(ChatMessageInfo messageInfo) {

    }

    @Override
    protected void applyStyle(ChatBubbleInfo.ContentInfo contentStyle) {
        messageView.setTextColor(contentStyle.contentColor);
        messageView.setTextSize(contentStyle.contentSize);
        timeView.setTextColor(contentStyle.timeColor);
        timeView.setTextSize(contentStyle.timeSize);
        // translateView takes the time colour and size, not the content ones.
        translateView.setTextColor(contentStyle.timeColor);
        translateView.setTextSize(contentStyle.timeSize);
    }

    /**
     * True only when the target-language entry exists and its text is non-empty; a target of "en"
     * with the map {en: ""} gives false.
     */
    private boolean hasTranslation(TranslationInfo translation) {
        boolean result = false;
        if (translation != null) {
            Map<String, TranslationText> textMap = translation.gettText();
            result = textMap.containsKey(TranslationManager.getInstance().getTargetLanguage());
            if (result) {
                TranslationText text = textMap.get(TranslationManager.getInstance().getTargetLanguage());
                if (text == null || TextUtils.isEmpty(text.getText())) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty string when the target-language entry is missing.
     */
    private String getTranslationText(TranslationInfo translation) {
        String text = "";
        if (translation != null) {
            TranslationText translationText = translation.gettText().get(TranslationManager.getInstance().getTargetLanguage());
            if (translationText != null) {
                text = translationText.getText();
            }
        }
        return text;
    }
}
