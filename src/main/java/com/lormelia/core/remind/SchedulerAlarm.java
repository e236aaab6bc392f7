package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.utils.AlarmManagerUtil;
import com.lormelia.core.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Alarm utility functions.
 */
public final class SchedulerAlarm {

    /**
     * Returns true if at least one enabled alarm was handed to scheduleAlarm().
     */
    public static boolean scheduleAlarms(Context context) {
        boolean set = false;

        List<AlarmInfo> alarms = DbAlarm.getList(0);
        for (AlarmInfo alarm : alarms) {
            if (alarm.isEnabled()) {
                scheduleAlarm(context, alarm);
                set = true;
            }
        }

        return set;
    }

    public static void cancelAlarms(Context context) {
        List<AlarmInfo> alarms = DbAlarm.getList(0);
        if (alarms == null) {
            return;
        }

        for (AlarmInfo alarm : alarms) {
            if (alarm.isEnabled()) {
                cancelAlarm(context, alarm);
            }
        }
    }

    /**
     * Type 0 is a plain clock alarm; any other type uses the rotating shift schedule.
     */
    public static long scheduleAlarm(Context context, AlarmInfo alarm) {
        if (alarm.getType() == 0) {
            return scheduleCommonAlarm(context, alarm);
        } else {
            return scheduleShiftAlarm(context, alarm);
        }
    }

    public static void cancelAlarm(Context context, AlarmInfo alarm) {
        // Android matches PendingIntents by request code and intent, ignoring extras, so a freshly
        // built one finds the alarm scheduled earlier.
        PendingIntent sender = createPendingIntent(context, alarm);
        AlarmManagerUtil.cancelAlarm(context, sender);
    }

    public static long snoozeAlarm(Context context, AlarmInfo alarm) {
        // Same request code (the uuid) as the regular schedule, so the snooze refers to the same
        // pending alarm.
        PendingIntent sender = createPendingIntent(context, alarm);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, alarm.getSnoozeMinute());
        long time = calendar.getTimeInMillis();

