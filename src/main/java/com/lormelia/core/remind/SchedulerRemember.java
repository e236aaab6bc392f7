/*
 * Schedules reminders ahead of recurring dates (Brithday entries) and computes day counts and ages
 * from them. Each entry's date is moved to this year or the next, converted through LunarUtils
 * when lunar mode is on, and given its alarm hour and minute. A comma-separated list of day
 * offsets then picks the earliest reminder still in the future. Broadcasts go to RemindReceiver
 * with the entry's uuid as request code and its JSON as extra.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 倒数日调度类
 */
public final class SchedulerRemember {

    /**
     * Every entry is scheduled, with no enabled check. The result is true whenever the list is
     * non-empty.
     */
    public static boolean setAlarmList(Context context) {

        List<RememberInfo> remembers = DbRemember.getList();
        for (RememberInfo item : remembers) {
            setAlarm(context, item);
        }

        return remembers.size() > 0;
    }

    public static void cancelAlarmList(Context context) {
        List<RememberInfo> remindInfoList = DbRemember.getList();
        for (RememberInfo remindInfo : remindInfoList) {
            cancelAlarm(context, remindInfo);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, RememberInfo rememberInfo) {
        PendingIntent pendingIntent = createPendingIntent(context, rememberInfo);
        AlarmManagerUtil.cancelAlarm(context, pendingIntent);
    }

    /**
     * 创建PendingIntent
     */
    private static PendingIntent createPendingIntent(Context context, RememberInfo rememberInfo) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, RemindConstants.RemindType.Brithday.getType());
        bundle.putString(RemindConstants.ALARM_EXTRA_DATA, CoreAppData.getGson().toJson(rememberInfo));
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, rememberInfo.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Context context, RememberInfo rememberInfo) {
        String birthday = rememberInfo.getBrithday();
        // Entries with a null or empty date are neither scheduled nor cancelled here.
        if (birthday != null && !birthday.equals("")) {
            PendingIntent pendingIntent = createPendingIntent(context, rememberInfo);
            /** 计算与当前日期最近时间 */
            long dateTime = getAlarmTime(context,
                    getGregorianDateTime(rememberInfo, 0), rememberInfo);
            // A 0 from getAlarmTime means no offset gave a future time this year or next.
            if (dateTime > 0) {
                AlarmManagerUtil.setAlarm(context, dateTime, pendingIntent);
                L.v("alarmTime", TimeUtils.formatDateTime(dateTime));
            }
        }
    }

    private static long getAlarmTime(Context context, long dateTime, RememberInfo rememberInfo) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // Every comma-separated piece must parse as an int after trimming, or parseInt throws
        // NumberFormatException.
        String alarms[] = rememberInfo.getAlarms().split(",");
        int lens = alarms.length;
        int alarmDays[] = new int[lens];
        long alarmTime = 0;
        for (int i = 0; i < alarms.length; i++) {
            alarmDays[i] = Integer.parseInt(alarms[i].trim());
        }
        Arrays.sort(alarmDays);
        // Walking the sorted offsets from largest to smallest tries the earliest reminder first;
        // negative offsets are ignored. With offsets 0,3,7, a date of June 10 09:00 and today June
        // 5, 7 gives June 3, which is past, so 3 gives June 7.
        for (int i = alarmDays.length - 1; i >= 0; i--) {
            if (alarmDays[i] > -1) {
                calendar.setTimeInMillis(dateTime);
                // Calendar is lenient by default, so a negative day rolls back into the previous
                // month: day 2 minus 7 lands in the prior month.
                calendar.set(Calendar.DAY_OF_MONTH,
                        calendar.get(Calendar.DAY_OF_MONTH) - alarmDays[i]);
                if (calendar.getTimeInMillis() > currentTime) {
                    alarmTime = calendar.getTimeInMillis();
                    break;
                }
            }
        }
        long nextYearTime = getGregorianDateTime(rememberInfo, 1);
        // This recurses at most once. The second call receives next year's time, so dateTime
        // equals nextYearTime and the condition fails.
        if (alarmTime == 0 && dateTime != nextYearTime) {
            alarmTime = getAlarmTime(context,
                    getGregorianDateTime(rememberInfo, 1), rememberInfo);
        }
        return alarmTime;
    }

    /**
     * 获取下次生日日期
     *
     * @param remindInfo 任务
     * @param tag        是否下一次
     */
    private static long getGregorianDateTime(RememberInfo remindInfo, int tag) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(TimeUtils.getDate(remindInfo.getBrithday()));
        // On a lenient calendar, a Feb 29 date in a non-leap target year becomes March 1.
        calendar.set(Calendar.YEAR, year + tag);
        if (remindInfo.isLunar_mode()) {
            // In lunar mode the stored date is taken as a lunar date in the target year and
            // converted to its Gregorian day.
            String calendarString = LunarUtils.getGregorianDay(calendar);
            calendar.setTime(TimeUtils.getDate(calendarString));
        }
        calendar.set(Calendar.HOUR_OF_DAY, remindInfo.getAlarm_hour());
        calendar.set(Calendar.MINUTE, remindInfo.getAlarm_minutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long getGregorianDay(RememberInfo remindInfo, int tag) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getGregorianDateTime(remindInfo, tag));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 天的距离
     */
    public static int dayDistance(RememberInfo remindInfo) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long currentDay = cal.getTimeInMillis();
        // Both sides are midnights, so today's occurrence yields 0. An occurrence already behind
        // today uses next year's.
        long birthday = getGregorianDay(remindInfo, 0);
        if (birthday < currentDay) {
            birthday = getGregorianDay(remindInfo, 1);
        }
        return (int) ((birthday - currentDay) / 86400000L);
    }

    /**
     * 根据出生日期算出周岁
     *
     * @return 年龄
     */
    public static int getYearInterval(RememberInfo remindInfo) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);

        String birthday = remindInfo.getBrithday();
        if (remindInfo.isLunar_mode()) {
            birthday = LunarUtils.getGregorianDay(remindInfo.getBrithday());
        }
        calendar.setTime(TimeUtils.getDate(birthday));
        int birthdayYear = calendar.get(Calendar.YEAR);
        int birthdayMonth = calendar.get(Calendar.MONTH) + 1;
        int birthdayDay = calendar.get(Calendar.DATE);

        // Born 2000-03-10, on 2024-05-01: 24, then month 3 < 5 adds 1, giving 25. On the birthday
        // itself nothing is added.
        int age = currentYear - birthdayYear; // 得到年的周岁
        if (age < 0) {
            age = 0;
        }
        if (birthdayMonth < currentMonth) {
            age += 1;
        } else if (birthdayMonth == currentMonth && birthdayDay < currentDay) {
            age += 1;
        }
        return age;
    }

    /**
     * 计算出生日期距今的天数间隔
     *
     * @return 天数
     */
    public static int getDayDistance(RememberInfo remindInfo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getDate(remindInfo.getBrithday()));

        long birthday = calendar.getTimeInMillis();
        // In lunar mode the stored date is converted with the String overload of getGregorianDay,
        // replacing the value parsed above before it reaches TimeUtils.getDaysInterval.
        if (remindInfo.isLunar_mode()) {
            Calendar calendarLunar = Calendar.getInstance();
            calendarLunar.setTime(TimeUtils.getDate(LunarUtils.getGregorianDay(remindInfo
                    .getBrithday())));
            birthday = calendarLunar.getTimeInMillis();
        }
        return TimeUtils.getDaysInterval(birthday);
    }

}
