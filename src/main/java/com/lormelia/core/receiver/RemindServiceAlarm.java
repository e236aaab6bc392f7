/*
 * Rings an alarm until the service is destroyed. onStartCommand keeps the intent and wakes the
 * device. wakeAlarm then parses the AlarmInfo JSON, starts vibration and ringtone from its ring
 * settings, posts a notification whose tap opens AlarmActivity (foreground on 8.0 and later), and
 * launches that activity. onDestroy stops ringing and vibration, leaves the foreground and cancels
 * the notification keyed by the alarm id. mAlarmInfo is shared by these steps, and a new start
 * replaces it after silencing the previous ring.
 */
package com.lormelia.core.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.remind.AlarmRingtonePlayer;
import com.lormelia.core.remind.AlarmVibrator;
import com.lormelia.core.remind.ui.alert.AlarmActivity;

import java.util.Date;

public class RemindServiceAlarm extends Service {
    public static final String ACTION_ALARM_START = "com.lormelia.action.remind.alarm.start";
    public static final String ACTION_ALARM_STOP = "com.lormelia.action.remind.alarm.stop";
    private static final String TAG = "RemindServiceAlarm";
    public Intent mIntent;
    private AlarmRingtonePlayer mRingtonePlayer;
    private AlarmVibrator mVibrator;
    private AlarmInfo mAlarmInfo;
    /**
     * Interval in milliseconds between runs of timeRunnable.
     */
    private int runnableTime = 1000;
    /**
     * Reposts itself every runnableTime ms from when wakeAlarm posts it until stopRing removes the
     * callback.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            TimeUtils.formatDate(new Date(), "HH:mm");
            //每次执行间隔一秒钟时间
            mHandler.postDelayed(this, runnableTime);
        }
    };
    /**
     * Created during construction on the main thread, so timeRunnable runs there. timeRunnable is
     * declared above this field but only reads mHandler when it runs, after both fields exist.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public RemindServiceAlarm() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Order matters: ring, vibration and timer stop first, then the foreground notification is
        // removed, and finally the id-keyed notification posted before 8.0 is cancelled.
        super.onDestroy();
        stopRing();
        stopForeground(true);
        try {
            // mAlarmInfo is null if no alarm was parsed; the exception that follows is caught, so
            // destruction still completes.
            int alarmInfoId = mAlarmInfo.getId();
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mManager.cancel(alarmInfoId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mIntent = intent;
            // Wakes the device through ScreenUtils before ringing starts.
            ScreenUtils.WakeLock(this);
            wakeAlarm(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void wakeAlarm(Context context, Intent intent) {
        try {
            String data = intent.getExtras().getString("ALARM_EXTRA_DATA");
            int ArgRemindType = intent.getExtras().getInt("ARGRemindType");
            mAlarmInfo = CoreAppData.getGson().fromJson(data, AlarmInfo.class);
            silenceRing(this);
            mHandler.postDelayed(timeRunnable, runnableTime);
            if (mAlarmInfo != null) {
                Intent myIntent = new Intent(this, AlarmActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle args = new Bundle();
                args.putInt("ARGRemindType", ArgRemindType);
                args.putSerializable("ALARM_EXTRA_DATA", mAlarmInfo);
                myIntent.putExtras(args);

                // With request code 0 and FLAG_UPDATE_CURRENT, all alarms share one PendingIntent,
                // so the latest alarm's extras replace any earlier ones.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                int alarmInfoId = mAlarmInfo.getId();
                String txtValue = mAlarmInfo.getTitle();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String notifyTitle = "闹钟服务";
                    MyNotifyUtil.createNotificationChannel(this, notifyTitle);
                    String content = "去查看或者关闭闹钟提醒";
                    Notification notification = MyNotifyUtil.createNotification(this, txtValue, content);
                    notification.contentIntent = contentIntent;
                    // The alarm's own id keys the foreground notification, and
                    // stopForeground(true) in onDestroy removes it.
                    startForeground(alarmInfoId, notification);
                } else {
                    // Before 8.0 a plain notification is posted under the same id, and the cancel
                    // in onDestroy removes it.
                    MyNotifyUtil.sendNotify(this, contentIntent, alarmInfoId, txtValue, "去查看或者关闭闹钟提醒", true);
                }

                startActivity(myIntent);
            } else {
                stopSelf();
            }
        }catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Stops any earlier ring and builds a fresh vibrator and ringtone player. It then vibrates and
     * plays according to AlarmRingInfo. A null or empty ringUri gives vibration only, or nothing
     * if vibrate is false.
     */
    private void silenceRing(Context context) {
        stopRing();
        mVibrator = new AlarmVibrator(context);
        mRingtonePlayer = new AlarmRingtonePlayer(context);
        mRingtonePlayer.initialize();
        mVibrator.initialize();
        AlarmRingInfo ringInfo = mAlarmInfo.getRingInfo();
        if (ringInfo.vibrate) {
            mVibrator.vibrate();
        }
        if (ringInfo.ringUri != null && !ringInfo.ringUri.equals("")) {
            Uri ringUri = Uri.parse(ringInfo.ringUri);
            if (ringUri != null) {
                mRingtonePlayer.play(ringUri);
            }
        }
    }

    /**
     * 停止振铃和震动
     */
    private void stopRing() {
        // The null checks cover onDestroy running before any alarm has started the vibrator or
        // player.
        mHandler.removeCallbacks(timeRunnable);
        if (null != mRingtonePlayer) {
            mRingtonePlayer.stop();
        }
        if (null != mVibrator) {
            mVibrator.stop();
        }
    }
}
