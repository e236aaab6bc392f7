/*
 * Static Android helpers with no shared state: they launch another app's activity, convert
 * drawables to bitmaps, wake the screen, check the keyguard, load an emoji font and convert dp to
 * pixels by screen density. Other helpers read alarm-type and holiday string arrays from
 * resources, find today's constellation, turn timestamps and hours into Chinese day or period
 * labels, and build or remove date markers for the calendar view. Each method works only from its
 * arguments, the given Context and the current clock.
 */
package com.lormelia.core.utils;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtils {



    /**
     * 启动应用
     *
     * @param name
     */
    public static void startApp(Context context, ComponentName name) {
        if (name == null) {
            return;
        }
        // getPackageInfo is used only as an install check; a missing package shows a toast and
        // stops before any launch is tried.
        try {
            context.getPackageManager().getPackageInfo(
                    name.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MToast.showShort(context, "没有安装");
            e.printStackTrace();
            return;
        }
        try {
            Intent intent = new Intent();
            // NEW_TASK lets this start an activity from a Context that is not an Activity, such as
            // a service or application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(name);
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            MToast.showShort(context, "启动异常");
        }

    }

    public static void unLock(Context context, PendingIntent contentIntent) {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // This returns the drawable's own backing bitmap, so changes to it affect the drawable
            // too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a fixed size, such as plain colors, report -1 here, and createBitmap
        // throws for sizes below 1, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas scales the drawable to fill the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void ScreenOff(Context context) {
    }

    public static void WakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
//        SCREEN_BRIGHT_WAKE_LOCK：亮度最高，其他的不可用，也就是说屏幕不会熄灭；
//        SCREEN_DIM_WAKE_LOCK：亮度普通，其他的不可用，也就是说屏幕不会熄灭；
//        PARTIAL_WAKE_LOCK：亮度最低，开销最小，屏幕可以熄灭；
//        FULL_WAKE_LOCK：CPU的状态、键盘的背光、屏幕背光、触摸屏背光保持全亮；
//        PROXIMITY_SCREEN_OFF_WAKE_LOCK：屏幕熄灭或有效状态取决于接近传感器状态（如用户把手机靠近脸部时会关闭屏幕，然后离开后又会亮屏）；
//        ACQUIRE_CAUSES_WAKEUP：不设置的话就为睡眠状态；
//        ON_AFTER_RELEASE： 表示释放资源之后，维持一小段时间的亮状态，这样用户就有时间去查看屏幕了；

        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "SimpleTimer");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the timeout passed is
        // the current uptime in milliseconds, and the lock is released on the next line.
        mWakeLock.acquire(SystemClock.uptimeMillis());
        mWakeLock.release();
    }

    /**
     * 获取屏幕状态：是否锁屏
     * @param context
     * @return
     */
    public static boolean isLocked(Context context) {
        // The result reflects only the keyguard, not whether the screen is on or off.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // true if the keyguard is locked
        boolean screenKey = keyguardManager.isKeyguardLocked();
        return screenKey;
    }



    public static Typeface getEmojiTypeface(Context context) {
        Typeface typeface;
        try {
            // createFromAsset throws when the asset is missing or unreadable, so this method
            // returns null then, and callers must handle null.
            typeface = Typeface.createFromAsset(context.getAssets(), "font/emoji.ttf");
            return typeface;
        } catch (Exception e) {
        }

        return null;
    }

    public static double getPxByDp(Context context, double dp) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int densityDPI = dm.densityDpi;
        // Each listed density scales by dpi / 160; others return dp unchanged. At 560 dpi, for
        // example, 10 becomes 35.
        switch (densityDPI) {
            case 240:
                dp = dp * 1.5;
                break;
            case 320:
                dp = dp * 2;
                break;
            case 480:
                dp = dp * 3;
                break;
            case 560:
                dp = dp * 3.5;
                break;
            case 640:
                dp = dp * 4;
                break;
        }
        return dp;
    }

    public static String[] getAlarmTypes(Context context) {
        String[] typeNames = context.getResources().getStringArray(R.array.alarm_type_values);
        return typeNames;
    }

    //type:0 放假日；1：上班日
    public static String[] getHoliday(Context context, int type) {
        String[] holidays;
        // Only 0 selects the days-off array; any other value, such as 2, selects the workday
        // array.
        if (type == 0) {
            holidays = context.getResources().getStringArray(R.array.holiday_values);
        } else {
            holidays = context.getResources().getStringArray(R.array.holiday_work_values);
        }
        return holidays;
    }

    //type:0 放假日；1：上班日
    public static String[] getHolidayYear(Context context, int type) {
        String[] holidays;
        if (type == 0) {
            holidays = context.getResources().getStringArray(R.array.holiday_values);
        } else {
            holidays = context.getResources().getStringArray(R.array.holiday_work_values);
        }
        List<String> result = new ArrayList<>();
        // A null array gives an empty result instead of null.
        if (holidays != null) {
            for (int i = 0; i < holidays.length; i++) {
                result.add(holidays[i]);
            }
        }
        // The result holds the same strings in the same order as the resource array, in a new
        // array.
        String[] holidays1 = new String[result.size()];
        result.toArray(holidays1);
        return holidays1;
    }

    public static String getConstellationbyToday() {
        String todayConstellation = "";
        // Today is formatted without zero padding, for example 5 March becomes "3.5", so each
        // entry's day must use that same form to match.
        String todayMonthDay = TimeUtils.formatDate(new Date(), "M.d");
        // The first matching entry wins; with no match the empty string is returned.
        for (AstroTypeInfo info : CoreConstants.astroList()) {
            if (info.getDay().equals(todayMonthDay)) {
                todayConstellation = info.getName();
                break;
            }
        }
        return todayConstellation;
    }


    /**
     * 根据时间戳与当前时间的差值返回描述（今天、明天、本周），否则返回格式化日期
     */
    public static String convertTimeToFormat(long t2) {
        long beginTime = System.currentTimeMillis();
        // Integer division floors the gap to whole days: a timestamp 36 hours ago gives 1 and
        // returns "今天", one 60 hours ago gives 2 and returns "明天". A gap under 24 hours gives 0,
        // and a future timestamp gives 0 or a negative value; both fall through to the formatted
        // date.
        long days = (beginTime - t2) / (1000L * 86400);
        if (days >= 1 && days < 1 + 1) {
            return "今天";
        } else if (days >= 1 + 1 && days < 1 + 2) {
            return "明天";
        } else if (days >= 1 + 2 && days < 1 + 7) {
            return "本周";
        } else {
            return TimeUtils.formatDate(t2);
        }
    }

    public static String getTimeName(int hour){
        // Ranges are half-open, so 13 gives "中午" and 14 gives "下午"; 18 and above, and any negative
        // hour, give "晚上".
        if (0<=hour&&hour<6){
            return "凌晨";
        }else if (6<=hour&&hour<12){
            return "上午";
        }else if (12<=hour&&hour<14){
            return "中午";
        }else if (14<=hour&&hour<18){
            return "下午";
        }else {
            return "晚上";
        }
    }


    /**
     * 获取天数标记
     * @param year
     * @param month
     * @param day
     * @param schemeColor
     * @param scheme
     * @return
     */
    public static Calendar getSchemeCalendar(int year, int month, int day, int schemeColor, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(schemeColor);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * 获取天数标记
     * @param type
     * @param year
     * @param month
     * @param day
     * @param schemeColor
     * @param scheme
     * @return
     */
    public static Calendar getSchemeCalendar(int type,int year, int month, int day, int schemeColor, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(schemeColor);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(scheme);
        // Besides the single scheme fields, this adds a typed entry to the calendar's scheme list,
        // so the view can show this mark by its type.
        calendar.addScheme(new Calendar.Scheme(type,schemeColor,scheme));
        return calendar;
    }


    /**
     * 移除天数标记
     * @param year
     * @param month
     * @param day
     * @param schemes
     * @return
     */
    public static boolean removeScheme(int year, int month, int day, Map<String, Calendar> schemes) {
        boolean isSuccess = false;
        // Removal goes through the iterator, which avoids the ConcurrentModificationException that
        // removing from the map inside the loop would throw.
        Iterator<Map.Entry<String, Calendar>> it = schemes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Calendar> entry = it.next();
            Calendar calendar = entry.getValue();
            // Keys are ignored; every entry whose calendar has the given year, month and day is
            // removed, so duplicate dates under different keys all go.
            boolean isSame = calendar.getYear() == year
                    && calendar.getMonth() == month
                    && calendar.getDay() == day;
            if (isSame) {//目标标记
                it.remove();
                isSuccess = true;
            }
        }
        // True when at least one entry was removed, false for an empty map or no match.
        return isSuccess;
    }
}
