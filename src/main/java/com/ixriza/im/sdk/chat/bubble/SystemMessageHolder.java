/*
 * Renders a system chat message as one styled, clickable line of text. updateContent drives the
 * work: buildMessageText pads the content, turns each action colour tag into a coloured clickable
 * span, and puts a system icon on the first character and a frame icon on the last. The finished
 * text then goes to CoordsLinkifier together with the message view, the content view and the
 * style's coordinate colour. Clicking an action span records a track event and passes the message
 * to a SystemActionHandler made from the hosting Activity. Clicking the trailing icon sends the
 * message straight to the game as a bridge request.
 */
package com.ixriza.im.sdk.chat.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixriza.im.coords.CoordsLinkifier;
import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.chat.system.action.SystemActionHandler;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.component.widget.CenteredImageSpan;
import com.ixriza.sdk.im.base.track.ActionTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemMessageHolder
        extends BubbleViewHolder {
    /**
     * Created on the first action click that finds an Activity, then reused by this holder for
     * every later click.
     */
    private SystemActionHandler actionHandler;

    private TextView messageView;
    private TextView translateView;

    public SystemMessageHolder(ChatItemLayout<ChatMessageInfo> chatComponent, ChatItemLayout.ItemGravity layoutGravity) {
        super(chatComponent, layoutGravity);
    }

    @Override
    protected int getBubbleType(ChatMessageInfo messageInfo) {
        // A null message yields 0 and skips the theme check below.
        int bubbleId = messageInfo == null ? 0 : messageInfo.getBubbleId();
        if (messageInfo != null && !ThemeSettings.getInstance(GameSdkManager.context).isDayNightMode()) {
            // fixed system bubble when the theme setting is off
            bubbleId = 2003;
        }
        return bubbleId;
    }

    @Override
    protected int getLayoutId() {
        return R.id.system_vs;
    }

    @Override
    protected void bindViews(View mainView) {
        messageView = mainView.findViewById(R.id.message_tv);
        translateView = mainView.findViewById(R.id.translate_tv);
    }

    @Override
    protected void onContentClick(final ChatMessageInfo info) {
        View view = getRootView();
        // The current text, or an empty string when there is none, is stored on the root view
        // under message_text_id before the view is handed to showPopupMenu.
        view.setTag(R.id.message_text_id, !TextUtils.isEmpty(messageView.getText()) ? messageView.getText().toString() : "");
        getBubbleListener().showPopupMenu(view, info);
    }

    @Override
    protected void onContentLongClick(ChatMessageInfo info) {

    }

    @Override
    protected void updateContent(final ChatMessageInfo info) {
        CharSequence text = buildMessageText(info);
        final ChatBubbleInfo.ContentInfo colorInfo = getContentStyle();
        // The built spans reach the screen only through CoordsLinkifier here, and whatever it
        // returns is kept on the message as its coords.
        info.setCoords(CoordsLinkifier.linkify(text, messageView, (ViewGroup) getContentView(), colorInfo.coordsColor));
        timeView.setText(info.getTime());
    }

    @Override
    protected void applyStyle(ChatBubbleInfo.ContentInfo style) {
        messageView.setTextColor(style.contentColor);
        messageView.setTextSize(style.contentSize);

        timeView.setTextColor(style.timeColor);
        timeView.setTextSize(style.timeSize);

        // The translation line takes the time text's colour and size, not the content's.
        translateView.setTextColor(style.timeColor);
        translateView.setTextSize(style.timeSize);

    }

    /**
     * Order matters: action tags are resolved on the padded text first, and the icons are added
     * last so they land on the padding characters. The message's data type picks the frame icon.
     */
    private CharSequence buildMessageText(ChatMessageInfo info) {
        int frameResId = ChatStyleManager.getInstance().getFrameResId(info.getDataType());
        SpannableString spanMessage = linkifyActions(info, padText(info.getContent()));
        return appendSystemIcons(info, spanMessage, frameResId);
    }

    private String padText(String msg) {
        // In appendSystemIcons the first space becomes the system icon and the last space the
        // frame icon, and the second leading space keeps the icon apart from the text. Example:
        // "Hi" becomes "  Hi " of length 5, with icons over indexes 0 and 4.
        return "  " + msg + " ";
    }

    private static Pattern COLOR_TAG_PATTERN = Pattern.compile("(\\[((\\#[0-9a-fA-F]{6,8})((@action)?))\\])(((?!\\[\\#).)*)(\\[\\#[G]{6,8}\\])");

    private SpannableString linkifyActions(final ChatMessageInfo info, String originMsg) {
        // The matcher walks the unchanged input while ss is rebuilt after each replacement, so
        // each tag's position is looked up again in ss rather than taken from the matcher.
        Matcher colorMatcher = COLOR_TAG_PATTERN.matcher(originMsg);
        SpannableString ss = new SpannableString(originMsg);
        while (colorMatcher.find()) {
            // Only tags carrying "@action" become spans; tags without it stay in the text as
            // written.
            if (!TextUtils.isEmpty(colorMatcher.group(4))) {
                String text = colorMatcher.group(0);
                final String color = colorMatcher.group(3);
                String buttonText = colorMatcher.group(6);
                // The whole tag is replaced by its button text. The span is then placed where
                // the tag stood.
                int tagStart = TextUtils.indexOf(ss, text);
                // Rebuilding through SpannableStringBuilder keeps the spans added for earlier tags
                // and shifts them with the edit. When identical tags repeat, indexOf finds the
                // first one not yet replaced, which is the one just matched. Example: "
                // [#FF0000@action]Go[#GGGGGG] " becomes "  Go " with the span covering indexes 2
                // and 3.
                ss = new SpannableString(new SpannableStringBuilder(ss).replace(tagStart, tagStart + text.length(), buttonText));
                if (!TextUtils.isEmpty(buttonText)) {
                    int startPosition = tagStart;
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The click is tracked before the action runs.
                            ActionTracker.getInstance(getRootView().getContext())
                                    .track();
                            // findActivity may return null, and then only a handler created on an
                            // earlier click acts.
                            handleSystemAction(info, findActivity(widget));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            if (!TextUtils.isEmpty(color)) {
                                // The tag's colour overrides the default link colour applied by
                                // super.
                                ds.setColor(Color.parseColor(color));
                            }
                        }
                    }, startPosition, startPosition + buttonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. Returns null when the chain ends
     * at a context that is not a wrapper.
     */
    private Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 在前面增加icon，在末尾增加详情
     */
    private SpannableString appendSystemIcons(final ChatMessageInfo info, SpannableString originMsg, int frameResId) {
        // Both icons are decoded from resources again each time a message is built.
        Context context = messageView.getContext();
        ImageSpan systemIconSpan = new CenteredImageSpan(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ixriza_im_system));
        ImageSpan arrowIconSpan = new CenteredImageSpan(context, BitmapFactory.decodeResource(context.getResources(), frameResId));

        SpannableString ss = new SpannableString(originMsg);

        // The frame icon and its click span both cover only the last character, which is the
        // trailing space from padText; the system icon covers the first.
        int arrowIconStart = originMsg.length() - 1;
        int arrowIconEnd = originMsg.length();

        ss.setSpan(systemIconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(arrowIconSpan, arrowIconStart, arrowIconEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Clicking the frame icon sends the whole message, serialised with Gson, as a
        // messageAction bridge request. SystemActionHandler sends the same request for non-voice
        // messages.
        ss.setSpan(new URLSpan(arrowIconSpan.getSource()) {
            @Override
            public void onClick(View widget) {
                GameRequest request = new GameRequest.Builder().method(BridgeAction.messageAction.toString()).setParam(new Gson().toJson(info)).build();
                GameRequestProvider.getRequestClient().request(request);

            }
        }, arrowIconStart, arrowIconEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private void handleSystemAction(ChatMessageInfo info, Context context) {
        // The handler is made only from an Activity, because its constructor casts the context.
        // Once made, it is kept even when later clicks find no Activity.
        if (actionHandler == null && context instanceof Activity) {
            actionHandler = new SystemActionHandler(context);
        }
        if (actionHandler != null) {
            actionHandler.handleMessage(info);
        }
    }
}