        // Set the alarm based on the snooze duration.
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, sender);
        }
        return time;
    }


    /**
     * 设置闹钟提醒
     */
    private static long scheduleCommonAlarm(Context context, AlarmInfo alarm) {

        // Example: now 09:00 and a one-shot alarm set for 08:00 gives tomorrow 08:00.
        long time = getAlarmTime(Calendar.getInstance(), alarm);

        if (alarm.isHolidayAble()) {
            time = getHolidayTime(context, time);
        }

        if (time > 0) {
            // Set before createPendingIntent() so the JSON in the intent carries the new trigger
            // time.
            alarm.setTime(time);
            PendingIntent sender = createPendingIntent(context, alarm);

            // Schedule the alarm.
            AlarmManagerUtil.setAlarm(context, time, sender);
        } else {
            // A non-positive time disables the alarm; in both branches the result is persisted
            // below.
            alarm.setEnabled(false);
        }
        DbAlarm.update(alarm);

        return time;
    }

    /**
     * 设置工作制闹钟提醒
     */
    private static long scheduleShiftAlarm(Context context, AlarmInfo alarm) {

        if (!alarm.isEnabled()) return 0;

        List<AlarmShiftInfo> shiftAlarmList = alarm.getShiftAlarmList();

        boolean enabled = false;
        for (AlarmShiftInfo info : shiftAlarmList) {
            if (info.enabled) {
                enabled = true;
                break;
            }
        }

        // Required: with no enabled shift, getAlarmShiftTime() would advance day after day without
        // ever returning.
        if (!enabled) return 0;

        int shiftIndex = alarm.shiftIndex;
        long time = getAlarmDate(alarm.shiftAlarmDate);
        String dateTime = alarm.shiftAlarmDate;
        alarm = getAlarmShiftTime(context, alarm, time, shiftAlarmList, shiftIndex);
        time = alarm.getTime();

        TimeUtils.formatDateTime(time);
        if (time > 0) {
            PendingIntent sender = createPendingIntent(context, alarm);
            // Schedule the alarm.
            AlarmManagerUtil.setAlarm(context, time, sender);
            DbAlarm.update(alarm);
        }

        return time;
    }

    /**
     * 获取工作制的计划
     */
    private static AlarmInfo getAlarmShiftTime(Context context, AlarmInfo alarm,
                                               long date, List<AlarmShiftInfo> shiftList, int index) {

        // index must be a valid position in shiftList.
        AlarmShiftInfo alarmShiftInfo = shiftList.get(index);
        Calendar calendar = Calendar.getInstance();
        long today = calendar.getTimeInMillis();
        calendar.setTimeInMillis(date);
        long dayStartTime = calendar.getTimeInMillis();
        long time = getAlarmTime(alarmShiftInfo, dayStartTime);
        // The alarm is changed in place on every call, so the returned object holds the last day
        // tried.
        alarm.setTime(time);
        alarm.setShiftName(alarmShiftInfo.title);
        alarm.shiftIndex = index;
        alarm.shiftAlarmDate = TimeUtils.formatDate(dayStartTime, TimeUtils.DATE_PATTERN);
        String timeStr = TimeUtils.formatDateTime(dayStartTime);
        String alarmTimeStr = TimeUtils.formatDateTime(time);
        // 判断是否是周末
        boolean isOff = false;
        if (alarm.isWeekendAble()) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                isOff = true;
            }
        }
        // 查询节假日表判断是否节假日
        if (alarm.isHolidayAble()) {
            String[] holiday = CommonUtils.getHoliday(context, 0);
            String nowData = TimeUtils.formatDate(dayStartTime, TimeUtils.DATE_PATTERN);
            for (int j = 0; j < holiday.length; j++) {
                // Holiday entries are compared as "yyyy-MM-dd" strings.
                if (holiday[j].equals(nowData)) {
                    isOff = true;
                    break;
                }
            }
        }
        // Off days move to the next date but keep the same shift index, so the rotation pauses
        // over weekends and holidays.
        if (isOff) {
            //节假日不需要提醒
            calendar.add(Calendar.DATE, 1);
            Calendar formatCalendarDate = TimeUtils.formatCalendarDate(calendar);
            return getAlarmShiftTime(context, alarm, formatCalendarDate.getTimeInMillis(), shiftList, index);
        } else {
            // Moves on when this shift is disabled or its time has already passed; a time exactly
            // equal to now is kept.
            boolean notOvertime = (!alarmShiftInfo.enabled || today > time);
            if (notOvertime) {
                // Each working day consumes one shift, wrapping at the end. Example: shifts [A, B,
                // R], R disabled, index 2 on day D: D+1 is tried with A.
                index++;
                if (index == shiftList.size()) {
                    index = 0;
                }
                //往下一天走
                calendar.add(Calendar.DATE, 1);
                return getAlarmShiftTime(context, alarm,
                        TimeUtils.formatCalendarDate(calendar).getTimeInMillis(), shiftList, index);
            } else {
                return alarm;
            }
        }
    }

    /**
     * 计算闹钟在具体某一天中的时间戳
     */
    private static long getAlarmTime(AlarmShiftInfo alarmShiftInfo, long dayStartTime) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(dayStartTime);
        dateCalendar.set(Calendar.HOUR_OF_DAY, alarmShiftInfo.hour);
        dateCalendar.set(Calendar.MINUTE, alarmShiftInfo.minute);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        long time = dateCalendar.getTimeInMillis();
        // day shifts the trigger to a later date, e.g. hour 7, minute 30, day 1 gives 07:30 on the
        // day after dayStartTime.
        if (alarmShiftInfo.day != 0) {
            dateCalendar.add(Calendar.DATE, alarmShiftInfo.day);
            time = dateCalendar.getTimeInMillis();
        }
        return time;
    }

    /**
     * 获取提醒日期当天零点的时间戳
     */
    private static long getAlarmDate(String alarmDate) {
        // Truncated to local midnight so shift times are added to the start of the stored date.
        Date date = TimeUtils.getDate(alarmDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 计算跳过节假日和周末后的提醒时间
     */
    private static long getHolidayTime(Context context, long time) {
        Date date1 = new Date(time);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        // Recursion moves one whole day at a time, keeping the time of day.
        String nowData = TimeUtils.formatDate(time, TimeUtils.DATE_PATTERN);
        // 查询节假日表判断是否节假日
        String[] holiday = CommonUtils.getHoliday(context, 0);
        String[] toWorks = CommonUtils.getHoliday(context, 1);
        // Holidays are checked first, so a date in both lists is still skipped.
        for (int j = 0; j < holiday.length; j++) {
            if (holiday[j].equals(nowData)) {
                calendar1.add(Calendar.DATE, 1);
                return getHolidayTime(context, calendar1.getTimeInMillis());
            }
        }
        // 执行到这里已不是节假日，周末且不是调休上班日则顺延一天
        if (calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // A weekend date listed as a make-up workday fires as is. Example: an unlisted
            // Saturday moves to Sunday, then Monday.
            for (int j = 0; j < toWorks.length; j++) {
                if (toWorks[j].equals(nowData)) {
                    return time;
                }
            }
            calendar1.add(Calendar.DATE, 1);
            return getHolidayTime(context, calendar1.getTimeInMillis());
        } else {
            return time;
        }
    }

    /**
     * 根据条件计算出闹钟提醒的时间
     */
    private static long getAlarmTime(Calendar calendar, AlarmInfo alarm) {

        if (alarm.isOneShot()) {
            return getOneShotAlarmTime(calendar, alarm);
        } else {
            return getRepeatingAlarmTime(calendar, alarm);
        }
    }

    /**
     * 单次提醒计算时间
     */
    private static long getOneShotAlarmTime(Calendar calendar, AlarmInfo alarm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        c.set(Calendar.MINUTE, alarm.getMinutes());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // If the time has already passed for today, set for tomorrow.
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = calendar.get(Calendar.MINUTE);
        // Uses <=, so an alarm for the current minute goes to tomorrow: now 08:30, alarm 08:30
        // gives 08:30 tomorrow.
        if (alarm.getHour() < nowHour || (alarm.getHour() == nowHour && alarm.getMinutes() <= nowMinutes)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return c.getTimeInMillis();
    }

    /**
     * 循环执行计算时间
     */
    private static long getRepeatingAlarmTime(Calendar calendar, AlarmInfo alarm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        c.set(Calendar.MINUTE, alarm.getMinutes());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        boolean set = false;
        int nowDay = calendar.get(Calendar.DAY_OF_WEEK);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = calendar.get(Calendar.MINUTE);

        // Start at nowDay and iterate until Saturday (end of week) to try and
        // find next
        // alarm date starting with remainder of this week.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            // getRepeatingDay() is indexed from 0 = Sunday, hence day - 1 with Calendar.SUNDAY =
            // 1.
            if (alarm.getRepeatingDay(day - 1) && day >= nowDay) {
                // Match! Check edge case when day is current day - alarm may
                // have already passed.
                if (day == nowDay && (alarm.getHour() < nowHour || (alarm.getHour() == nowHour && alarm.getMinutes() <= nowMinutes))) {
                    continue;
                }

                if (day > nowDay) {
                    c.add(Calendar.DAY_OF_MONTH, day - nowDay);
                }
                set = true;
                break;
            }
        }

        // If no next alarm date was found and alarm is set to repeating, set the
        // time to the next alarm from the beginning of the week.
        for (int day = Calendar.SUNDAY; !set && day <= Calendar.SATURDAY; day++) {
            if (alarm.getRepeatingDay(day - 1) && day <= nowDay) {
                // Wraps into next week. Example: now Friday (6), only Monday (2) set: 7 - 6 + 2 =
                // 3 days ahead. A passed alarm on today's only day adds 7.
                c.add(Calendar.DAY_OF_MONTH, 7 - nowDay + day);
                break;
            }
        }

        // With no repeating day set, neither loop moves c, so today's hour and minute are
        // returned.
        return c.getTimeInMillis();
    }

    /**
     * Create a pending intent used to trigger this alarm.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmInfo alarm) {
        Intent intent = new Intent(context, RemindReceiver.class);

        Bundle bd = new Bundle();
        bd.putInt(RemindConstants.ARGRemindType, RemindConstants.RemindType.Alarm.getType());
        bd.putString(RemindConstants.ALARM_EXTRA_DATA, CoreAppData.getGson().toJson(alarm));
        intent.putExtras(bd);

        // The uuid as request code gives each alarm its own PendingIntent; FLAG_UPDATE_CURRENT
        // replaces the extras so the receiver gets the latest JSON.
        return PendingIntent.getBroadcast(context, alarm.getUuid(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static String formatTime(Context context, long scheduledTime) {
        long cur = System.currentTimeMillis();
        long during = scheduledTime - cur;

        // Parts are truncated, not rounded: 59 seconds gives 0 minutes. A past time gives
        // non-positive parts and type 0.
        long hours = during / (1000 * 60 * 60);
        long minutes = during / (1000 * 60) % 60;

        long day = hours / 24;
        hours = hours % 24;

        String daytStr = "";
        String hourStr = "";
        String minuteStr = "";

        if (day == 0) {

        } else if (day == 1) {
            daytStr = context.getString(R.string.day);
        } else {
            daytStr = context.getString(R.string.days, Long.toString(day));
        }
        if (minutes == 0) {

        } else if (minutes == 1) {
            minuteStr = context.getString(R.string.minute);
        } else {
            minuteStr = context.getString(R.string.minutes, Long.toString(minutes));
        }
        if (hours == 0) {

        } else if (hours == 1) {
            hourStr = context.getString(R.string.hour);
        } else {
            hourStr = context.getString(R.string.hours, Long.toString(hours));
        }

        // Bit mask picks one of eight alarm_set formats; 1 day 2 hours 5 minutes gives 1 | 2 | 4 =
        // 7.
        int type = 0;
        if (day > 0) {
            type |= 1;
        }
        if (hours > 0) {
            type |= 1 << 1;
        }
        if (minutes > 0) {
            type |= 1 << 2;
        }
        return String.format(context.getResources().getStringArray(R.array.alarm_set)[type], daytStr, hourStr, minuteStr);
    }

    public static String formatDay(long time) {
        Calendar today = TimeUtils.formatCalendarDate(Calendar.getInstance());
        Calendar mTempCalendar = Calendar.getInstance();
        mTempCalendar.setTimeInMillis(time);
        Calendar targetCaendar = TimeUtils.formatCalendarDate(mTempCalendar);
        // Both sides are reduced with formatCalendarDate() before subtracting, so the difference
        // is counted in days; past days fall through to "MM-dd".
        long during = (targetCaendar.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        if (during == 0) {
            return "今天";
        } else if (during == 1) {
            return "明天";
        } else if (during == 2) {
            return "后天";
        }
        return TimeUtils.formatDate(time, "MM-dd");
    }

    public static String formatWeek(Context context, int which, boolean[] repeatingDays) {
        String str = CommonUtils.getAlarmTypes(context)[which];
        // Only type index 4 lists the chosen weekdays; every other type returns its label.
        if (which != 4) {
            return str;
        }
        String day = "";
        // Index 0 is Sunday, matching getRepeatingDay(). Example: Monday and Wednesday set gives
        // "周一.周三"; with none set the label is kept.
        for (int i = 0; i < repeatingDays.length; i++) {
            if (repeatingDays[i]) {
                String dayStr = "";
                switch (i) {
                    case 0:
                        dayStr = "周日";
                        break;
                    case 1:
                        dayStr = "周一";
                        break;
                    case 2:
                        dayStr = "周二";
                        break;
                    case 3:
                        dayStr = "周三";
                        break;
                    case 4:
                        dayStr = "周四";
                        break;
                    case 5:
                        dayStr = "周五";
                        break;
                    case 6:
                        dayStr = "周六";
                        break;
                    default:
                        break;
                }
                day += dayStr + ".";
            }
        }
        if (!day.equals("")) {
            str = day.substring(0, day.length() - 1);// 去除最后一个点
        }
        return str;
    }

}
