package com.lormelia.core;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.CarLimitInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fixed lists of the core screens: themes, star signs, reminder options, car-limit cities, news
 * categories.
 */
public class CoreConstants {

    /**
     * Preset theme colours; the last entry opens the colour picker.
     */
    public static ThemeInfo[] themes = new ThemeInfo[]{
            new ThemeInfo("中国红", 0xFFD4453B),
            new ThemeInfo("活力橙", 0xFFF57C2B),
            new ThemeInfo("柠檬黄", 0xFFE8B100),
            new ThemeInfo("草木绿", 0xFF4CAF50),
            new ThemeInfo("青碧色", 0xFF17A89B),
            new ThemeInfo("天空蓝", 0xFF2D8CF0),
            new ThemeInfo("深海蓝", 0xFF3559C7),
            new ThemeInfo("罗兰紫", 0xFF8E5BD0),
            new ThemeInfo("樱花粉", 0xFFEC5C8E),
            new ThemeInfo("咖啡棕", 0xFF8D6E63),
            new ThemeInfo("高级灰", 0xFF5F6B7A),
            new ThemeInfo("自定义", 0xFF000000, true)
    };

    /**
     * Hours and minutes for the time pickers; each index equals the value shown.
     */
    public static String[] hourArray = numbers(24);
    public static String[] minutesArray = numbers(60);

    /**
     * The day of a shift entry: index 0 is the day before (-1), 1 the day itself, 2 the day after.
     */
    public static String[] shiftAlarmDaysArray = new String[]{"前一天", "当天", "晚一天"};

    /**
     * Star-sign names, in the order of astroList().
     */
    public static String[] astroArr = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /**
     * First day (month, day) of each sign in astroArr.
     */
    private static final int[][] astroStart = new int[][]{{3, 21}, {4, 20}, {5, 21}, {6, 22}, {7, 23}, {8, 23},
            {9, 23}, {10, 24}, {11, 23}, {12, 22}, {1, 20}, {2, 19}};
    private static final String[] astroKey = new String[]{"baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv",
            "tiancheng", "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"};

    /**
     * News tabs of the headline screen.
     */
    public static NewsTypeInfo[] NewsTypes = newsTypes("推荐", "热点", "社会", "科技", "财经", "体育", "娱乐", "健康", "汽车", "旅游");

    private static final int[] randomColors = new int[]{0xFFF95355, 0xFF0EC1C1, 0xFFF5A623, 0xFF3974D5, 0xFFD14DCC,
            0xFF44DE88, 0xFFBD84D5, 0xFFAC5172, 0xFF0175B2, 0xFFB5DF73, 0xFFE40177, 0xFF3569D8};

