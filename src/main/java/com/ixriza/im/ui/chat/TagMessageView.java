/*
 * List row that shows a message's content as a plain tag line, with no avatar or send status.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;

/**
 * 设置List<ChatItemLayout<ChatMessageInfo>标签内容
 *
 */
public class TagMessageView extends ChatItemLayout<ChatMessageInfo> {

    private TextView tagView;

    public TagMessageView(Context context) {
        super(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // The layout is set in code at construction, with full width and wrapped height.
        setContentView(R.layout.ixriza_im_message_type_tag);
        tagView = (TextView) findViewById(R.id.tag_tv);
    }

    /**
     * A null message leaves the previous text in place.
     */
    @Override
    public void bindData(ChatMessageInfo data) {
        if (data != null) {
            tagView.setText(data.getContent());
        }
    }

    /**
     * Tag rows have no send state, so the three status calls are ignored.
     */
    @Override
    public void showSendingStatus() {

    }

    @Override
    public void showSentStatus() {

    }

    @Override
    public void showFailedStatus() {

    }
}
