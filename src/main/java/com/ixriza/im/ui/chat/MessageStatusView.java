/*
 * Status indicator for a sent message that shows a progress spinner, a failed icon, or neither.
 * Tapping the failed icon runs the resend callback.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixriza.im.sdk.callback.ChatCallback;
import com.ixriza.sdk.im.R;

/**
 * 聊天状态
 *
 */

public class MessageStatusView extends FrameLayout {

    private ProgressBar progressBar;

    private ImageView failedIcon;

    private ChatCallback resendListener;

    public MessageStatusView(Context context) {
        this(context, null);
    }

    public MessageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixriza_im_message_common_status_details, this);

        progressBar = (ProgressBar) findViewById(R.id.loading_pb);
        failedIcon = (ImageView) findViewById(R.id.failed_iv);
    }

    /**
     * Each state method hides the other indicator, so loading and failed are never shown by the
     * same call.
     */
    public void showLoading() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        failedIcon.setVisibility(View.GONE);
    }

    public void hideStatus() {
        progressBar.setVisibility(View.GONE);
        failedIcon.setVisibility(View.GONE);
    }

    /**
     * The click listener is attached when the icon turns visible. It reads resendListener at tap
     * time, so a callback set later still runs, and a null one makes the tap do nothing.
     */
    public void showFailed() {
        progressBar.setVisibility(View.GONE);
        if (failedIcon.getVisibility() != View.VISIBLE) {
            failedIcon.setVisibility(View.VISIBLE);
            failedIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resendListener != null) {
                        resendListener.execute();
                    }
                }
            });
        }
    }

    public void setResendListener(ChatCallback resendListener) {
        this.resendListener = resendListener;
    }
}
