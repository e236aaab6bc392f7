/*
 * Shows or removes a single notification that previews the next stored alarm.
 * showAlarmNotification checks the "sp_key_alarm_notify" switch, which is on by default.
 * sendAlarmNotification then reads the first alarm from DbAlarm and either posts it or cancels the
 * notification. Both paths use id 100003, so a newer post replaces the old one and
 * clearAlarmNotification removes it.
 */
package com.lormelia.core.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;

import java.util.List;

/**
 * 下一个闹钟的提醒
 */

public class AlarmNotificationUtils {

    private static AlarmNotificationUtils mAlarmNotificationUtils;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two threads
     * from each creating one.
     */
    public static AlarmNotificationUtils getInstance() {
        if (mAlarmNotificationUtils == null) {
            synchronized (AlarmNotificationUtils.class) {
                if (mAlarmNotificationUtils == null) {
                    mAlarmNotificationUtils = new AlarmNotificationUtils();
                }
            }
        }
        return mAlarmNotificationUtils;
    }

    public void clearAlarmNotification(Context context) {
        // Any exception while cancelling is printed and swallowed, so callers do not have to
        // handle it.
        try {
            if (context == null) return;
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(100003);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showAlarmNotification(Context context) {
        boolean alarmNotify = PrefsUtil.getBoolean("sp_key_alarm_notify", true);
        if (!alarmNotify) {
            return;
        }
        sendAlarmNotification(context);
    }

    private void sendAlarmNotification(Context context) {
        if (context == null) return;
        List<AlarmInfo> alarmLits = DbAlarm.getList(0);

        boolean haveAlarm = false;
        if (alarmLits != null && alarmLits.size() > 0) {
            // Only the first entry is considered; if it is disabled, no notification is posted
            // even when later entries are enabled.
            AlarmInfo info = alarmLits.get(0);
            if (info.isEnabled()) {
                haveAlarm = true;
                String title = "闹钟服务";
                String forMateTime;
                // Type 0 builds the time from hour and minutes, e.g. 7 and 5 give "07:05". Other
                // types format the stored time and put the count of shift days in the title.
                if (info.getType() == 0){
                    forMateTime = forMateTime(info.getHour()) + ":" + forMateTime(info.getMinutes());
                } else {
                    forMateTime = TimeUtils.formatDate(info.getTime(),"HH:mm");
                    title = "闹钟服务·轮班周期("+ info.getShiftAlarmList().size()+")天";
                }
                String alarmDate = SchedulerAlarm.formatDay(info.getTime()) + " " + forMateTime;
                String content = "下一个闹钟：" + alarmDate + " " + info.getShiftName();
                Intent intent = new Intent();
                intent.setClassName(context,AppUtils.getAppPackageName(context)+".ui.activity.SplashActivity");
                // FLAG_IMMUTABLE is required for apps targeting Android 12 and later;
                // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and updates its
                // extras.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                MyNotifyUtil.sendNotify(context, pIntent, 100003, title, content,
                        true);
            }
        }

        // Covers both an empty list and a disabled first alarm, so a stale preview is removed.
        if (!haveAlarm) {
            clearAlarmNotification(context);
        }

    }

    private String forMateTime(int time) {
        String timeStr;
        if (time < 10) {
            timeStr = "0" + time;
        } else {
            timeStr = String.valueOf(time);
        }
        return timeStr;
    }
}
