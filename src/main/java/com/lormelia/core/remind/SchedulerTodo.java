package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

/**
 * 待办调度类: one alarm per todo, at the earliest of its reminders still ahead. When it rings,
 * RemindService calls setAlarm again for the next one.
 */
public final class SchedulerTodo {

    /**
     * alarm holds minutes before the start ("0,30"; -1 means none). A repeating todo (intervalType
     * 1 daily, 2 weekly, 3 monthly, 4 yearly) moves its start on until the reminder is ahead. Done
     * todos are not reminded.
     */
    public static void setAlarm(Context context, ScheduleInfo info) {
        if (info.getState() != 0 || info.getAlarm() == null || info.getAlarm().equals("")) {
            return;
        }
        long now = System.currentTimeMillis();
        long next = 0;
        for (String value : info.getAlarm().split(",")) {
            int minutes = Integer.parseInt(value.trim());
            if (minutes < 0) continue;
            long time = getAlarmTime(info, minutes, now);
            if (time > now && (next == 0 || time < next)) {
                next = time;
            }
        }
        if (next > 0) {
            AlarmManagerUtil.setAlarm(context, next, createPendingIntent(context, info));
            L.v("todoTime", TimeUtils.formatDateTime(next));
        }
    }

    public static void cancelAlarm(Context context, ScheduleInfo info) {
        AlarmManagerUtil.cancelAlarm(context, createPendingIntent(context, info));
    }

    /**
     * The reminder minutes before the first start whose reminder is after now; for a todo that does
     * not repeat, the reminder of its only start.
     */
    private static long getAlarmTime(ScheduleInfo info, int minutes, long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(info.getStartTime());
        int field;
        switch (info.getIntervalType()) {
            case 1:
                field = Calendar.DAY_OF_MONTH;
                break;
            case 2:
                field = Calendar.WEEK_OF_YEAR;
                break;
            case 3:
                field = Calendar.MONTH;
                break;
            case 4:
                field = Calendar.YEAR;
                break;
            default:
                return info.getStartTime() - minutes * 60000L;
        }
        while (cal.getTimeInMillis() - minutes * 60000L <= now) {
            cal.add(field, 1);
        }
        return cal.getTimeInMillis() - minutes * 60000L;
    }

    private static PendingIntent createPendingIntent(Context context, ScheduleInfo info) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, RemindConstants.RemindType.Todo.getType());
        bundle.putString(RemindConstants.ALARM_EXTRA_DATA, CoreAppData.getGson().toJson(info));
        intent.putExtras(bundle);
        // The todo id is the request code, so each todo keeps one pending alarm.
        return PendingIntent.getBroadcast(context, info.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
