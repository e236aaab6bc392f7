/*
 * Static data for the almanac app. The static block fills the 生活 tools list and the other-apps
 * list once, when the class loads. Two arrays map day digits to images, and getJieQiList builds
 * this year's solar terms with the lunar calendar library. Both lists are mutable static fields,
 * so a change made by any caller is seen by every later reader.
 */
package com.lormelia.xalmanac;

import android.content.Context;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.remind.RemindConstants;
import com.nlf.calendar.JieQi;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Constants of the almanac app: the tools of the 生活 tab, the other apps, the day digit images and
 * the year's solar terms.
 */
public class Constants {
    /**
     * Bmob application key (placeholder).
     */
    public static String Bmob_AppKey = "YOUR_BMOB_APP_KEY";

    /**
     * Tools grid of the 生活 tab. Type 1 opens the activity named by the url, type 100 the
     * reminder list of the type in the url.
     */
    public static List<ToolsInfo> Tools0 = new ArrayList<>();
    /**
     * Other apps, opened in the app store by package name.
     */
    public static List<ToolsInfo> ToolsMyApp = new ArrayList<>();

    static {
        // List order is the order of these adds. Class names are plain strings, so a renamed or
        // moved class is not caught by the compiler.
        Tools0.add(new ToolsInfo(1, "财神罗盘", R.drawable.tools_ic_compass, "com.lormelia.xalmanac.ui.activity.CompassActivity"));
        Tools0.add(new ToolsInfo(1, "记账", R.drawable.tools_ic_account, "com.lormelia.core.account.ui.DetailFragment"));
        Tools0.add(new ToolsInfo(1, "账单报表", R.drawable.tools_ic_account_report, "com.lormelia.core.account.ui.ReportMainFragment"));
        Tools0.add(new ToolsInfo(1, "记账分类", R.drawable.tools_ic_account_type, "com.lormelia.core.account.ui.MoneyTypeManagerFragment"));
        Tools0.add(new ToolsInfo(1, "加班统计", R.drawable.tools_ic_work, "com.lormelia.core.work.unit.CountActivity"));
        Tools0.add(new ToolsInfo(1, "记工时", R.drawable.tools_ic_workhour, "com.lormelia.core.work.unit.WorkHourFragment"));
        Tools0.add(new ToolsInfo(1, "记件", R.drawable.tools_ic_workunit, "com.lormelia.core.work.unit.WorkUnitFragment"));
        Tools0.add(new ToolsInfo(1, "考勤", R.drawable.tools_ic_attendance, "com.lormelia.core.module.work.attendance.AttendanceFragment"));
        Tools0.add(new ToolsInfo(1, "经期助手", R.drawable.tools_ic_period, "com.lormelia.core.module.period.PeriodActivity"));
        Tools0.add(new ToolsInfo(1, "火车票", R.drawable.tools_ic_train, "com.lormelia.core.module.trainticket.TrainTicketActivity"));
        Tools0.add(new ToolsInfo(1, "心情", R.drawable.tools_ic_status, "com.lormelia.core.module.status.StatusListActivity"));
        Tools0.add(new ToolsInfo(1, "习惯打卡", R.drawable.tools_ic_habit, "com.lormelia.core.module.habit.HabitFragment"));
        Tools0.add(new ToolsInfo(1, "树洞", R.drawable.tools_ic_anonymous, "com.lormelia.core.module.anonymous.AnonymousFragment"));
        Tools0.add(new ToolsInfo(1, "心理测试", R.drawable.tools_ic_psy, "com.lormelia.core.module.psy.PsyListFragment"));
        Tools0.add(new ToolsInfo(1, "足球", R.drawable.tools_ic_football, "com.lormelia.core.module.subscribe.FootballFragment"));
        Tools0.add(new ToolsInfo(1, "新闻", R.drawable.tools_ic_news, "com.lormelia.core.module.news.NewsActivity"));
        Tools0.add(new ToolsInfo(1, "电影", R.drawable.tools_ic_movie, "com.lormelia.core.module.movie.MovieListActivity"));
        Tools0.add(new ToolsInfo(1, "壁纸", R.drawable.tools_ic_bizhi, "com.lormelia.core.bizhi.ui.WallPaperActivity"));
        Tools0.add(new ToolsInfo(1, "壁纸专辑", R.drawable.tools_ic_bizhi_album, "com.lormelia.core.bizhi.ui.TabAlbumFragment"));
        Tools0.add(new ToolsInfo(1, "视频壁纸", R.drawable.tools_ic_bizhi_video, "com.lormelia.core.bizhi.ui.VideoTypeFragment"));
        Tools0.add(new ToolsInfo(1, "头像制作", R.drawable.tools_ic_head, "com.lormelia.core.bizhi.head.PhotoHeadActivity"));
        Tools0.add(new ToolsInfo(1, "恋爱学堂", R.drawable.tools_ic_love, "com.lormelia.core.bizhi.love.LoveStudyListFragment"));
        Tools0.add(new ToolsInfo(1, "祝福语", R.drawable.tools_ic_bless, "com.lormelia.core.remind.ui.SendBlessActivity"));
        Tools0.add(new ToolsInfo(1, "星运", R.drawable.tools_ic_astro_yunshi, "com.lormelia.core.module.astro.TabAstroYunshiFragment"));
        Tools0.add(new ToolsInfo(1, "星座档案", R.drawable.tools_ic_astro_archives, "com.lormelia.core.module.astro.TabAstroArchivesFragment"));
        Tools0.add(new ToolsInfo(1, "铃声", R.drawable.tools_ic_ring, "com.lormelia.core.ring.RingListFragment"));
        // Type 100 entries carry the reminder type number as text, made by appending "" to the
        // int.
        Tools0.add(new ToolsInfo(100, "闹钟", R.drawable.tools_ic_alarm, RemindConstants.RemindType.Alarm.getType() + ""));
        Tools0.add(new ToolsInfo(100, "生日", R.drawable.tools_ic_birthday, RemindConstants.RemindType.Brithday.getType() + ""));
        Tools0.add(new ToolsInfo(100, "纪念日", R.drawable.tools_ic_anniversary, RemindConstants.RemindType.Anniversary.getType() + ""));
        Tools0.add(new ToolsInfo(100, "倒数日", R.drawable.tools_ic_countdown, RemindConstants.RemindType.CountDown.getType() + ""));
        Tools0.add(new ToolsInfo(100, "记事", R.drawable.tools_ic_note, RemindConstants.RemindType.Notes.getType() + ""));
        Tools0.add(new ToolsInfo(100, "待办", R.drawable.tools_ic_todo, RemindConstants.RemindType.Todo.getType() + ""));
        Tools0.add(new ToolsInfo(100, "节假日", R.drawable.tools_ic_holiday, RemindConstants.RemindType.Holiday.getType() + ""));

        // Type 10 entries carry an AppSource type string in place of a class name.
        ToolsMyApp.add(new ToolsInfo(10, "日历", R.drawable.tools_ic_app_calendar, MBaseConstants.AppSource.xcalendar.getType()));
        ToolsMyApp.add(new ToolsInfo(10, "倒数日", R.drawable.tools_ic_app_days, MBaseConstants.AppSource.xdays.getType()));
        ToolsMyApp.add(new ToolsInfo(10, "天气", R.drawable.tools_ic_app_weather, MBaseConstants.AppSource.weather.getType()));
        ToolsMyApp.add(new ToolsInfo(10, "倒班", R.drawable.tools_ic_app_shift, MBaseConstants.AppSource.shift.getType()));
    }

