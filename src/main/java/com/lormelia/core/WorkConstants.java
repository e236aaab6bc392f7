/*
 * Builds the fixed option lists used by the work, attendance and wage screens. Each call returns a
 * freshly built list, so a caller may change what it gets back, and getAttendanceType depends on
 * this when it inserts into the list from getHolidayType. The lookup helpers rebuild their source
 * list on every call, scan it in order and return null when nothing matches. The five
 * shift-subsidy names tested in isAutoSubsidy must stay identical to the first five names in
 * getSubsidies.
 */
package com.lormelia.core;

import android.content.Context;
import android.graphics.Color;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.module.work.attendance.AttendanceTypeInfo;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkConstants {

    /**
     * @return 考勤类型列表
     */
    public static List<AttendanceTypeInfo> getAttendanceType() {
        // getHolidayType builds a new list on each call, so the insert below does not change what
        // other callers of getHolidayType receive.
        List<MenuParamInfo> typeList = getHolidayType();
        // Inserting at index 0 gives nine types: overtime first, then the eight holiday types in
        // their original order.
        typeList.add(0, new MenuParamInfo("加班", Color.parseColor("#3569d8")));
        List<AttendanceTypeInfo> result = new ArrayList<>();
        for (MenuParamInfo info : typeList) {
            // The menu value holds the parsed colour int, so each AttendanceTypeInfo pairs a name
            // with its colour; the int cast fails if a value is not an Integer.
            result.add(new AttendanceTypeInfo(info.getName(),(int) info.getValue()));
        }
        return result;
    }

    /**
     * @return 主题背景图片
     */
    public static List<MenuParamInfo> getThemeImage(Context context) {
        // Ten entries named "0" to "9", each holding the drawable id looked up by resource name,
        // so the entry named n maps to work_img_top_bg(n+1).
        List<MenuParamInfo> result = new ArrayList<>();
        result.add(new MenuParamInfo("0", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg1")));
        result.add(new MenuParamInfo("1", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg2")));
        result.add(new MenuParamInfo("2", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg3")));
        result.add(new MenuParamInfo("3", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg4")));
        result.add(new MenuParamInfo("4", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg5")));
        result.add(new MenuParamInfo("5", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg6")));
        result.add(new MenuParamInfo("6", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg7")));
        result.add(new MenuParamInfo("7", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg8")));
        result.add(new MenuParamInfo("8", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg9")));
        result.add(new MenuParamInfo("9", ResourceUtils.getIdByName(context, "drawable", "work_img_top_bg10")));
        return result;
    }

    /**
     * @return 获取工资日选项
     */
    public static String[] getCycleArr() {
        // One label for each start day from 1 to 29, stored at index day - 1.
        String[] result = new String[29];
        for (int i = 1; i <= 29; i++) {
            if (i == 1) {
                // Day 1 is the only start day whose cycle ends in the same month, at the end of
                // that month.
                result[i - 1] = 1 + "号" + "-本月月底";
            } else {
                // Every other start day ends the day before in the next month; for example, i = 15
                // produces "15号-下月14号" at index 14.
                result[i - 1] = i + "号" + "-下月" + (i - 1) + "号";
            }
        }
        return result;
    }

    public static String[] getHourArr() {
        // Both ends are included, so there are 25 entries, "0" through "24", and each index equals
        // its hour.
        String[] hours = new String[25];
        for (int i = 0; i <= 24; i++) {
            hours[i] = String.valueOf(i);
        }
        return hours;
    }

    /**
     * @return 小时集合
     */
    public static List<String> getHourList() {
        // Holds 48 entries that are not in numeric order. They come in blocks of six whole hours,
        // and each block is followed by the same six hours plus a half: 0–5, then 0.5–5.5, then
        // 6–11, then 6.5–11.5, and so on up to 23.5.
        List<String> hours = new ArrayList<>();
        hours.add("0");
        hours.add("1");
        hours.add("2");
        hours.add("3");
        hours.add("4");
        hours.add("5");
        hours.add("0.5");
        hours.add("1.5");
        hours.add("2.5");
        hours.add("3.5");
        hours.add("4.5");
        hours.add("5.5");
        hours.add("6");
        hours.add("7");
        hours.add("8");
        hours.add("9");
        hours.add("10");
        hours.add("11");
        hours.add("6.5");
        hours.add("7.5");
        hours.add("8.5");
        hours.add("9.5");
        hours.add("10.5");
        hours.add("11.5");
        hours.add("12");
        hours.add("13");
        hours.add("14");
        hours.add("15");
        hours.add("16");
        hours.add("17");
        hours.add("12.5");
        hours.add("13.5");
        hours.add("14.5");
        hours.add("15.5");
        hours.add("16.5");
        hours.add("17.5");
        hours.add("18");
        hours.add("19");
        hours.add("20");
        hours.add("21");
        hours.add("22");
        hours.add("23");
        hours.add("18.5");
        hours.add("19.5");
        hours.add("20.5");
        hours.add("21.5");
        hours.add("22.5");
        hours.add("23.5");
        return hours;
    }

    public static String[] getMinutesArr() {
        // Sixty entries, "0" to "59", where each index equals its minute value.
        String[] minutes = new String[60];

        for (int i = 0; i <= 59; i++) {
            minutes[i] = String.valueOf(i);
        }
        return minutes;
    }

    /**
     * @return 计算加班费用菜单列表
     */
    public static List<MenuParamInfo> getMutilMenuList() {
        List<MenuParamInfo> result = new ArrayList<>();
        // Builds one menu entry for each configured wage multiple, in the order WageUtils returns
        // them; an empty multiple list gives an empty menu.
        List<WageMultipleInfo> multiples = WageUtils.getWageMoneyInfo().getMultiple();
        for (WageMultipleInfo multiple : multiples) {
            String title = "";
            // Keys 1, 2 and 3 choose a day-kind prefix; any other key leaves the prefix empty, so
            // the label then starts directly with the multiple.
            switch (multiple.key) {
                case 1:
                    title = "工作日";
                    break;
                case 2:
                    title = "休息日";
                    break;
                case 3:
                    title = "节假日";
                    break;
            }
            // The label pattern is prefix + multiple + "倍(" + money + "/小时)", with each number in
            // its default string form.
            title += (multiple.multiple + "倍(" + multiple.money + "/小时)");
            // The whole WageMultipleInfo is kept as the menu value, so reading the chosen entry
            // gives back the multiple and the money, not only the label.
            MenuParamInfo menu = new MenuParamInfo(title, multiple);
            result.add(menu);
        }
        return result;
    }

    /**
     * @return 假日类型
     */
    public static List<MenuParamInfo> getHolidayType() {
        // Each value is the colour int parsed from its hex string; names must stay unique because
        // getHolidayInfo matches entries by name.
        List<MenuParamInfo> result = new ArrayList<>();
        result.add(new MenuParamInfo("迟到", Color.parseColor("#bd84d5")));
        result.add(new MenuParamInfo("早退", Color.parseColor("#44de88")));
        result.add(new MenuParamInfo("调休", Color.parseColor("#f95fbd")));
        result.add(new MenuParamInfo("年假", Color.parseColor("#ac5172")));
        result.add(new MenuParamInfo("婚假", Color.parseColor("#f05840")));
        result.add(new MenuParamInfo("事假", Color.parseColor("#0175b2")));
        result.add(new MenuParamInfo("病假", Color.parseColor("#b5df73")));
        result.add(new MenuParamInfo("其它", Color.parseColor("#e40177")));
        return result;
    }

    /**
     * @return 通过名称获取对应的假日信息
     */
    public static MenuParamInfo getHolidayInfo(String name) {
        List<MenuParamInfo> types = getHolidayType();
        for (MenuParamInfo info : types) {
            // The name match is exact and case-sensitive. A null name never matches, and the
            // overtime entry added by getAttendanceType is absent here; both cases fall through to
            // null.
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * @return 班次列表
     */
    public static List<MenuParamInfo> getShiftList() {
        // The three-argument form stores the shift code, 1 to 5, as the value that getShiftInfo
        // compares against, and keeps the colour separately.
        List<MenuParamInfo> shiftList = new ArrayList<>();
        shiftList.add(new MenuParamInfo("早班", 1, Color.parseColor("#0ec1c1")));
        shiftList.add(new MenuParamInfo("白班", 2, Color.parseColor("#f95355")));
        shiftList.add(new MenuParamInfo("中班", 3, Color.parseColor("#f5a623")));
        shiftList.add(new MenuParamInfo("晚班", 4, Color.parseColor("#3974d5")));
        shiftList.add(new MenuParamInfo("夜班", 5, Color.parseColor("#d14dcc")));
        return shiftList;
    }

    /**
     * @return 班次信息
     */
    public static MenuParamInfo getShiftInfo(int shiftType){
        List<MenuParamInfo> shiftList = getShiftList();
        for (MenuParamInfo shift : shiftList) {
            // Returns the first shift whose code equals shiftType; any code outside 1 to 5 falls
            // through to null.
            if((int)shift.getValue() == shiftType){
                return shift;
            }
        }
        return null;
    }

    /**
     * @return 获取补贴数据列表
     */
    public static List<SubsidyItemInfo> getSubsidies() {
        // The second argument is 0 for every entry here, 1 in getDeductions and 2 in getOthers, so
        // it tells the three lists apart.
        List<SubsidyItemInfo> result = new ArrayList<>();
        // The first five names are the shift subsidies that isAutoSubsidy recognises; renaming one
        // here without the same change there stops it counting as automatic.
        result.add(new SubsidyItemInfo("白班补贴", 0));
        result.add(new SubsidyItemInfo("早班补贴", 0));
        result.add(new SubsidyItemInfo("中班补贴", 0));
        result.add(new SubsidyItemInfo("晚班补贴", 0));
        result.add(new SubsidyItemInfo("夜班补贴", 0));
        result.add(new SubsidyItemInfo("全勤奖金", 0));
        result.add(new SubsidyItemInfo("绩效补贴", 0));
        result.add(new SubsidyItemInfo("岗位补贴", 0));
        result.add(new SubsidyItemInfo("伙食补贴", 0));
        result.add(new SubsidyItemInfo("生活补贴", 0));
        result.add(new SubsidyItemInfo("住宿补贴", 0));
        result.add(new SubsidyItemInfo("交通补贴", 0));
        result.add(new SubsidyItemInfo("环境补贴", 0));
        result.add(new SubsidyItemInfo("高温补贴", 0));
        result.add(new SubsidyItemInfo("星级补贴", 0));
        result.add(new SubsidyItemInfo("其它补贴", 0));
        return result;
    }

    /**
     * @return 获取扣款数据列表
     */
    public static List<SubsidyItemInfo> getDeductions() {
        List<SubsidyItemInfo> result = new ArrayList<>();
        result.add(new SubsidyItemInfo("住宿费", 1));
        result.add(new SubsidyItemInfo("水电费", 1));
        result.add(new SubsidyItemInfo("食堂消费代扣", 1));
        result.add(new SubsidyItemInfo("其它费用", 1));
        return result;
    }

    /**
     * @return 获取其他数据列表
     */
    public static List<SubsidyItemInfo> getOthers() {
        List<SubsidyItemInfo> result = new ArrayList<>();
        result.add(new SubsidyItemInfo("社保", 2));
        result.add(new SubsidyItemInfo("公积金", 2));
        result.add(new SubsidyItemInfo("个人所得税", 2));
        return result;
    }

    /**
     * @return 判断是否为自动计算的班次补贴
     */
    public static boolean isAutoSubsidy(SubsidyItemInfo info) {
        // Compares against the exact names of the five shift subsidies from getSubsidies; info and
        // info.name must be non-null, otherwise this throws a NullPointerException.
        if (info.name.equals("早班补贴") || info.name.equals("中班补贴") || info.name.equals("晚班补贴") || info.name.equals("白班补贴") || info.name.equals("夜班补贴")) {
            return true;
        }
        return false;
    }

}
