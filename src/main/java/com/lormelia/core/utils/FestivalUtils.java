/*
 * Builds festival lists for a calendar view. Festival definitions are loaded from the bundled
 * festival.json asset and turned into HolidayInfo entries, each holding an "MM-dd" string and a
 * lunar flag. getFestivalList then resolves every entry to its next Gregorian date that is not yet
 * past, lets name-specific rules replace that date for 除夕, 清明节, 父亲节, 母亲节 and 感恩节, and sorts the
 * results so the soonest comes first. The class has no fields, so each call re-reads the asset.
 * Other methods return fixed statutory holiday entries or scan a year day by day for solar-term
 * names.
 */
package com.lormelia.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.model.FestivalInfo;
import com.lormelia.core.model.HolidayInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class FestivalUtils {


    /**
     * Converts each parsed festival into a HolidayInfo with a zero-padded "MM-dd" string, so month
     * 3 and date 8 become "03-08", and copies its festival id across.
     */
    public static List<HolidayInfo> getFestivalList2(Context context){
        List<FestivalInfo> festivalInfos  = initAllFestival(context);
        List<HolidayInfo> holidayInfos = new ArrayList<>();
        for (FestivalInfo item: festivalInfos) {
            //封装成 HolidayInfo ,festival
            String month;
            // Padding keeps both parts two digits long, which matches the fixed "MM-dd" dates and
            // the "yyyy-" prefix that setFestivalsInfo adds.
            if(item.getMonth() > 9){
                month = item.getMonth()+"-";
            }else{
                month = "0"+item.getMonth()+"-";
            }
            if(item.getDate() > 9){
                month +=item.getDate();
            }else{
                month += "0"+item.getDate();
            }
            boolean islun = false;
            // Any positive lunar value marks the date as lunar, while zero or a negative value is
            // read as Gregorian.
            if(item.getLunar() > 0){
                islun = true;
            }
            HolidayInfo holidayInfo =  new HolidayInfo(item.getShortName(),month,islun);
            holidayInfo.setFestivalId(item.getFestivalId());
            holidayInfos.add(holidayInfo);
        }
        return holidayInfos;
    }

    private   static  List<FestivalInfo> initAllFestival(Context context){
        // Empty when the asset cannot be opened or read.
        List<FestivalInfo> festivalInfos = new ArrayList<>();
        // Only IOException is caught, so JSON that Gson cannot parse throws a runtime exception
        // out of this method instead of returning the empty list.
        try (InputStream inputStream = context.getAssets().open("festival.json")) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int nRead;
            while ((nRead = inputStream.read()) != -1) {
                baos.write(nRead);
            }
            // The buffered bytes are decoded with the platform default charset.
            String content = baos.toString();
            Gson gson = new Gson();
            festivalInfos  = gson.fromJson(content, new TypeToken<List<FestivalInfo>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return festivalInfos;
    }


    /**
     * The whole asset is opened and parsed again just to count its entries.
     */
    public static int getFestivalSize(Context context){
        return initAllFestival(context).size();
    }
    /**
     * 获取节日集合
     */
    public static List<HolidayInfo> getFestivalList(Context context){
        // Today at midnight serves as the minTime for the rule methods, so a festival that falls
        // today still counts as upcoming and is not pushed to next year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int currentYear = calendar.get(Calendar.YEAR);

        List<HolidayInfo> festivalList = getFestivalList2(context);
        for (HolidayInfo festivalInfo : festivalList){
            // The order matters because setFestivalsInfo turns the holiday into a full
            // "yyyy-MM-dd" date first, and each later rule then replaces the date only when the
            // name matches.
            setFestivalsInfo(currentYear, festivalInfo);
            setFestivalsNewYear(festivalInfo);
            setQingmingDay(currentYear, calendar.getTimeInMillis(), festivalInfo);
            setFatherDay(currentYear, calendar.getTimeInMillis(), festivalInfo);
            setMotherDay(currentYear, calendar.getTimeInMillis(), festivalInfo);
            setThanksDay(currentYear, calendar.getTimeInMillis(), festivalInfo);
            // The rules above may move the date, so the interval is taken from the final date.
            festivalInfo.setIntervalDay(TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(festivalInfo.getHoliday())));
            festivalInfo.setWeek(TimeUtils.getWeekOfDate(festivalInfo.getHoliday().toString()));//设置星期
        }
        // The list is sorted in ascending order of interval, so the nearest festival comes first.
        Collections.sort(festivalList, (o1, o2) -> o1.getIntervalDay() - o2.getIntervalDay());

        return festivalList;
    }

    /**
     * 设置节日日期及间隔天数
     */
    private static void setFestivalsInfo(int currentYear, HolidayInfo festivalInfo) {
        // For example, year 2024 and holiday "03-08" give "2024-03-08", and a lunar entry is then
        // converted to the Gregorian day of that lunar date.
        String newDate = currentYear + "-" + festivalInfo.getHoliday().toString();
        // 是否农历
        if (festivalInfo.isLun()) {
            newDate = LunarUtils.getGregorianDay(newDate);
        }
        int holidayInterval = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(newDate));
        // A negative interval is taken to mean the date has passed this year, so the same month
        // and day are rebuilt for the following year.
        if (holidayInterval < 0) {
            newDate = currentYear + 1 + "-" + festivalInfo.getHoliday().toString();
            if (festivalInfo.isLun()) {
                newDate = LunarUtils.getGregorianDay(newDate);
            }
            holidayInterval = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(newDate));
        }
        festivalInfo.setIntervalDay(holidayInterval);
        // This overwrites the "MM-dd" value with the full date, so calling this method twice on
        // the same entry would prefix a year a second time.
        festivalInfo.setHoliday(newDate);
    }

    /**
     * 设置除夕日期
     */
    private static void setFestivalsNewYear(HolidayInfo festivalInfo) {
        // Rules are chosen by exact name match, so a renamed festival in the asset silently keeps
        // its plain converted date.
        if (!festivalInfo.getName().equals("除夕")) {
            return;
        }
        // 除夕 is the last day of the lunar year: the day before the next 春节 that is not past.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        // Lunar "01-01" of the current year is 春节, and stepping back one day gives the last day of
        // the previous lunar year.
        calendar.setTime(TimeUtils.getDate(LunarUtils.getGregorianDay(year + "-01-01")));
        calendar.add(Calendar.DATE, -1);
        // If that eve has already passed, the next lunar new year is used instead, so the result
        // is never in the past.
        if (TimeUtils.getDaysInterval(calendar.getTimeInMillis()) < 0) {
            calendar.setTime(TimeUtils.getDate(LunarUtils.getGregorianDay((year + 1) + "-01-01")));
            calendar.add(Calendar.DATE, -1);
        }
        festivalInfo.setHoliday(TimeUtils.formatDate(calendar.getTime()));
    }

    /**
     * 设置清明时间
     */
    private static String setQingmingDay(int currentYear, long minTime, HolidayInfo festivalInfo) {
        if (!festivalInfo.getName().equals("清明节")) {
            return "";
        }
        double base;
        int addon;
        // The day is computed as a fixed base plus 0.2422 days per year, minus one day for every
        // four years. For 2024 this gives base = 4.81 + 0.2422 × 24 = 10.6228 and addon = 24 / 4 =
        // 6, so the truncated 4.6228 yields "2024-04-04".
        if (currentYear <= 1999) {
            base = 5.59 + 0.2422 * (currentYear - 1900);
            addon = (currentYear - 1900) / 4;
        } else {
            base = 4.81 + 0.2422 * (currentYear - 2000);
            addon = (currentYear - 2000) / 4;
        }
        int marchDay = (int) (base - addon);
        String newDate = currentYear + "-04-" + marchDay;
        // Single-digit days get a leading zero so the string parses as "yyyy-MM-dd".
        if(marchDay<10){
            newDate = currentYear + "-04-0" + marchDay;
        }
        // When the date is before today, the method calls itself for the next year. That call sets
        // the holiday itself, and the returned value is assigned back here.
        if (TimeUtils.getTimeInMillisByDate(newDate) < minTime) {
            newDate = setQingmingDay(currentYear + 1, minTime, festivalInfo);
        }
        festivalInfo.setHoliday(newDate);
        return newDate;
    }

    /**
     * 设置父亲节日期
     */
    private static String setFatherDay(int currentYear, long minTime, HolidayInfo festivalInfo) {
        if (!festivalInfo.getName().equals("父亲节")) {
            return "";
        }
        // This asks for the third Sunday of June with no added days.
        String newDate = FestivalUtils.getWeekDays(currentYear, 6, 3, 0);
        if (TimeUtils.getTimeInMillisByDate(newDate) < minTime) {
            newDate = setFatherDay(currentYear + 1, minTime, festivalInfo);
        }
        festivalInfo.setHoliday(newDate);
        return newDate;
    }

    /**
     * 设置母亲节日期
     */
    private static String setMotherDay(int currentYear, long minTime, HolidayInfo festivalInfo) {
        if (!festivalInfo.getName().equals("母亲节")) {
            return "";
        }
        // This asks for the second Sunday of May.
        String newDate = FestivalUtils.getWeekDays(currentYear, 5, 2, 0);
        if (TimeUtils.getTimeInMillisByDate(newDate) < minTime) {
            newDate = setMotherDay(currentYear + 1, minTime, festivalInfo);
        }
        festivalInfo.setHoliday(newDate);
        return newDate;
    }

    /**
     * 设置感恩节日期
     */
    private static String setThanksDay(int currentYear, long minTime, HolidayInfo festivalInfo) {
        if (!festivalInfo.getName().equals("感恩节")) {
            return "";
        }
        // The fourth Thursday of November: the first Thursday plus three weeks.
        Calendar cal = Calendar.getInstance();
        cal.set(currentYear, Calendar.NOVEMBER, 1);
        // The day-of-week difference is taken modulo 7 to find the offset to the first Thursday,
        // and 21 is added. If 1 November is a Friday (DAY_OF_WEEK 6), then (5 − 6 + 7) % 7 = 6 and
        // 6 + 21 = 27, giving 28 November.
        cal.add(Calendar.DATE, (Calendar.THURSDAY - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 21);
        String newDate = TimeUtils.formatDate(cal.getTime());
        if (TimeUtils.getTimeInMillisByDate(newDate) < minTime) {
            newDate = setThanksDay(currentYear + 1, minTime, festivalInfo);
        }
        festivalInfo.setHoliday(newDate);
        return newDate;
    }

    /**
     * 获取某年某月第n个星期天再追加若干天后的日期
     * @param weekNum 第n个星期天，如：第一个则为1，第二个则为2
     * @param append 追加的日期天数（主要针对某个节日）
     */
    private static String getWeekDays(int year, int month, int weekNum, int append) {
        // The method works out a zero-based offset from the 1st of the month and then sets the day
        // of month to that offset plus append plus 1, with Calendar.SUNDAY equal to 1.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK);
        // 1号为星期天时从1号算起，否则从之后的第一个星期天算起
        int dateValue = firstWeekDay == 1 ? (weekNum - 1) * 7 : (weekNum - 1) * 7 + 7 - firstWeekDay + 1;
        cal.set(Calendar.DAY_OF_MONTH, dateValue + append + 1);
        return myFormatter.format(cal.getTime());
    }

    /**
     * 获取法定假日信息
     */
    public static List<HolidayInfo> getHolidayList() {
        // These holiday arrangements and make-up workdays are fixed text without a year, and
        // nothing here recalculates them for the current year.
        List<HolidayInfo> holidayList = new ArrayList<>();
        holidayList.add(new HolidayInfo("元旦", "12月31日~1月2日", "", 3, "01-01"));
        holidayList.add(new HolidayInfo("春节", "1月21日(除夕)~1月27日",
                "1月28日(周六)、1月29日(周日)上班", 7, "01-21"));
        holidayList.add(new HolidayInfo("清明节", "4月5日", "", 1, "04-05"));
        holidayList.add(new HolidayInfo("劳动节", "4月29日~5月3日",
                "4月23日（周日）、5月6日（周六）上班", 5, "05-01"));
        holidayList.add(new HolidayInfo("端午节", "6月22日~6月24日", "6月25日(周日)上班", 3, "06-22"));
        holidayList.add(new HolidayInfo("中秋节、国庆节", "9月29日~10月6日",
                "10月7日(周六)、10月8日(周日)上班", 8, "09-29"));
        return holidayList;
    }

    /**
     * (24)节气
     */
    public static List<HolidayInfo> get24SolarHoliday() {
        Calendar calendar = Calendar.getInstance();
        // Because the calendar is lenient, month 0 with day 0 rolls back to 31 December of the
        // previous year, so the scan starts one day before 1 January. Minutes and seconds are left
        // at their current values.
        calendar.set(Calendar.MONTH,0);
        calendar.set(Calendar.DAY_OF_MONTH,0);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        SolarTermsUtil solarTerms = new SolarTermsUtil(calendar);

        List<HolidayInfo> solarHolidayList = new ArrayList<>();
        // The loop makes 365 one-day steps, so in this scan the last day of the current year is
        // never reached.
        for(int i=0;i<365;i++){
            String termString = solarTerms.getSolartermsName();
            // An empty name means the current day is not a solar term, so that day is skipped.
            if (!termString.equals("")){
                HolidayInfo holiday = new HolidayInfo(termString
                        ,TimeUtils.formatDate(calendar.getTime()));
                solarHolidayList.add(holiday);
            }
            calendar.add(Calendar.DAY_OF_MONTH,1);
            // The calendar is handed back to the solar-term helper after every step so that the
            // next name lookup uses the new day.
            solarTerms.setCalendar(calendar);
        }
        return solarHolidayList;
    }


    /**
     * 所有节日信息
     *
     */
    private static List<HolidayInfo> getAllFestivals() {

        // Built-in festival table in "MM-dd" form, where true marks a lunar month and day. Entries
        // that share a date, such as 07-01 and 10-01, stay as separate items.
        List<HolidayInfo> holidayInfos = new ArrayList<>();
        holidayInfos.add(new HolidayInfo("国际奥林匹克", "06-23",false));
        holidayInfos.add(new HolidayInfo("国际禁毒", "06-26",false));
        holidayInfos.add(new HolidayInfo("中国共产党建党", "07-01",false));
        holidayInfos.add(new HolidayInfo("香港回归", "07-01",false));
        holidayInfos.add(new HolidayInfo("中国人民解放军建军节", "08-01",false));
        holidayInfos.add(new HolidayInfo("七夕节", "07-07",true));
        holidayInfos.add(new HolidayInfo("抗日战争胜利纪念日", "09-03",false));
        holidayInfos.add(new HolidayInfo("中元节", "07-15",true));
        holidayInfos.add(new HolidayInfo("教师节", "09-10",false));
        holidayInfos.add(new HolidayInfo("九一八纪念", "09-18",false));
        holidayInfos.add(new HolidayInfo("爱牙日", "09-20",false));
        holidayInfos.add(new HolidayInfo("中国烈士纪念", "09-30",false));
        holidayInfos.add(new HolidayInfo("国庆节", "10-01",false));
        holidayInfos.add(new HolidayInfo("国际音乐", "10-01",false));
        holidayInfos.add(new HolidayInfo("中秋节", "08-15",true));
        holidayInfos.add(new HolidayInfo("辛亥革命纪念", "10-10",false));
        holidayInfos.add(new HolidayInfo("联合国", "10-24",false));
        holidayInfos.add(new HolidayInfo("重阳节", "09-09",true));
        holidayInfos.add(new HolidayInfo("万圣节", "10-31",false));
        holidayInfos.add(new HolidayInfo("中国记者节", "11-08",false));
        holidayInfos.add(new HolidayInfo("光棍节", "11-11",false));
        holidayInfos.add(new HolidayInfo("国际大学生节", "11-17",false));
        holidayInfos.add(new HolidayInfo("世界艾滋病日", "12-01",false));
        holidayInfos.add(new HolidayInfo("人权", "12-10",false));
        holidayInfos.add(new HolidayInfo("南京大屠杀死难者国家公祭", "12-13",false));
        holidayInfos.add(new HolidayInfo("澳门回归纪念", "12-20",false));
        holidayInfos.add(new HolidayInfo("平安夜", "12-24",false));
        holidayInfos.add(new HolidayInfo("元旦", "01-01",false));
        holidayInfos.add(new HolidayInfo("腊八节", "12-08",true));
        holidayInfos.add(new HolidayInfo("情人节", "02-14",false));
        holidayInfos.add(new HolidayInfo("妇女节", "03-08",false));
        holidayInfos.add(new HolidayInfo("爱耳", "03-03",false));
        holidayInfos.add(new HolidayInfo("植树节", "03-12",false));
        holidayInfos.add(new HolidayInfo("消费者权益", "03-15",false));
        holidayInfos.add(new HolidayInfo("愚人节", "04-01",false));
        holidayInfos.add(new HolidayInfo("清明节", "04-05",false));
        holidayInfos.add(new HolidayInfo("地球", "04-22",false));
        holidayInfos.add(new HolidayInfo("除夕", "12-30",true));
        holidayInfos.add(new HolidayInfo("春节", "01-01",true));
        holidayInfos.add(new HolidayInfo("元宵节", "01-15",true));
        holidayInfos.add(new HolidayInfo("劳动节", "05-01",false));
        holidayInfos.add(new HolidayInfo("青年节", "05-04",false));
        holidayInfos.add(new HolidayInfo("护士节", "05-12",false));
        holidayInfos.add(new HolidayInfo("国际警察", "03-14",false));
        holidayInfos.add(new HolidayInfo("无烟", "05-31",false));
        holidayInfos.add(new HolidayInfo("儿童节", "06-01",false));
        holidayInfos.add(new HolidayInfo("端午节", "05-05",true));
        holidayInfos.add(new HolidayInfo("父亲节", "06-18",true));
        holidayInfos.add(new HolidayInfo("母亲节", "05-13",false));
        holidayInfos.add(new HolidayInfo("感恩节", "11-23",false));
        return holidayInfos;
    }
}