    /**
     * The index is the digit, so NUMBERS[7] is the image for 7; NUMBERS_WEEKEND follows the same
     * order.
     */
    private static final int[] NUMBERS = {R.drawable.hl_number_0, R.drawable.hl_number_1,
            R.drawable.hl_number_2, R.drawable.hl_number_3, R.drawable.hl_number_4,
            R.drawable.hl_number_5, R.drawable.hl_number_6, R.drawable.hl_number_7,
            R.drawable.hl_number_8, R.drawable.hl_number_9};
    private static final int[] NUMBERS_WEEKEND = {R.drawable.hl_number_weekend_0,
            R.drawable.hl_number_weekend_1, R.drawable.hl_number_weekend_2,
            R.drawable.hl_number_weekend_3, R.drawable.hl_number_weekend_4,
            R.drawable.hl_number_weekend_5, R.drawable.hl_number_weekend_6,
            R.drawable.hl_number_weekend_7, R.drawable.hl_number_weekend_8,
            R.drawable.hl_number_weekend_9};

    /**
     * The image of one digit (0-9) of the day; weekends use the weekend colour.
     */
    public static int getNumber(boolean isWeekend, int number) {
        // number must be 0-9, and any other value throws ArrayIndexOutOfBoundsException; a
        // two-digit day such as 25 needs one call each for 2 and 5.
        return isWeekend ? NUMBERS_WEEKEND[number] : NUMBERS[number];
    }

    /**
     * The 24 solar terms of this year in date order; holiday is the date "yyyy-MM-dd", the icon is
     * drawable jieqi_icon_1..24 (小寒 first).
     */
    public static List<HolidayInfo> getJieQiList(Context context) {
        List<HolidayInfo> list = new ArrayList<>();
        // The year comes from the device clock at call time.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Starting on 1 January, the first lookup returns the first term of the year.
        Solar solar = Solar.fromYmd(year, 1, 1);
        while (true) {
            // Looks up the next term from solar's day.
            JieQi jieQi = solar.getLunar().getNextJieQi(true);
            Solar date = jieQi.getSolar();
            // The loop ends at the first term dated in the next year, so the list holds only this
            // year's terms.
            if (date.getYear() != year) {
                break;
            }
            HolidayInfo info = new HolidayInfo(jieQi.getName(), date.toYmd());
            // The icon number is the list position plus one: the first term found gets
            // jieqi_icon_1, the second gets jieqi_icon_2, so the icon files must follow the same
            // order.
            info.setResId(ResourceUtils.getIdByName(context, "drawable", "jieqi_icon_" + (list.size() + 1)));
            list.add(info);
            // The next lookup starts the day after the term just found, so that term is not
            // returned again.
            solar = date.next(1);
        }
        return list;
    }
}
