/*
 * Keeps a single hourly reminder: each call to setAlarm schedules one RemindReceiver broadcast at
 * the next top of the hour, replacing the previous one.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

public final class SchedulerJustHour {

    /**
     * Always returns false, whatever setAlarm does.
     */
    public static boolean setAlarmList(Context context) {

        setAlarm(context);

        return false;
    }

    private static PendingIntent createPendingIntent(Context context) {
        int type = RemindConstants.RemindType.JustHour.getType();
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        intent.putExtras(bundle);
        // The reminder type doubles as request code, so only one hourly PendingIntent exists and
        // FLAG_UPDATE_CURRENT reuses it.
        return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 设置下一个整点提醒
     */
    public static void setAlarm(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        Calendar calendar = Calendar.getInstance();
        // Adding an hour and then zeroing the rest lands on the next full hour: 14:59:30 gives
        // 15:00:00, and exactly 14:00:00 gives 15:00:00.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
        }
    }
}
