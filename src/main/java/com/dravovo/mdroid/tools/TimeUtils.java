package com.dravovo.mdroid.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are "yyyy-MM-dd" and date-times "yyyy-MM-dd HH:mm:ss" unless a pattern is
 * given.
 */
public class TimeUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat sdf(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getDate() {
        return formatDate(new Date());
    }

    /**
     * Parses "yyyy-MM-dd", with the time of day when "HH:mm:ss" or "HH:mm" follows; null when it
     * cannot be read.
     */
    public static Date getDate(String date) {
        for (String pattern : new String[]{DATE_TIME_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN}) {
            try {
                return sdf(pattern).parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when it cannot be read.
     */
    public static Date getDateTime(String dateTime) {
        try {
            return sdf(DATE_TIME_PATTERN).parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateTime(long time) {
        return new Date(time);
    }

    public static long getTimeInMillisByDate(String date) {
        return getDate(date).getTime();
    }

    public static String formatDate(Date date) {
        return sdf(DATE_PATTERN).format(date);
    }

    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    public static String formatDate(Date date, String pattern) {
        return sdf(pattern).format(date);
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    /**
     * Reformats a "yyyy-MM-dd" date with the given pattern.
     */
    public static String formatDate(String date, String pattern) {
        return formatDate(getDate(date), pattern);
    }

    public static String formatDateTime(Date date) {
        return sdf(DATE_TIME_PATTERN).format(date);
    }

    public static String formatDateTime(long time) {
        return formatDateTime(new Date(time));
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" date-time with the given pattern.
     */
    public static String formatDateTime(String dateTime, String pattern) {
        return formatDate(getDateTime(dateTime), pattern);
    }

    /**
     * "HH:mm", both parts two digits.
     */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    /**
     * A copy of the calendar (today when null) set to 00:00:00.000 of its day.
     */
    public static Calendar formatCalendarDate(Calendar calendar) {
        Calendar cal = Calendar.getInstance();
        if (calendar != null) {
            cal.setTimeInMillis(calendar.getTimeInMillis());
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static boolean isToday(Date date) {
        return formatDate(date).equals(getDate());
    }

    public static boolean isWeekend(Calendar cal) {
        int week = cal.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
    }

    /**
     * "星期一".."星期日".
     */
    public static String getWeekOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The weekday of a "yyyy-MM-dd" date.
     */
    public static String getWeekOfDate(String date) {
        return getWeekOfDate(getDate(date));
    }

    /**
     * Calendar days from today to the given time: positive in the future, negative in the past.
     */
    public static int getDaysInterval(long time) {
        return getDaysInterval(System.currentTimeMillis(), time);
    }

    /**
     * Calendar days from start to end (end - start), counted by dates, not by 24-hour spans.
     */
    public static int getDaysInterval(long start, long end) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(start);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(end);
        long t1 = formatCalendarDate(c1).getTimeInMillis();
        long t2 = formatCalendarDate(c2).getTimeInMillis();
        return (int) Math.round((t2 - t1) / (double) DAY_MILLIS);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time for a list: "今天 HH:mm", "昨天 HH:mm", "明天 HH:mm", "MM-dd HH:mm" in
     * this year, else "yyyy-MM-dd HH:mm".
     */
    public static String convertTimeToFormat(String dateTime) {
        Date date = getDateTime(dateTime);
        int days = getDaysInterval(date.getTime());
        String time = formatDate(date, "HH:mm");
        if (days == 0) {
            return "今天 " + time;
        } else if (days == -1) {
            return "昨天 " + time;
        } else if (days == 1) {
            return "明天 " + time;
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) == year) {
            return formatDate(date, "MM-dd HH:mm");
        }
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Converts a service time value to the pattern. The value is either milliseconds (also as
     * "/Date(ms)/") or a run of digits "yyyyMMdd[HH[mm[ss]]]".
     */
    public static String convJsonDateToString(String jsonDate, String toPattern) {
        String digits = jsonDate.replaceAll("[^0-9]", "");
        if (jsonDate.contains("Date(") || digits.length() == 13) {
            return formatDate(Long.parseLong(digits), toPattern);
        }
        String from;
        switch (digits.length()) {
            case 8:
                from = "yyyyMMdd";
                break;
            case 10:
                from = "yyyyMMddHH";
                break;
            case 12:
                from = "yyyyMMddHHmm";
                break;
            default:
                from = "yyyyMMddHHmmss";
                break;
        }
        return convJsonDateToString(digits, from, toPattern);
    }

    /**
     * Re-reads a date in fromPattern and writes it in toPattern; "" when it cannot be read.
     */
    public static String convJsonDateToString(String date, String fromPattern, String toPattern) {
        try {
            return sdf(toPattern).format(sdf(fromPattern).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
