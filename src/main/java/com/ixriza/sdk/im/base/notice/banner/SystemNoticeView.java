/*
 * Banner for every notice type except 0. It starts with no close button and with the marquee set
 * to scroll count 2 and scroll duration 0. prepareNotice shows the close button per notice and
 * restyles by type: 1 is a default-width announcement and 2 a wider warning. Other types keep the
 * previous layout and colours.
 */
package com.ixriza.sdk.im.base.notice.banner;

import android.content.res.Resources;
import android.view.View;

import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.notice.entity.NoticeInfo;
import com.ixriza.sdk.im.base.util.ViewUtils;

public class SystemNoticeView extends NoticeView {

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.ixriza_im_notice_system;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.closeButton.setVisibility(View.GONE);
        this.marqueeView.setScrollCount(2);
        this.marqueeView.setScrollDuration(0L);
    }

    @Override
    protected void prepareNotice(NoticeInfo noticeInfo) {
        super.prepareNotice(noticeInfo);
        boolean closeable = noticeInfo.isCloseable();

        this.closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);

        int noticeType = noticeInfo.getNoticeType();
        Resources resources = this.context.getResources();

        if(noticeType == 1){
            // Type 1 uses the default geometry, with the marquee at 70% of DEFAULT_WIDTH, for
            // example 590 of 844 on a 1080-wide screen.
            updateLayout(DEFAULT_WIDTH, DEFAULT_LEFT_MARGIN, DEFAULT_RIGHT_MARGIN);
            marqueeView.setScrollWidth((int)(DEFAULT_WIDTH*0.7));
            this.mainView.setBackgroundResource(ResourceIds.RDrawable.ixriza_im_notify_system_announcement_bg);
            this.marqueeView.setTextColor(resources.getColor(ResourceIds.RColor.ixriza_chat_system_announcement_text));
        } else if(noticeType == 2){
            // Type 2 passes DEFAULT_HEIGHT and SECONDARY_HEIGHT as the two margins. They are
            // equal, so the WARNING_WIDTH banner sits centred. The marquee gets 85% of the width
            // minus the close button, for example 632 of 744 when there is no button.
            updateLayout(WARNING_WIDTH, DEFAULT_HEIGHT, SECONDARY_HEIGHT);
            marqueeView.setScrollWidth((int)(WARNING_WIDTH*0.85) - (closeable ? ViewUtils.measureSize(this.closeButton)[0] : 0));
            this.mainView.setBackgroundResource(ResourceIds.RDrawable.ixriza_im_base_warn_dialog_bg);
            this.marqueeView.setTextColor(resources.getColor(ResourceIds.RColor.ixriza_white));
        }
    }
}
