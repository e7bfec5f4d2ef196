/*
 * Turns a PushData into an Android Notification posted on a single push channel. The small icon is
 * looked up by resource name, with the app icon as fallback. A launch intent carries the push
 * message as JSON under pushInfoExtraKey. The large image is loaded from the message's image or,
 * failing that, decoded from the app icon. On EMUI or LeEco devices the standard title and text
 * layout is used; elsewhere a custom RemoteViews layout is filled with time, app name and content,
 * and the PushData notify id doubles as the PendingIntent request code.
 */
package com.ixriza.sdk.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.DateUtil;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.base.util.ResourceUtil;
import com.ixriza.sdk.init.SdkInitializer;
import com.ixriza.sdk.push.R;
import com.ixriza.sdk.push.model.PushData;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.utils.BrandChecker;
import com.ixriza.sdk.utils.EmuiChecker;
import com.ixriza.sdk.utils.PackageUtils;
import com.ixriza.sdk.utils.StringUtils;

import java.util.Locale;

public class PushNotificationBuilder {

    /**
     * Intent extra key under which the launched activity receives the PushMessage serialized by
     * Gson; the reader has to use this key and deserialize the value as PushMessage.
     */
    public static String pushInfoExtraKey = "key_push_info";
    /**
     * Drawable name looked up at runtime for the small icon; if the host app has no drawable of
     * this name, the app's launcher icon is used instead.
     */
    private static String iconResourceName = "pw_notification";
    /**
     * Every push notification is posted on this one channel id; ensurePushChannel creates it on
     * first use on Android O and later.
     */
    private static final String pushChannelId = "ixriza_push";

    public static Notification buildNotification(PushData pushData) {

        Context context = SdkContext.getContext();
        // Returns null when there is no data or no SDK context yet; PushNotificationSender treats
        // null as nothing to show.
        if (pushData == null || context == null) {
            return null;
        }

        PushMessage pushInfo = pushData.getPushInfo();
        // The PushData title becomes the notification's body text (content), while the app name is
        // used as the visible title.
        String content = pushData.getTitle();
        String packageName = context.getPackageName();
        String appName = PackageUtils.getAppName(context, packageName);
        int defaultIconResId = PackageUtils.getAppIconResId(context, packageName);

        Notification notification;

        // The channel has to exist before posting on Android O and later; its name falls back to
        // the package name when the app label cannot be resolved.
        ensurePushChannel(context, appName != null ? appName : packageName);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, pushChannelId);
        notificationBuilder.setTicker(content);
        int iconResId = ResourceUtil.getDrawableId(context, iconResourceName);
        // A drawable id of 0 or less is treated as not found, and the launcher icon id is used
        // instead.
        notificationBuilder.setSmallIcon(iconResId > 0 ? iconResId : defaultIconResId);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        // -1 is Notification.DEFAULT_ALL, turning on default sound, vibration and lights.
        notificationBuilder.setDefaults(-1);

        Intent pushIntent = PackageUtils.getLaunchIntent(context, packageName);
        // Without a push message the launch intent gets no extra and keeps its own flags. With
        // one, the flags open the app in a new or existing task and clear activities above the
        // launch activity, so that activity receives the new extra.
        if (pushIntent != null && pushInfo != null) {
            pushIntent.putExtra(pushInfoExtraKey, new Gson().toJson(pushInfo));
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        Logger.debug("notifyId:" + pushData.getNotifyId());
        // Using the notify id as request code gives each notify id its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id, so a later
        // push with that id opens with the newer message.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, pushData.getNotifyId(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Bitmap bitmap = null;
        // A remote image is only tried when the message names one; any exception while loading is
        // printed and the code falls back to the app icon.
        if (pushInfo != null && !StringUtils.isEmpty(pushInfo.getPushImage())) {
            try {
                // loads the push image as a bitmap
                bitmap = (Bitmap) SdkInitializer.getInstance().invoke(2, context, pushInfo.getPushImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            // Decoding the launcher icon can still yield null, for example for a non-bitmap
            // drawable, which both layout branches below handle.
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIconResId);
        }

        // EMUI and LeEco get the standard text layout with the bitmap as large icon; all other
        // devices get the custom layout below.
        if (isCustomRom()) {
            notificationBuilder.setContentTitle((CharSequence) appName);
            notificationBuilder.setContentText(content);
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            }
        } else {
            RemoteViews notify = new RemoteViews(packageName, R.layout.ixriza_push_notification);
            // The time is fixed when the notification is built, formatted as two-digit month/day
            // and 24-hour hour:minute in the default locale.
            notify.setTextViewText(R.id.tv_time, DateUtil.formatTime(System.currentTimeMillis(), "MM/dd HH:mm", Locale.getDefault()));
            notify.setTextViewText(R.id.tv_app_name, appName);
            notify.setTextViewText(R.id.tv_content, content);
            if (bitmap != null) {
                notify.setImageViewBitmap(R.id.iv_icon, bitmap);
            } else {
                // With no bitmap, the image view is given the launcher icon resource id directly.
                notify.setImageViewResource(R.id.iv_icon, defaultIconResId);
            }
            notificationBuilder.setContent(notify);
        }
        notification = notificationBuilder.build();

        return notification;
    }

    /**
     * Creates the channel only on API 26 and later, and only if it does not exist yet, so the name
     * set on first creation stays even if the app label later changes.
     */
    private static void ensurePushChannel(Context context, CharSequence channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(pushChannelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(pushChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Selects the standard-layout branch in buildNotification: true when either checker reports an
     * EMUI or a LeEco device.
     */
    private static boolean isCustomRom() {
        return EmuiChecker.isEmui() || BrandChecker.isLeEco();
    }
}
