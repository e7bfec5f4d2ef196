/*
 * Banner for type-0 notices that shows sender and message with a trumpet icon and an optional
 * close button. prepareNotice sizes the marquee to the width left after the icon, the close button
 * and the text margins. getMessageText orders the text for the layout direction.
 */
package com.ixriza.sdk.im.base.notice.banner;

import android.view.View;
import android.widget.ImageView;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.notice.entity.NoticeInfo;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.utils.StringUtils;

public class FullServiceNoticeView extends NoticeView {
    private ImageView trumpetIcon;

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.ixriza_im_notice_full_service;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.trumpetIcon = rootView.findViewById(ResourceIds.IdRes.iv_trumpt);
    }

    @Override
    protected void prepareNotice(NoticeInfo noticeInfo) {
        super.prepareNotice(noticeInfo);
        boolean closeable = noticeInfo.isCloseable();
        this.closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);

        //marqueeView的宽度 = DEFAULT_WIDTH - closeButton宽度 - trumpetIcon宽度 - textView的左右margin
        int scrollWidth = DEFAULT_WIDTH;
        // Example: DEFAULT_WIDTH 844, close button 40, icon 30, margins 20 gives 754. A notice
        // that cannot be closed skips the close-button term, giving 794.
        scrollWidth -= (closeable ? ViewUtils.measureSize(this.closeButton)[0] : 0);
        scrollWidth -= ViewUtils.measureSize(this.trumpetIcon)[0];
        scrollWidth -= ViewUtils.getHorizontalMargins(this.marqueeView);
        this.marqueeView.setScrollWidth(scrollWidth);
    }

    @Override
    protected String getMessageText(NoticeInfo noticeInfo) {
        StringBuilder builder = new StringBuilder();
        // RTL gives "message :nick(abbr)"; LTR gives "(abbr)nick: message". For example, abbr
        // "AB", nick "nick" and message "hi" give "(AB)nick: hi". The abbr part is left out when
        // it is empty.
        if (GameSdkManager.isRtlLanguage()) {
            builder.append(noticeInfo.getMessage()).append(" :").append(noticeInfo.getNickName());
            if (!StringUtils.isEmpty(noticeInfo.getAbbr())) {
                builder.append("(").append(noticeInfo.getAbbr()).append(")");
            }
        } else {
            if (!StringUtils.isEmpty(noticeInfo.getAbbr())) {
                builder.append("(").append(noticeInfo.getAbbr()).append(")");
            }
            builder.append(noticeInfo.getNickName()).append(": ").append(noticeInfo.getMessage());
        }
        return builder.toString();
    }
}
