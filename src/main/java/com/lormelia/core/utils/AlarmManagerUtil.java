/*
 * Schedules and cancels wake-up alarms through the system AlarmManager and works out the next
 * trigger time for repeating reminders. The getNext…Time methods step a stored time forward by one
 * day, week, month or year. They call themselves until the result is no longer before the current
 * clock, so a stale time lands on its first future occurrence. getHolidayTime steps day by day
 * past dates found in the holiday list from CommonUtils. getNextAlarmTime reads the system's next
 * alarm clock instead of any time stored here.
 */
package com.lormelia.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dravovo.mdroid.tools.TimeUtils;

import java.util.Calendar;

public class AlarmManagerUtil {

    /**
     * 设置定时器
     */
    public static void setAlarm(Context context, long triggerAtMillis, PendingIntent operation) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Chooses the call by API level. Every branch uses RTC_WAKEUP, so triggerAtMillis is
        // wall-clock epoch time and the device is woken when the alarm fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike setExact, this call still fires while the device is in Doze idle mode.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    /**
     * 取消定时器
     */
    public static void cancelAlarm(Context context, PendingIntent operation) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager finds the alarm by an equal PendingIntent, so the caller must rebuild the
        // same intent and request code it scheduled with.
        manager.cancel(operation);
    }

    /**
     * 获取节假日的时间
     */
    public static long getHolidayTime(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The date tested is always the day after time, never time itself.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        time = calendar.getTimeInMillis();

        boolean isHoliday = false, isWorkday = false;
        String dateTime = TimeUtils.formatDate(time, TimeUtils.DATE_PATTERN);
        String[] holiday = CommonUtils.getHoliday(context, 0);
        String[] workday = CommonUtils.getHoliday(context, 1);
        for (int i = 0; i < holiday.length; i++) {
            if (holiday[i].equals(dateTime)) {
                isHoliday = true;
                break;
            }
        }
        // DAY_OF_WEEK 7 is Saturday and 1 is Sunday, so the workday list is searched only for a
        // listed holiday that falls on a weekend.
        if (isHoliday && (calendar.get(Calendar.DAY_OF_WEEK) == 7 || calendar.get(Calendar.DAY_OF_WEEK) == 1)) {
            for (int j = 0; j < workday.length; j++) {
                if (workday[j].equals(dateTime)) {
                    isWorkday = true;
                    break;
                }
            }
        }

        // Stops on a day that is not a listed holiday, or on a weekend holiday also listed as a
        // workday; otherwise it recurses from the new day. For example, from a Thursday whose
        // Friday is listed as a holiday and whose Saturday is not, the Saturday is returned.
        if (!isHoliday || isWorkday) {
            return time;
        }
        return getHolidayTime(context, time);
    }

    public static long getNextDayTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        time = calendar.getTimeInMillis();
        // current is read before the step. For example, a time three days old at 08:00 checked at
        // 10:00 steps to yesterday, then today 08:00 (still past), then tomorrow 08:00.
        if (current > time) {
            time = getNextDayTime(time);
        }
        return time;
    }

    public static long getNextWeekTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        // Adding one WEEK_OF_MONTH moves seven days ahead, across month ends as well.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        time = calendar.getTimeInMillis();
        if (current > time) {
            time = getNextWeekTime(time);
        }
        return time;
    }

    public static long getNextMonthTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        // Calendar clamps to the last valid day, e.g. a 31st moves to the 30th of a 30-day month,
        // and any further step starts from that clamped day.
        calendar.add(Calendar.MONTH, 1);
        time = calendar.getTimeInMillis();
        if (current > time) {
            time = getNextMonthTime(time);
        }
        return time;
    }

    public static long getNextYearTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, 1);
        time = calendar.getTimeInMillis();
        if (current > time) {
            time = getNextYearTime(time);
        }
        return time;
    }

    /**
     * 获取下一个闹钟的时间
     */
    public static long getNextAlarmTime(Context context) {
        // 已有的闹钟
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo info = manager.getNextAlarmClock();
        // Returns 0 when the system reports no upcoming alarm clock.
        return info == null ? 0 : info.getTriggerTime();
    }
}
