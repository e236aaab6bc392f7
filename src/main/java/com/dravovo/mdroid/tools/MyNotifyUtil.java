package com.dravovo.mdroid.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Notifications on the app's one channel (needed from Android 8).
 */
public class MyNotifyUtil {
    public static final String CHANNEL_ID = "mdroid_notify";

    /**
     * Creates the channel, or renames it when it exists.
     */
    public static void createNotificationChannel(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            getManager(context).createNotificationChannel(channel);
        }
    }

    /**
     * A plain notification on the channel, e.g. for startForeground.
     */
    public static Notification createNotification(Context context, String title, String content) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIcon(context))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Shows a notification that opens the intent; an ongoing one stays until cleared, any other
     * one goes away when tapped.
     */
    public static void sendNotify(Context context, PendingIntent intent, int id, String title, String content, boolean ongoing) {
        createNotificationChannel(context, AppUtils.getAppName(context));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIcon(context))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setWhen(System.currentTimeMillis())
                .build();
        getManager(context).notify(id, notification);
    }

    public static void clear(Context context, int id) {
        getManager(context).cancel(id);
    }

    static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The app icon, or a system icon when the app has none.
     */
    static int getSmallIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.ic_popup_reminder;
    }
}
