/*
 * Schedules, cancels and snoozes alarm reminders through AlarmManagerUtil, and formats their times
 * for display. An AlarmInfo of type 0 gets its next time from a one-shot or weekly-repeat rule,
 * pushed past holidays and weekends when that is enabled. Any other type is a shift alarm that
 * cycles day by day through its AlarmShiftInfo list. Each PendingIntent targets RemindReceiver,
 * uses the alarm's uuid as its request code and carries the alarm as JSON, so time and shift
 * fields must be set on the alarm before the intent is built. Computed times are saved back with
 * DbAlarm.update.
 */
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
 * Alarm调度类
 */
public final class SchedulerAlarm222 {

    /**
     * Returns true if at least one enabled alarm was found. This holds even when
     * scheduleCommonAlarm ends up disabling that alarm because it got no positive time.
     */
    public static boolean scheduleAlarms(Context context){
        boolean nextAlarm = false;
        List<AlarmInfo> alarms = DbAlarm.getList(0);
        for (AlarmInfo item : alarms) {
            if (item.isEnabled()) {
                scheduleAlarm(context,item);
                nextAlarm = true;
            }
        }
        return nextAlarm;
    }

    /**
     * Only enabled alarms are cancelled; disabled ones are assumed to have no pending broadcast.
     */
    public static void cancelAlarms(Context context) {
        List<AlarmInfo> alarms = DbAlarm.getList(0);
        if (alarms != null) {
            for (AlarmInfo alarm : alarms) {
                if (alarm.isEnabled()) {
                    cancelAlarm(context, alarm);
                }
            }
        }
    }

    /**
     * Type 0 is the plain alarm; every other type value is treated as a shift alarm.
     */
    public static long scheduleAlarm(Context context, AlarmInfo alarm) {
        if (alarm.getType() == 0) {
            return scheduleCommonAlarm(context, alarm);
        } else {
            return scheduleShiftAlarm(context, alarm);
        }
    }

    private static long scheduleCommonAlarm(Context context, AlarmInfo alarm) {
        Calendar calendar = Calendar.getInstance();
        long time = getAlarmTime(calendar, alarm);
        // Holiday handling keeps the hour and minute and moves only the date forward, one day per
        // step.
        if (alarm.isHolidayAble()) {
            time = getHolidayTime(
                    context,
                    time);
        }
        if (time > 0) {
            // The time is stored on the alarm before createPendingIntent so that the JSON in the
            // intent carries it.
            alarm.setTime(time);
            PendingIntent pendingIntent = createPendingIntent(context, alarm);
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
        } else {
            // A non-positive time disables the alarm instead of scheduling it; either way the
            // alarm is persisted below.
            alarm.setEnabled(false);
        }
        DbAlarm.update(alarm);
        return time;
    }

