/*
 * Shows an unread count on the app icon in two ways at once: a BADGE_COUNT_UPDATE broadcast naming
 * this package and its launcher activity, and a low-importance notification that carries the
 * number. Both use the same clamped count. A count of zero still sends the broadcast and removes
 * the notification.
 */
package com.zendavo.nullewbd.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 桌面图标角标（未读消息数）。
 * 通用桌面通过 BADGE_COUNT_UPDATE 广播设置；小米等桌面的角标挂在通知上，所以同时发一条带数量的通知，数量为 0 时取消。
 */
public class BadgeUtil {

    private static final String CHANNEL_ID = "badge";
    /**
     * One fixed id, so each call replaces the previous badge notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 0x0BAD;

    public static void setBadgeCount(Context context, int count, int iconRes) {
        if (context == null) {
            return;
        }
        // Negative counts become 0; for example, -3 clears the badge.
        int badge = Math.max(0, count);
        sendBadgeBroadcast(context, badge);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, only the broadcast has been sent.
        if (manager == null) {
            return;
        }
        if (badge == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every call.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle("未读消息")
                .setContentText("您有 " + badge + " 条未读消息")
                .setNumber(badge)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setAutoCancel(true);
        // With no launcher intent, the notification still shows but opens nothing when tapped.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    private static void sendBadgeBroadcast(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class-name extra is added only when the launcher component is known.
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        context.sendBroadcast(intent);
    }
}