    private static String[] numbers(int count) {
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = String.format("%02d", i);
        }
        return result;
    }

    private static NewsTypeInfo[] newsTypes(String... titles) {
        NewsTypeInfo[] result = new NewsTypeInfo[titles.length];
        for (int i = 0; i < titles.length; i++) {
            result[i] = new NewsTypeInfo();
            result[i].setTitle(titles[i]);
        }
        return result;
    }

    /**
     * The twelve star signs, from 白羊座 to 双鱼座.
     */
    public static List<AstroTypeInfo> astroList() {
        List<AstroTypeInfo> list = new ArrayList<>();
        for (int i = 0; i < astroArr.length; i++) {
            int[] end = astroStart[(i + 1) % astroArr.length];
            Calendar cal = Calendar.getInstance();
            cal.set(2001, end[0] - 1, end[1]);
            cal.add(Calendar.DATE, -1);
            String day = astroStart[i][0] + "." + astroStart[i][1] + "-" + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DATE);
            list.add(new AstroTypeInfo(astroArr[i], day,
                    getDrawable("icon_astro_" + astroKey[i]), getDrawable("icon_astro_" + astroKey[i] + "_3")));
        }
        return list;
    }

    private static int getDrawable(String name) {
        return ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", name);
    }

    /**
     * The sign of a birthday or date.
     */
    public static AstroTypeInfo getAstroTypeInfo(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // The sign whose first day is the latest one not after the date; before 1.20 it is 摩羯座.
        int key = month * 100 + day;
        int index = 9;
        int bestKey = -1;
        for (int i = 0; i < astroStart.length; i++) {
            int start = astroStart[i][0] * 100 + astroStart[i][1];
            if (start <= key && start > bestKey) {
                bestKey = start;
                index = i;
            }
        }
        return astroList().get(index);
    }

    /**
     * The sign of that name ("白羊座" or "白羊"), or null.
     */
    public static AstroTypeInfo getAstroTypeInfo(String name) {
        for (AstroTypeInfo info : astroList()) {
            if (info.getName().equals(name) || info.getName().equals(name + "座")) {
                return info;
            }
        }
        return null;
    }

    public static int getRandomColor() {
        return randomColors[new Random().nextInt(randomColors.length)];
    }

    /**
     * Reminder offsets of a todo; the value is the minutes before the start, -1 for none.
     */
    public static List<MenuParamInfo> timeAlarm() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("不提醒", -1));
        list.add(new MenuParamInfo("准时提醒", 0));
        list.add(new MenuParamInfo("5分钟前", 5));
        list.add(new MenuParamInfo("10分钟前", 10));
        list.add(new MenuParamInfo("15分钟前", 15));
        list.add(new MenuParamInfo("30分钟前", 30));
        list.add(new MenuParamInfo("1小时前", 60));
        list.add(new MenuParamInfo("2小时前", 120));
        list.add(new MenuParamInfo("1天前", 1440));
        return list;
    }

    /**
     * Repeat types of a todo (ScheduleInfo.intervalType).
     */
    public static List<MenuParamInfo> repeatAlarm() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("不重复", 0));
        list.add(new MenuParamInfo("每天", 1));
        list.add(new MenuParamInfo("每周", 2));
        list.add(new MenuParamInfo("每月", 3));
        list.add(new MenuParamInfo("每年", 4));
        return list;
    }

    /**
     * Event icons of a todo; the value is the drawable id.
     */
    public static List<MenuParamInfo> TodoEventList() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("工作", R.drawable.todo_event_work));
        list.add(new MenuParamInfo("会议", R.drawable.todo_event_meeting));
        list.add(new MenuParamInfo("学习", R.drawable.todo_event_study));
        list.add(new MenuParamInfo("运动", R.drawable.todo_event_sport));
        list.add(new MenuParamInfo("购物", R.drawable.todo_event_shopping));
        list.add(new MenuParamInfo("聚会", R.drawable.todo_event_party));
        list.add(new MenuParamInfo("旅行", R.drawable.todo_event_travel));
        list.add(new MenuParamInfo("生日", R.drawable.todo_event_birthday));
        return list;
    }

    /**
     * Default shift templates of a new shift alarm.
     */
    public static List<AlarmShiftInfo> getInitShiftAlarm() {
        List<AlarmShiftInfo> list = new ArrayList<>();
        list.add(new AlarmShiftInfo("早班", 6, 30, true));
        list.add(new AlarmShiftInfo("中班", 12, 30, true));
        list.add(new AlarmShiftInfo("晚班", 18, 30, true));
        list.add(new AlarmShiftInfo("休息", 8, 0, false));
        return list;
    }

    /**
     * Cities with a driving restriction, always in the same order.
     */
    public static List<CarLimitInfo> getCarLimitCity() {
        String[][] cities = new String[][]{{"北京", "beijing"}, {"天津", "tianjin"}, {"成都", "chengdu"},
                {"杭州", "hangzhou"}, {"兰州", "lanzhou"}, {"贵阳", "guiyang"}, {"西安", "xian"}, {"长春", "changchun"}};
        List<CarLimitInfo> list = new ArrayList<>();
        for (String[] city : cities) {
            CarLimitInfo info = new CarLimitInfo();
            info.city_name = city[0];
            info.city_key = city[1];
            list.add(info);
        }
        return list;
    }
}
