/*
 * Schedules and cancels note reminders. Each note with a non-empty alarm time string gets one
 * RemindReceiver broadcast at that moment. In lunar mode the date is converted through LunarUtils
 * while the hour and minute are kept. Intents use the note's uuid as request code and carry the
 * note as JSON, so cancelAlarm can rebuild the same PendingIntent.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 便签调度类
 */
public final class SchedulerNote {

    /**
     * Returns true if any note is enabled, whether or not its time was actually scheduled.
     */
    public static boolean scheduleAlarms(Context context) {
        boolean nextAlarm = false;
        List<NoteInfo> alarms = DbNotes.getList(0);
        for (NoteInfo item : alarms) {
            if (item.isEnabled()) {
                scheduleAlarm(context, item);
                nextAlarm = true;
            }
        }
        return nextAlarm;
    }

    public static void scheduleAlarm(Context context, NoteInfo remindInfo) {
        if (remindInfo.getAlarmTime() != null && !remindInfo.getAlarmTime().equals("")) {
            PendingIntent pendingIntent = createPendingIntent(context, remindInfo);
            Date alarmDate = TimeUtils.getDateTime(remindInfo.getAlarmTime());
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            calendar.setTime(alarmDate);
            // Hour and minute are read before any lunar conversion, because getLunarDay works from
            // year, month and day alone.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (remindInfo.isLunar_mode()) {
                calendar.setTime(getLunarDay(calendar));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            }
            // Only times more than one second ahead are scheduled. A past note time is skipped
            // without cancelling anything already set.
            if (calendar.getTimeInMillis() - currentTime > 1000) {
                AlarmManagerUtil.setAlarm(context, calendar.getTimeInMillis(), pendingIntent);
            }
            L.v("brithdayTime", TimeUtils.formatDateTime(calendar.getTimeInMillis()));
        }
    }

    /**
     * Unlike scheduleAlarms, this cancels every note, enabled or not.
     */
    public static void cancelAlarms(Context context) {
        List<NoteInfo> rememberList = DbNotes.getList(0);
        for (NoteInfo item : rememberList) {
            cancelAlarm(context, item);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, NoteInfo remindInfo) {
        PendingIntent pendingIntent = createPendingIntent(context, remindInfo);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /***
     * 创建Intent跳转到指定组件
     */
    private static PendingIntent createPendingIntent(Context context, NoteInfo remindInfo) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, RemindConstants.RemindType.Notes.getType());
        bundle.putString(RemindConstants.ALARM_EXTRA_DATA, CoreAppData.getGson().toJson(remindInfo));
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT refreshes the JSON extras of an existing intent with the same uuid.
        return PendingIntent.getBroadcast(context, remindInfo.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 获取农历时间
     */
    private static Date getLunarDay(Calendar date) {
        LunarUtils model = new LunarUtils();
        // Calendar.MONTH is zero-based, hence the + 1. The returned string is parsed with
        // TimeUtils.getDate.
        String bri = model.getTranslateSolarString(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        return TimeUtils.getDate(bri);
    }

}