    /**
     * 设置轮班闹钟
     */
    public static long scheduleShiftAlarm(Context context, AlarmInfo alarmInfo) {
        // Without at least one enabled entry, getAlarmShiftTime would recurse day after day
        // without end, so these early returns are what keep it finite.
        if (!alarmInfo.isEnabled()) {
            return 0;
        }
        List<AlarmShiftInfo> alarmShiftInfoList = alarmInfo.getShiftAlarmList();
        boolean enable = false;
        for (AlarmShiftInfo shiftInfo : alarmShiftInfoList) {
            if (shiftInfo.enabled) {
                enable = true;
                break;
            }
        }
        if (!enable) {
            return 0;
        }
        // shiftAlarmDate holds the day of the current entry as yyyy-MM-dd. It is cut to midnight
        // so getAlarmShiftTime can place each entry's hour and minute on it.
        Date shiftDate = TimeUtils.getDate(alarmInfo.shiftAlarmDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shiftDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long baseDate = calendar.getTimeInMillis();
        int shiftIndex = 0;
        if (alarmInfo.shiftIndex != 0) {
            shiftIndex = alarmInfo.shiftIndex;
        }
        // getAlarmShiftTime mutates and returns the same AlarmInfo, setting its time, shift name,
        // shift index and shiftAlarmDate.
        alarmInfo = getAlarmShiftTime(context, alarmInfo, baseDate, alarmShiftInfoList, shiftIndex);
        long time = alarmInfo.getTime();
        TimeUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss");
        // Unlike the plain alarm, a non-positive time here leaves the alarm enabled and unsaved.
        if (time > 0) {
            PendingIntent pendingIntent = createPendingIntent(context, alarmInfo);
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
            DbAlarm.update(alarmInfo);
        }
        return time;
    }

    /**
     * 获取班次闹钟时间
     *
     * @param baseDate 基准时间
     * @param shiftAlarms 班次闹钟列表
     * @param shiftIndex 班次索引
     */
    private static AlarmInfo getAlarmShiftTime(Context context, AlarmInfo alarmInfo,
                                              long baseDate, List<AlarmShiftInfo> shiftAlarms,
                                              int shiftIndex) {
        // shiftIndex must be a valid position in shiftAlarms, or get throws.
        AlarmShiftInfo shiftInfo = shiftAlarms.get(shiftIndex);
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(baseDate);
        calendar.set(Calendar.HOUR_OF_DAY, shiftInfo.hour);
        calendar.set(Calendar.MINUTE, shiftInfo.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();

        // These fields are written at each level of recursion, so the deepest call, the one that
        // settles, decides the final values.
        alarmInfo.setTime(time);
        alarmInfo.setShiftName(shiftInfo.title);
        alarmInfo.shiftIndex = shiftIndex;
        alarmInfo.shiftAlarmDate = TimeUtils.formatDate(time, "yyyy-MM-dd");
        TimeUtils.formatDate(time);
        boolean isWeek = false;
        boolean isHoliday = false;
        if (alarmInfo.isWeekendAble()) {
            // The weekday test uses the candidate date on calendar, not today.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                isWeek = true;
            }
        }
        if (alarmInfo.isHolidayAble()) {
            // Only index 0 of CommonUtils.getHoliday is consulted here. Unlike getHolidayTime, the
            // index-1 list is not checked, so every Saturday and Sunday is skipped when
            // weekendAble is set.
            String[] holidays = CommonUtils.getHoliday(context,0);
            String today = TimeUtils.formatDate(time, "yyyy-MM-dd");
            for (int i = 0; i < holidays.length; i++) {
                if (holidays[i].equals(today)) {
                    isHoliday = true;
                    break;
                }
            }
        }
        // An entry counts only when it is enabled and its time on this date has not passed yet.
        boolean isBackOnTime = (shiftInfo.enabled && currentTime <= time);
        // A skipped weekend or holiday advances one day but keeps the same entry, so the rotation
        // pauses over those days.
        if (isWeek || isHoliday) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long newTime = TimeUtils.formatCalendarDate(calendar).getTimeInMillis();
            alarmInfo.setTime(newTime);
            alarmInfo = getAlarmShiftTime(context, alarmInfo, newTime, shiftAlarms, shiftIndex);
        } else if (!isBackOnTime) {
            if (shiftIndex + 1 == shiftAlarms.size()) {
                shiftIndex = 0;
            } else {
                shiftIndex += 1;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long newTime = TimeUtils.formatCalendarDate(calendar).getTimeInMillis();
            alarmInfo.setTime(newTime);
            alarmInfo = getAlarmShiftTime(context, alarmInfo, newTime, shiftAlarms, shiftIndex);
        }
        // Only the level that settles on its own entry adds that entry's day offset to the time.
        // shiftAlarmDate is not moved by this offset.
        if (shiftInfo.day != 0 && !isWeek && !isHoliday && isBackOnTime) {
            // At the settling level no recursion happened, so getTime still equals this level's
            // time. For example, day 1 with hour 22 gives 22:00 on the next calendar day.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmInfo.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, shiftInfo.day);
            alarmInfo.setTime(calendar.getTimeInMillis());
        }
        TimeUtils.formatDate(alarmInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        return alarmInfo;
    }

    /**
     * The PendingIntent is rebuilt with the same uuid and receiver. Extras are ignored when
     * Android matches PendingIntents, so this hits the one that was scheduled.
     */
    public static void cancelAlarm(Context context, AlarmInfo alarmInfo) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmInfo);
        AlarmManagerUtil.cancelAlarm(context, pendingIntent);
    }

