/*
 * Keeps the user's wage settings and the theme image in PrefsUtil as Gson JSON. From the stored
 * start and end days it computes the pay period for a month. That period drives both the calendar
 * title text and the date range of the overtime and leave queries sent to DbJb and DbQj. It also
 * turns hours and minutes into decimal hours so they can be priced by a multiple's money.
 */
package com.lormelia.core.work.wage;

import android.content.Context;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WageUtils {
    public static final boolean newModle = true;
    /**
     * Writes the whole WageUser as one JSON string and replaces whatever was stored under this
     * key.
     */
    public static void setWageUserInfo(WageUser wageInfo){
        Gson gson = new Gson();
        PrefsUtil.setString("MyWageBaseUserInfo", gson.toJson(wageInfo));
    }

    /**
     * Returns a fresh WageUser when nothing is stored or the JSON parses to null, so this method
     * itself never returns null.
     */
    public static WageUser getWageUserInfo(){
        Gson gson = new Gson();
        WageUser info = null;
        String str = PrefsUtil.getString("MyWageBaseUserInfo");
        if (str != null && !str.equals("")) {
            info = gson.fromJson(str, WageUser.class);
        }
        return info == null ? new WageUser() : info;
    }

    /**
     * Does a read-modify-write of the whole WageUser, so the other fields already saved for the
     * user are kept.
     */
    public static void setWageMoneyInfo(WageMoneyInfo moneyInfo) {
        WageUser user = getWageUserInfo();
        user.setWageMoneyInfo(moneyInfo);
        setWageUserInfo(user);
    }

    /**
     * Parses the stored JSON again on every call, so it always reflects the latest
     * setWageMoneyInfo.
     */
    public static WageMoneyInfo getWageMoneyInfo(){
        return getWageUserInfo().getWageMoneyInfo();
    }

    /**
     * Writes a new ThemeImageInfo holding only the name, which replaces any stored path under the
     * same key.
     */
    public static void setThemeImage(String bgName) {
        ThemeImageInfo info = new ThemeImageInfo();
        info.name = bgName;

        Gson gson = new Gson();
        PrefsUtil.setString("ThemeImageInfo", gson.toJson(info));
    }

    /**
     * Writes a new ThemeImageInfo holding only the url, which replaces any stored name under the
     * same key.
     */
    public static void setThemeImagePath(String path) {

        ThemeImageInfo info = new ThemeImageInfo();
        info.url = path;
        Gson gson = new Gson();
        PrefsUtil.setString("ThemeImageInfo", gson.toJson(info));
    }

    public static ThemeImageInfo getThemeImage(Context context) {
        String str = PrefsUtil.getString("ThemeImageInfo");
        ThemeImageInfo info = null;
        // If the value is missing, or parsing fails and the error is logged, the method falls back
        // to an empty ThemeImageInfo.
        try {
            Gson gson = new Gson();
            info = gson.fromJson(str, ThemeImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? new ThemeImageInfo() : info;
    }

    /**
     * 获得日历选择显示的日期
     */
    public static String getTitle(Calendar cale) {
        Calendar todayCal = Calendar.getInstance();
        // The real current year is read before todayCal is overwritten with cale, so the sameYear
        // test below compares against today.
        int currentYear = todayCal.get(Calendar.YEAR);

        //使用传入的日期
        if (cale != null) {
            todayCal.setTime(cale.getTime());
        }

        //获得当前页中显示的日期区间
        String[] dates = getWageRangeDate(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH) + 1);
        Date date_start = TimeUtils.getDate(dates[0]);//起始时间
        Date date_end = TimeUtils.getDate(dates[1]);//结束时间

        todayCal.setTime(date_start);
        int startYear = todayCal.get(Calendar.YEAR);
        int startMonth = todayCal.get(Calendar.MONTH) + 1;
        int statrDay = todayCal.get(Calendar.DAY_OF_MONTH);
        todayCal.setTime(date_end);
        int endYear = todayCal.get(Calendar.YEAR);
        int endMonth = todayCal.get(Calendar.MONTH) + 1;
        int endDay = todayCal.get(Calendar.DAY_OF_MONTH);

        //起止都在今年时不展示年份
        boolean sameYear = startYear == endYear && startYear == currentYear;
        // A start day above 1 means the pay period crosses a month boundary, so both ends are
        // printed. A period starting on the 1st is a calendar month and only the month is printed.
        // For example, 26th–25th in the current year prints as MM.26 - MM.25, while a period
        // starting on the 1st prints as MM月.
        if (statrDay > 1) {
            if (sameYear) {
                return format(startMonth) + "." + format(statrDay) + " - " + format(endMonth) + "." + format(endDay);
            }
            return startYear + "." + format(startMonth) + "." + format(statrDay) + " - "
                    + endYear + "." + format(endMonth) + "." + format(endDay);
        } else {
            if (sameYear) {
                return format(startMonth) + "月";
            }
            return startYear + "." + format(startMonth);
        }
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String format(int v) {
        if (v > 9) {
            return v + "";
        } else {
            return "0" + v;
        }
    }

    /**
     * 获取工资日期
     */
    public static String formatWageDate(int y, int M, int d) {
        // M is 1-based. Callers pass a day already clamped to the month's length, because a
        // lenient Calendar would roll an out-of-range day into the next month.
        Calendar cal = TimeUtils.formatCalendarDate(null);
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, M - 1);
        cal.set(Calendar.DAY_OF_MONTH, d);
        return TimeUtils.formatDate(cal.getTime(), TimeUtils.DATE_PATTERN);
    }

    /**
     * 计算该月的 工资日期范围
     */
    private static String[] getWageRangeDate(int y, int M) {
        WageMoneyInfo wageInfo = getWageMoneyInfo();

        Calendar cal = TimeUtils.formatCalendarDate(null);
        // Today's day of month is taken before y/M are set, and this is the value the cross-month
        // test compares against.
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, M - 1);
        // Pinning the day to 1 before any month arithmetic keeps add(MONTH) from overflowing when
        // today is the 31st.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        //判断是否有跨月
        if (wageInfo.startDay > currentDay) {
            cal.add(Calendar.MONTH, -1);
            y = cal.get(Calendar.YEAR);
            M = cal.get(Calendar.MONTH) + 1;
        }
        String startTime = formatWageDate(y, M, Math.min(wageInfo.startDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        String endTime = "";
        if (wageInfo.startDay > 1) {
            cal.add(Calendar.MONTH, 1);
            cal.set(Calendar.DAY_OF_MONTH, Math.min(wageInfo.endDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
            y = cal.get(Calendar.YEAR);
            M = cal.get(Calendar.MONTH) + 1;
            endTime = formatWageDate(y, M, cal.get(Calendar.DAY_OF_MONTH));
        } else {
            // When the period starts on the 1st, the end is simply the last day of the same month,
            // and the stored endDay is not used.
            int endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            endTime = formatWageDate(y, M, endDay);
        }
        return new String[]{startTime, endTime};
    }

    /**
     * 获取该月的加班数据
     *
     * @param y 年
     * @param M 月份,从1开始.
     */
    public static List<WageJbInfo> getWageJbList(int y, int M) {
        //获得当前页中显示的日期区间
        String[] dates = getWageRangeDate(y, M);
        // Both bounds are the formatted strings from getWageRangeDate, so the query covers the
        // whole pay period rather than the calendar month.
        return DbJb.getMonthList(dates[0], dates[1]);
    }

    /**
     * 获取该月的请假数据
     *
     * @param y 年
     * @param M 月份,从1开始.
     */
    public static List<WageQjInfo> getWageQjList(int y, int M) {
        //获得当前页中显示的日期区间
        String[] dates = getWageRangeDate(y, M);
        return DbQj.getMonthList(dates[0], dates[1]);
    }


    /**
     * 获得加班,请假时间换算后的具体值
     */
    public static double getMoney(WageItemInfo info) {
        // Duration in decimal hours times the multiple's money, used as an hourly price. For
        // example, 2 h 30 min at 40 gives 2.5 × 40 = 100.
        double hour = WageUtils.formatHour(info.getHour(), info.getMinute());//小时
        double unitPrice = info.getWageMultipleInfo().money;//倍率
        double money = hour * unitPrice;
        return money;
    }

    /**
     * 获得分钟转换成小时
     */
    public static double formatHour(int h, int m) {
        if (m > 0) {
            // Minutes become a fraction of an hour in float and are then rounded half-up to two
            // places. For example, 1 h 20 min gives 1.33. A zero or negative minute count returns
            // h unchanged.
            BigDecimal bigDecimal = new BigDecimal(h + m / 60.0F);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return h;
    }
}
