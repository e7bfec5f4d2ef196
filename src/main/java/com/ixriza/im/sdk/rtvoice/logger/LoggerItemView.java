/*
 * A list row showing one LogItem's text and a time label, built from a layout inflated into
 * itself. formatTime shows the clock time for stamps dated today and a relative phrase from string
 * resources for other days. setIsShowArrow and setShowMaxLines adjust the arrow and the text's
 * line limit.
 */
package com.ixriza.im.sdk.rtvoice.logger;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.util.DateUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.StringUtils;

import java.util.Locale;

public class LoggerItemView extends LinearLayout {

    private TextView contentView;
    private TextView timeView;
    private ImageView arrowView;

    public LoggerItemView(Context context) {
        super(context);
        initView();
    }

    public LoggerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoggerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Sets its own layout params so rows created in code fill the width and wrap their height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.ixriza_im_rtvoice_shape_bar);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_logger_item, this, true);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void setItem(LogItem item) {
        // A null item leaves the row's previous text in place.
        if (item != null) {
            contentView.setText(item.getContent());
            timeView.setText(formatTime(item));
        }
    }

    public void setIsShowArrow(boolean isShow) {
        if (arrowView != null) {
            arrowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowMaxLines(int maxLines){
        if (contentView != null) {
            contentView.setMaxLines(maxLines);
        }
    }

    private static String formatTime(LogItem item) {
        long stamp = item.getTime();
        String timeFormat;
        // Any stamp dated today, earlier or later, shows as HH:mm, in an Arabic locale when the
        // SDK language is Arabic and in English otherwise.
        if (DateUtils.isToday(stamp)) {
            timeFormat = DateUtil.formatTime(stamp, "HH:mm",
                    GameSdkManager.language == Language.ARABIC ? new Locale("ar", "SA") : Locale.ENGLISH);
        } else {
            // Strings come from the SDK's stored activity, not from this view's context.
            Context context = GameSdkManager.activity;
            // The stamp is not from today, so a duration under an hour only happens across
            // midnight. For example, 23:50 viewed at 00:05 gives 15 minutes. A stamp on a later
            // day gives a negative duration and falls into the just-now branch.
            long duration = System.currentTimeMillis() - stamp;
            if (duration < 1 * 60 * 1000){
                timeFormat = context.getString(R.string.game_post_time_for_just_now_info);
            } else if (duration < 1 * 60 * 60 * 1000) {
                // Integer division truncates, so 119 seconds gives 1 and picks the one-minute
                // string.
                int minute = (int) (duration / (60 * 1000));
                timeFormat = minute == 1 ?
                        context.getString(R.string.game_post_time_for_one_minute_ago_info)
                        :
                        StringUtils.format(context.getString(R.string.game_post_time_for_more_minutes_ago_info), minute);
            } else if (duration < 24 * 60 * 60 * 1000) {
                int hour = (int) (duration / (60 * 60 * 1000));
                timeFormat = hour == 1 ?
                        context.getString(R.string.game_post_time_for_one_hour_ago_info)
                        :
                        StringUtils.format(context.getString(R.string.game_post_time_for_more_hours_ago_info), hour);
            } else {
                // For example, 50 hours gives 2 and uses the more-days string with 2.
                int day = (int) (duration / (24 * 60 * 60 * 1000));
                timeFormat = day == 1 ?
                        context.getString(R.string.game_rtvoice_time_for_one_day_ago_info)
                        :
                        StringUtils.format(context.getString(R.string.game_rtvoice_time_for_more_days_ago_info), day);
            }
        }
        return timeFormat;
    }
}
