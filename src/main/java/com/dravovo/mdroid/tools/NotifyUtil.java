/*
 * Each instance posts, replaces and clears one notification under the id given at construction, on
 * MyNotifyUtil's channel. The constructor creates that channel before anything is posted, so
 * notifications can show on Android 8 and later. Both notify methods share one builder and differ
 * only in BigTextStyle. Posting again with the same id replaces the shown notification instead of
 * adding a second one.
 */
package com.dravovo.mdroid.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * One notification with a fixed id: show it, update it, clear it.
 */
public class NotifyUtil {
    private final Context mContext;
    private final int mNotifyId;
    private final NotificationManager mManager;

    public NotifyUtil(Context context, int notifyId) {
        this.mContext = context;
        this.mNotifyId = notifyId;
        this.mManager = MyNotifyUtil.getManager(context);
        MyNotifyUtil.createNotificationChannel(context, AppUtils.getAppName(context));
    }

    /**
     * A one-line notification.
     */
    public void notify_normal_singline(PendingIntent intent, int smallIcon, String ticker, String title,
                                       CharSequence content, boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = builder(intent, smallIcon, ticker, title, content, sound, vibrate, lights);
        send(builder.build());
    }

    /**
     * The same with the whole text shown when expanded.
     */
    public void notify_normail(PendingIntent intent, int smallIcon, String ticker, String title,
                               CharSequence content, boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = builder(intent, smallIcon, ticker, title, content, sound, vibrate, lights);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        send(builder.build());
    }

    public void clear() {
        mManager.cancel(mNotifyId);
    }

    private NotificationCompat.Builder builder(PendingIntent intent, int smallIcon, String ticker, String title,
                                               CharSequence content, boolean sound, boolean vibrate, boolean lights) {
        // Builds a bit mask: each true flag ORs in its default, e.g. sound and lights give
        // DEFAULT_SOUND | DEFAULT_LIGHTS; all false leaves 0 and asks for none.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        // Every notification built here goes on MyNotifyUtil's channel.
        return new NotificationCompat.Builder(mContext, MyNotifyUtil.CHANNEL_ID)
                .setContentIntent(intent)
                .setSmallIcon(smallIcon != 0 ? smallIcon : MyNotifyUtil.getSmallIcon(mContext))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private void send(Notification notification) {
        // Reusing mNotifyId replaces the current notification rather than stacking another.
        mManager.notify(mNotifyId, notification);
    }
}
