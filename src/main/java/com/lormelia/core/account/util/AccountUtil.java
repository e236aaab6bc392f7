/*
 * Supplies the ledger's category catalogue, sums and groups ledger records, and opens the add and
 * detail screens. Spending categories (kind 0) and income categories (any other kind) come from
 * two built-in arrays followed by user-added categories. The added categories are stored as one
 * JSON list in preferences. getTypeList merges the built-ins with the added ones, and the name
 * lookups scan that merged array. getFinancialGroup sorts records newest first and folds them into
 * per-day groups with daily totals, while getMoneyAmount totals a whole list.
 */
package com.lormelia.core.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.model.MoneyInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.account.ui.InfoActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AccountUtil {

    // 用户添加的类别
    private static final String KEY_ADDED_TYPES = "account_added_types";

    // 记账键盘
    public static String[] BUTTONS = new String[]{"1", "2", "3", "zc", "4", "5", "6", "sr", "7", "8", "9", "c", "p",
            "0", "b", "o"};

    /**
     * Built-in spending categories (21 entries), each built from name, kind 0, icon resource and a
     * parsed colour int; getTypeList copies this array before appending, so the array itself never
     * grows.
     */
    public static FinancialTypeInfo[] financialTypeList_zc = {
            new FinancialTypeInfo("日常", 0, R.drawable.account_ic_cost_type_0, Color.parseColor("#98f8cc")),
            new FinancialTypeInfo("购物", 0, R.drawable.account_ic_cost_type_3, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("数码", 0, R.drawable.account_ic_cost_type_12, Color.parseColor("#d6d6fe")),
            new FinancialTypeInfo("运动", 0, R.drawable.account_ic_cost_type_9, Color.parseColor("#e4f4ac")),
            new FinancialTypeInfo("餐饮", 0, R.drawable.account_ic_type_add_27, Color.parseColor("#fce888")),
            new FinancialTypeInfo("服装", 0, R.drawable.account_ic_type_add_80, Color.parseColor("#d6d6fd")),
            new FinancialTypeInfo("鞋帽", 0, R.drawable.account_ic_type_add_63, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("美容", 0, R.drawable.account_ic_cost_type_10, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("零食", 0, R.drawable.account_ic_type_add_0, Color.parseColor("#c9d5f9")),
            new FinancialTypeInfo("宝宝", 0, R.drawable.account_ic_type_add_70, Color.parseColor("#fec4e1")),
            new FinancialTypeInfo("约会", 0, R.drawable.account_ic_type_add_89, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("交通", 0, R.drawable.account_ic_type_add_93, Color.parseColor("#d6d6fd")),
            new FinancialTypeInfo("话费", 0, R.drawable.account_ic_type_add_3, Color.parseColor("#badcfb")),
            new FinancialTypeInfo("宠物", 0, R.drawable.account_ic_type_add_6, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("旅游", 0, R.drawable.account_ic_type_add_4, Color.parseColor("#98f7ef")),
            new FinancialTypeInfo("学习", 0, R.drawable.account_ic_cost_type_4, Color.parseColor("#98f8f0")),
            new FinancialTypeInfo("娱乐", 0, R.drawable.account_ic_cost_type_13, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("房屋", 0, R.drawable.account_ic_cost_type_7, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("医药", 0, R.drawable.account_ic_cost_type_5, Color.parseColor("#fcbcbc")),
            new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("还款", 0, R.drawable.account_ic_type_add_52, Color.parseColor("#b9f6a8")),

    };
    /**
     * Built-in income categories (10 entries); their kind argument is also 0, which is harmless
     * because getTypeList picks these by array, and only added categories are filtered by
     * getType().
     */
    public static FinancialTypeInfo[] financialTypeList_sr = {
            new FinancialTypeInfo("一般", 0, R.drawable.account_ic_income_type_0, Color.parseColor("#98f8cc")),
            new FinancialTypeInfo("工资", 0, R.drawable.account_ic_income_type_1, Color.parseColor("#fcbcbc")),
            new FinancialTypeInfo("加班", 0, R.drawable.account_ic_type_add_72, Color.parseColor("#c9d5f9")),
            new FinancialTypeInfo("奖金", 0, R.drawable.account_ic_income_type_3, Color.parseColor("#badcfc")),
            new FinancialTypeInfo("兼职", 0, R.drawable.account_ic_type_add_44, Color.parseColor("#b2ddfc")),
            new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("股票", 0, R.drawable.account_ic_type_add_90, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("投资", 0, R.drawable.account_ic_income_type_2, Color.parseColor("#fce888")),
            new FinancialTypeInfo("利息", 0, R.drawable.account_ic_type_add_22, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("中奖", 0, R.drawable.account_ic_type_add_57, Color.parseColor("#fbbcbc")),
    };

    /**
     * Builds a fresh list with the same names, icons and colors as financialTypeList_zc, in the
     * same order, then the spending categories added in MoneyTypeAddActivity. Callers can add or
     * remove entries without touching the shared array. Keep the two in step when adding a category.
     */
    public static List<FinancialTypeInfo> getMoneyTypeList() {
        List<FinancialTypeInfo> list = new ArrayList<>();
        {
            list.add(new FinancialTypeInfo("日常", 0, R.drawable.account_ic_cost_type_0,
                    Color.parseColor("#98f8cc")));
            list.add(new FinancialTypeInfo("购物", 0, R.drawable.account_ic_cost_type_3,
                    Color.parseColor("#f2d2fc")));
            list.add(new FinancialTypeInfo("数码", 0, R.drawable.account_ic_cost_type_12,
                    Color.parseColor("#d6d6fe")));
            list.add(new FinancialTypeInfo("运动", 0, R.drawable.account_ic_cost_type_9,
                    Color.parseColor("#e4f4ac")));
            list.add(new FinancialTypeInfo("餐饮", 0, R.drawable.account_ic_type_add_27,
                    Color.parseColor("#fce888")));
            list.add(new FinancialTypeInfo("服装", 0, R.drawable.account_ic_type_add_80,
                    Color.parseColor("#d6d6fd")));
            list.add(new FinancialTypeInfo("鞋帽", 0, R.drawable.account_ic_type_add_63,
                    Color.parseColor("#fcd6ba")));
            list.add(new FinancialTypeInfo("美容", 0, R.drawable.account_ic_cost_type_10,
                    Color.parseColor("#f2d2fc")));
            list.add(new FinancialTypeInfo("零食", 0, R.drawable.account_ic_type_add_0,
                    Color.parseColor("#c9d5f9")));
            list.add(new FinancialTypeInfo("宝宝", 0, R.drawable.account_ic_type_add_70,
                    Color.parseColor("#fec4e1")));
            list.add(new FinancialTypeInfo("约会", 0, R.drawable.account_ic_type_add_89,
                    Color.parseColor("#fbbcbc")));
            list.add(new FinancialTypeInfo("交通", 0, R.drawable.account_ic_type_add_93,
                    Color.parseColor("#d6d6fd")));
            list.add(new FinancialTypeInfo("话费", 0, R.drawable.account_ic_type_add_3,
                    Color.parseColor("#badcfb")));
            list.add(new FinancialTypeInfo("宠物", 0, R.drawable.account_ic_type_add_6,
                    Color.parseColor("#f2d2fc")));
            list.add(new FinancialTypeInfo("旅游", 0, R.drawable.account_ic_type_add_4,
                    Color.parseColor("#98f7ef")));
            list.add(new FinancialTypeInfo("学习", 0, R.drawable.account_ic_cost_type_4,
                    Color.parseColor("#98f8f0")));
            list.add(new FinancialTypeInfo("娱乐", 0, R.drawable.account_ic_cost_type_13,
                    Color.parseColor("#fcd6ba")));
            list.add(new FinancialTypeInfo("房屋", 0, R.drawable.account_ic_cost_type_7,
                    Color.parseColor("#fcd6ba")));
            list.add(new FinancialTypeInfo("医药", 0, R.drawable.account_ic_cost_type_5,
                    Color.parseColor("#fcbcbc")));
            list.add(new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54,
                    Color.parseColor("#fbbcbc")));
            list.add(new FinancialTypeInfo("还款", 0, R.drawable.account_ic_type_add_52,
                    Color.parseColor("#b9f6a8")));

        }
        // Appends only added spending categories, read fresh from preferences on every call.
        list.addAll(getAddedTypes(0));
        return list;
    }

    /**
     * The categories of the kind, the built-in ones followed by those added in
     * MoneyTypeAddActivity. Any non-zero type, not just 1, selects the income list.
     */
    public static FinancialTypeInfo[] getTypeList(int type) {
        // The copy into a new ArrayList is needed because Arrays.asList is fixed-size and would
        // throw on addAll; it also keeps the shared array unchanged.
        List<FinancialTypeInfo> list = new ArrayList<>(Arrays.asList(type == 0 ? financialTypeList_zc : financialTypeList_sr));
        list.addAll(getAddedTypes(type));
        return list.toArray(new FinancialTypeInfo[0]);
    }

    /**
     * Keeps a category added in MoneyTypeAddActivity, with those added before.
     */
    public static void addType(FinancialTypeInfo info) {
        // Read-append-rewrite of the whole stored list with no duplicate check, so adding one name
        // twice stores two entries; the name lookups return the first match in the merged list, so
        // a built-in shadows an added category of the same name.
        List<FinancialTypeInfo> list = getAddedTypes();
        list.add(info);
        PrefsUtil.setString(KEY_ADDED_TYPES, CoreAppData.getGson().toJson(list));
    }

    /**
     * Both kinds together, decoded with the app's shared Gson; an empty stored string yields a new
     * mutable list so addType can append to it.
     */
    private static List<FinancialTypeInfo> getAddedTypes() {
        String json = PrefsUtil.getString(KEY_ADDED_TYPES);
        if (json.equals("")) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds FinancialTypeInfo objects instead of maps.
        return CoreAppData.getGson().fromJson(json, new TypeToken<List<FinancialTypeInfo>>() {
        }.getType());
    }

    /**
     * The added categories of the kind: 0 spending, any other value income.
     */
    private static List<FinancialTypeInfo> getAddedTypes(int type) {
        List<FinancialTypeInfo> list = new ArrayList<>();
        for (FinancialTypeInfo info : getAddedTypes()) {
            // Compares zero-ness on both sides: for type 0 only kind-0 entries are kept, while for
            // type 1 or 5 every entry with a non-zero kind is kept.
            if ((info.getType() == 0) == (type == 0)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Scans the merged list for an exact name match and stops at the first hit; it returns 0 when
     * nothing matches, and it rebuilds the list from preferences on each call.
     */
    public static int getTypeResId(String typeName, int type) {
        int resId = 0;
        FinancialTypeInfo[] data = getTypeList(type);
        for (int i = 0; i < data.length; i++) {
            if (data[i].getName().equals(typeName)) {
                resId = data[i].getResId();
                break;
            }
        }
        return resId;
    }

    /**
     * Same scan as getTypeResId but returns the matching entry itself, or null when no category
     * has that name.
     */
    public static FinancialTypeInfo getTypeInfo(String typeName, int type) {
        FinancialTypeInfo ti = null;
        FinancialTypeInfo[] data = getTypeList(type);
        for (int i = 0; i < data.length; i++) {
            if (data[i].getName().equals(typeName)) {
                ti = data[i];
                break;
            }
        }
        return ti;
    }

    /**
     * Sorts the caller's list in place, then groups it; because groups are appended in first-seen
     * order, the result runs newest day first.
     */
    public static List<FinancialGroupInfo> getFinancialGroup(List<FinancialInfo> list) {
        Collections.sort(list, new Comparator<FinancialInfo>() {
            @Override
            public int compare(FinancialInfo lhs, FinancialInfo rhs) {
                // Arguments are swapped (rhs before lhs) to give descending order, newest addTime
                // first.
                return rhs.getAddTime().compareTo(lhs.getAddTime());
            }

        });

        List<FinancialGroupInfo> datalist = new ArrayList<>();
        for (FinancialInfo fi : list) {
            // Grouping key is the formatted day string, so any two records with the same
            // TimeUtils.DATE_PATTERN text share a group.
            String stime = TimeUtils.formatDate(fi.getAddTime(), TimeUtils.DATE_PATTERN);
            boolean isadd = true;
            // Example: spending of 20 and 5 on one day plus income of 100 the day before gives two
            // groups, the first with spending 25 and the second with income 100.
            for (FinancialGroupInfo info : datalist) {
                if (stime.equals(info.getTime())) {
                    isadd = false;
                    info.getList().add(fi);
                    // Kind 0 adds to spending and any other kind adds to income, which matches how
                    // getTypeList splits the kinds.
                    if (fi.getType() == 0) {
                        info.setSpending(info.getSpending() + fi.getMoney());
                    } else {
                        info.setIncome(info.getIncome() + fi.getMoney());
                    }
                    break;
                }
            }
            if (isadd) {
                FinancialGroupInfo gi = new FinancialGroupInfo();
                gi.setTime(stime);
                if (fi.getType() == 0) {
                    gi.setSpending(fi.getMoney());
                } else {
                    gi.setIncome(fi.getMoney());
                }
                List<FinancialInfo> finlist = new ArrayList<>();
                finlist.add(fi);
                gi.setList(finlist);
                datalist.add(gi);
            }
        }
        return datalist;
    }

    public static String formatPrice(double money) {
        // Uses grouping separators and exactly two decimals with the default locale's symbols; in
        // an English locale 1234.5 becomes 1,234.50, and the default half-even rounding turns
        // 0.125 into 0.12.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

        return decimalFormat.format(money);
    }

    /**
     * For each record, adds to zc for kind 0 or to sr otherwise, and moves money down by each
     * spending and up by each income; spending 30 and income 100 change money by +70.
     */
    public static MoneyInfo getMoneyAmount(List<FinancialInfo> list) {
        MoneyInfo mi = new MoneyInfo();
        for (FinancialInfo fi : list) {
            if (fi.getType() == 0) {
                mi.zc += fi.getMoney();
                mi.money = mi.money - fi.getMoney();
            } else {
                mi.sr += fi.getMoney();
                mi.money = mi.money + fi.getMoney();
            }
        }
        return mi;
    }

    public static void openAdd(Activity app) {
        // Opens the add screen with no preset date.
        openAdd(app, null);
    }

    public static void openAdd(Activity app, Date value) {
        Intent intent = new Intent();
        // Targets the activity by class name within this app's context.
        intent.setClassName(app, AccountAddActivity.class.getName());
        // The date extra is attached only when a value is given, under the key "date", as a
        // Serializable.
        if (null != value) {
            Bundle bd = new Bundle();
            intent.putExtra("date", value);
        }
        app.startActivity(intent);
        // The slide-up animation must be set right after startActivity to apply to this
        // transition.
        app.overridePendingTransition(R.anim.aty_bootom_to_top, 0);
    }

    public static void openInfo(Context mContext, FinancialInfo fi) {
        Bundle bd = new Bundle();
        // Passes the record as a Serializable under "info", so FinancialInfo has to be
        // Serializable for this to work.
        bd.putSerializable("info", fi);
        Tools.openActivity(mContext, InfoActivity.class, bd);
    }
}