    /**
     * 获取假期时间
     */
    private static long getHolidayTime(Context context, long time) {
        // Recursive. The same hour and minute are kept while the date moves one day at a time
        // until a date passes both checks.
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String today = TimeUtils.formatDate(time, "yyyy-MM-dd");
        boolean isHoliday = false;
        String[] holidays = CommonUtils.getHoliday(context,0);
        String[] workday = CommonUtils.getHoliday(context, 1);
        // A date in the index-0 list is skipped at once, and the next day is checked from scratch.
        for (int i = 0; i < holidays.length; i++) {
            if (holidays[i].equals(today)) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                return getHolidayTime(context, calendar.getTimeInMillis());
            }
        }
        // A Saturday or Sunday is kept only if it appears in the index-1 list (workday); isHoliday
        // marks that match. For example, an unlisted Saturday moves to Sunday, then to Monday.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            for (int i = 0; i < workday.length; i++) {
                if (workday[i].equals(today)) {
                    isHoliday = true;
                    break;
                }
            }
            if (!isHoliday) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                time = getHolidayTime(context, calendar.getTimeInMillis());
            }
        }
        return time;
    }

    /**
     * 获取闹钟时间
     */
    private static long getAlarmTime(Calendar currentCal, AlarmInfo alarm) {
        long time = 0;
        // Both paths work from the current wall-clock time passed in, returning epoch
        // milliseconds.
        if (alarm.isOneShot()) {
            time = getOneShotAlarmTime(currentCal, alarm);
        } else {
            time = getRepeatingAlarmTime(currentCal, alarm);
        }
        return time;
    }

    private static long getOneShotAlarmTime(Calendar currentCal, AlarmInfo alarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        calendar.set(Calendar.MINUTE, alarm.getMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If alarm time is in the past, move to tomorrow.
        int nowTodayHour = currentCal.get(Calendar.HOUR_OF_DAY);
        int nowTodayMinute = currentCal.get(Calendar.MINUTE);
        // A matching minute counts as past: at 08:30:10 an 08:30 alarm goes to tomorrow. Seconds
        // are not compared.
        if (alarm.getHour() < nowTodayHour
                || (alarm.getHour() == nowTodayHour && alarm.getMinutes() <= nowTodayMinute)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 重复周期算法
     *
     * @param currentCal 当前时间
     * @param alarm      任务
     */
    private static long getRepeatingAlarmTime(Calendar currentCal, AlarmInfo alarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        calendar.set(Calendar.MINUTE, alarm.getMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 当前时间
        int nowWeekDay = currentCal.get(Calendar.DAY_OF_WEEK);
        int nowTodayHour = currentCal.get(Calendar.HOUR_OF_DAY);
        int nowTodayMinute = currentCal.get(Calendar.MINUTE);
        boolean findNext = false;
        for (int i = 1; i <= 7; i++) {
            // The first pass looks from today to Saturday. Today counts only if its hour and
            // minute are still ahead.
            if (alarm.getRepeatingDay(i - 1) && i >= nowWeekDay) {
                if ((i == nowWeekDay && alarm.getHour() < nowTodayHour)
                        || (i == nowWeekDay && alarm.getHour() == nowTodayHour && alarm.getMinutes() <= nowTodayMinute)) {
                    // 当前时间点已经过去
                } else {
                    if (i > nowWeekDay) {
                        int day = i - nowWeekDay;
                        calendar.add(Calendar.DAY_OF_MONTH, day);
                    }
                    findNext = true;
                    break;
                }
            }
        }
        // 可能存在第一个时间点已经走过，例如：一个重复周一，周二，当前时间已经到了周二
        if (!findNext) {
            for (int i = 1; i <= 7; i++) {
                if (alarm.getRepeatingDay(i - 1) && i <= nowWeekDay) {
                    // This jumps to the earliest marked day of the following week. Repeating
                    // Monday (2) at Tuesday (3) gives 7 - 3 + 2 = 6 days, which is next Monday; a
                    // passed today-only repeat gives 7.
                    int day = 7 - nowWeekDay + i;
                    calendar.add(Calendar.DAY_OF_MONTH, day);
                    break;
                }
            }
        }
        return calendar.getTimeInMillis();
    }

    public static long snoozeAlarm(Context context, AlarmInfo alarm) {
        // The same uuid means this replaces any broadcast already set for the alarm. Nothing is
        // written to DbAlarm.
        PendingIntent pendingIntent = createPendingIntent(context, alarm);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, alarm.getSnoozeMinute());
        long time = calendar.getTimeInMillis();
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
        }
        return time;
    }

    /**
     * 创建Intent跳转到指定组件
     */
    private static PendingIntent createPendingIntent(Context context, AlarmInfo alarm) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this uuid take these new
        // extras, so the receiver sees the latest JSON.
        bundle.putInt("ARGRemindType", RemindConstants.RemindType.Alarm.getType());
        bundle.putString("ALARM_EXTRA_DATA", CoreAppData.getGson().toJson(alarm));
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, alarm.getUuid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 格式化时间
     */
    public static String formatTime(Context context, long time) {
        long currentTime = System.currentTimeMillis();
        long duration = time - currentTime;
        // Both parts truncate, and leftover seconds are dropped. For example, 26 h 5 min 40 s
        // gives hour 26, then day 1, hour 2, minute 5.
        long hour = duration / (1000 * 60 * 60);
        long minute = (duration / (1000 * 60)) % 60;
        long day = hour / 24;
        hour = hour % 24;
        String dayStr = "";
        if (day == 0) {
            dayStr = "";
        } else if (day == 1) {
            dayStr = context.getString(R.string.day);
        } else {
            dayStr = context.getString(R.string.days, Long.toString(day));
        }
        String minuteStr = "";
        if (minute == 0) {
            minuteStr = "";
        } else if (minute == 1) {
            minuteStr = context.getString(R.string.minute);
        } else {
            minuteStr = context.getString(R.string.minutes, Long.toString(minute));
        }
        String hourStr = "";
        if (hour == 0) {
            hourStr = "";
        } else if (hour == 1) {
            hourStr = context.getString(R.string.hour);
        } else {
            hourStr = context.getString(R.string.hours, Long.toString(hour));
        }
        // setId is a bitmask: 1 for days, 2 for hours, 4 for minutes. It picks one of eight
        // patterns in alarm_set; 1 day 2 h 5 min gives 7.
        int setId = 0;
        if (day > 0) {
            setId += 1;
        }
        if (hour > 0) {
            setId += 2;
        }
        if (minute > 0) {
            setId += 4;
        }
        String[] setArray = context.getResources().getStringArray(R.array.alarm_set);
        // All three strings are always passed in day, hour, minute order; each pattern chooses
        // which of them to show.
        return String.format(setArray[setId], dayStr, hourStr, minuteStr);
    }


    /**
     * 格式化时间成日期字符串
     */
    public static String formatDay(Context context, long time) {
        Calendar current = TimeUtils.formatCalendarDate(Calendar.getInstance());
        Calendar future = Calendar.getInstance();
        future.setTimeInMillis(time);
        future = TimeUtils.formatCalendarDate(future);
        long cur = current.getTimeInMillis();
        long fu = future.getTimeInMillis();
        // Both calendars pass through TimeUtils.formatCalendarDate before subtraction. The gap is
        // truncated to whole 86,400,000 ms days, and 0, 1 and 2 map to the today, tomorrow and
        // day-after labels; anything else, including past dates, shows MM-dd.
        long day = (fu -cur)/86400000L;
        String dateStr = "";
        if (day == 0){
            dateStr = "今天";
        }else if (day == 1){
            dateStr = "明天";
        }else if (day == 2){
            dateStr = "后天";
        }else {
            dateStr = TimeUtils.formatDate(time, "MM-dd");
        }
        return dateStr;
    }

    /**
     * 格式化星期
     */
    public static String formatWeek(Context context, int type, boolean[] repeatingday) {
        String weekStr = CommonUtils.getAlarmTypes(context)[type];
        // Type 4 replaces the array label with the marked days, index 0 being Sunday, each
        // followed by a dot.
        if (type == 4) {
            int index = 0;
            String weekArrayStr = "";
            for (boolean day : repeatingday) {
                if (day) {
                    switch (index) {
                        case 0:
                            weekArrayStr += "周日";
                            break;
                        case 1:
                            weekArrayStr += "周一";
                            break;
                        case 2:
                            weekArrayStr += "周二";
                            break;
                        case 3:
                            weekArrayStr += "周三";
                            break;
                        case 4:
                            weekArrayStr += "周四";
                            break;
                        case 5:
                            weekArrayStr += "周五";
                            break;
                        case 6:
                            weekArrayStr += "周六";
                            break;
                    }
                    weekArrayStr += ".";
                }
                index++;
            }
            // The trailing dot is cut. If no day is marked, the label from the types array is
            // kept.
            if (!weekArrayStr.equals("")) {
                weekArrayStr = weekArrayStr.substring(0, weekArrayStr.length() - 1);
                weekStr = weekArrayStr;
            }
        }
        return weekStr;
    }

}
