/*
 * Robolectric tests that drive the account-book tools through their real screens. Each test opens
 * a tool either by tapping it in the 生活 tab or by starting its Constants.Tools0 entry directly. It
 * then works the add screen's keypad and type grids, and checks the month totals, the record list,
 * the report pies and the type manager against what DbFinancical reads back. The record helper
 * writes rows straight into the database, so a test can place bills in earlier months; those rows
 * are written before the tool is opened. emptyBook runs before every test, so each test's record
 * counts start from zero.
 */
package com.lormelia.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.flyco.tablayout.CommonTabLayout;
import com.lormelia.core.account.ui.ReportChannelFragment;
import com.lormelia.core.account.ui.ReportMainFragment;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.account.ui.AccountAddFragment;
import com.lormelia.core.account.ui.DetailFragment;
import com.lormelia.core.account.ui.InfoActivity;
import com.lormelia.core.account.ui.ReportFragment;
import com.lormelia.core.account.ui.MoneyTypeAddActivity;
import com.lormelia.core.account.ui.MoneyTypeManagerFragment;
import com.lormelia.core.account.ui.TypeDetailActivity;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J29: the account book from the 生活 tab's tools. */
public class AccountTest extends AppHost {

    /** Starts the app and opens the tool with this name (a fragment in FragmentHostActivity). */
    static FragmentActivity openTool(String name) {
        // Each call starts a fresh MainActivity through startApp, so the returned host sits on top
        // of a new main screen.
        return openToolActivity(startApp(), name, FragmentHostActivity.class);
    }

    /** Opens the 生活 tab and taps the tool with this name; its screen must be of the given class. */
    public static <T extends Activity> T openToolActivity(MainActivity main, String name, Class<T> screen) {
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), name);
        return next(main, screen);
    }

    /**
     * Opens the 生活 tab's tool with this name as its grid does (Tools.openActivity with the
     * Constants.Tools0 entry's class name); its screen must be of the given class.
     */
    public static <T extends Activity> T tool(String name, Class<T> screen) {
        // The first entry whose display name equals name wins; if none matches, the loop ends in
        // the AssertionError below.
        for (ToolsInfo item : Constants.Tools0) {
            if (item.getName().equals(name)) {
                Application app = RuntimeEnvironment.getApplication();
                // Under Robolectric, starting an activity only records the intent. The test takes
                // that intent from the shadow application, checks which class it targets, and then
                // builds and sets up the activity itself with the same intent, so the intent's
                // extras reach it.
                Tools.openActivity(app, item.getUrl());
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /**
     * Depth-first search that tests each fragment before its children and returns the first match,
     * or null. A fragment's child manager is only read when the fragment is added.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The id must name a TextView in this activity, otherwise the cast or the null view fails the
     * test.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a type of the given tab (0 支出, 1 收入) by name, on whichever page of the tab holds it. */
    static void pickType(AccountAddActivity add, int tab, String name) {
        // Pages are taken in the order the fragment manager holds them, so index tab relies on the
        // 支出 page being added before the 收入 page.
        List<AccountAddFragment> pages = new ArrayList<>();
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountAddFragment) {
                pages.add((AccountAddFragment) f);
            }
        }
        ViewPager pager = pages.get(tab).getView().findViewById(R.id.viewPager);
        // Each page is made current without smooth scrolling, so its grid exists as a pager child.
        // The children can also include neighbouring pages the pager keeps, so a type may be found
        // one page early. Every grid item is built fresh through getView with no convertView, and
        // is clicked with its position as id.
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = pager.getChildAt(c).findViewById(R.id.gridview);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    View item = grid.getAdapter().getView(i, null, grid);
                    if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                        grid.performItemClick(item, i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no type " + name);
    }

    /** Presses keypad keys: digits, "p" (dot), "b" (back), "o" (done). */
    static void keys(AccountAddActivity add, String... keys) {
        GridView pad = add.findViewById(R.id.mKeyBordView).findViewById(R.id.mGridView);
        for (String k : keys) {
            // A key label's index in AccountUtil.BUTTONS is its position in the keypad grid.
            int i = Arrays.asList(AccountUtil.BUTTONS).indexOf(k);
            pad.getAdapter().getView(i, null, pad).performClick();
        }
        // One idle after all the keys lets posted work run before the test reads the screen, such
        // as toasts, finishing or list refreshes.
        idle();
    }

    /**
     * Bypasses the add screen and stores the record with FinancialInfo.add. The icon is looked up
     * from the type name and type, so the rows render like keypad-made ones. The day must be in
     * TimeUtils.formatDate's format.
     */
    static FinancialInfo record(int type, String name, double money, String day) {
        FinancialInfo info = new FinancialInfo();
        info.setType(type);
        info.setName(name);
        info.setResId(AccountUtil.getTypeResId(name, type));
        info.setMoney(money);
        info.setAddTime(day);
        info.add();
        return info;
    }

    /** The xUtils database outlives a test; each test starts with no records. */
    @Before
    public void emptyBook() throws Exception {
        // Deletes every FinancialInfo row.
        CoreAppData.db.delete(FinancialInfo.class);
    }

    @Test
    public void recordsAnExpenseWithTheKeypadShowsEditsAndDeletesIt() {
        FragmentActivity host = openTool("记账");
        click(host.findViewById(R.id.title_txv_right_text));
        AccountAddActivity add = next(host, AccountAddActivity.class);

        // No amount: the code's own refusal, nothing stored.
        keys(add, "o");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // The keys 1 2 . 5 0 show as 12.50, and the 7 after the second decimal leaves the display
        // unchanged. Done then fails with the type toast because no type is picked yet, so the
        // screen stays open.
        keys(add, "1", "2", "p", "5", "0", "7", "o");
        assertEquals("12.50", text(add, R.id.tv_money));
        assertEquals("请选择支出类型", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Tab 0 is the spending tab.
        pickType(add, 0, "餐饮");
        assertEquals("餐饮", text(add, R.id.tv_name));
        ((TextView) add.findViewById(R.id.tv_memo)).setText("午饭");
        keys(add, "o");
        assertTrue(add.isFinishing());

        // Formatted the same way as stored add times, so it matches the record the keypad just
        // made for today.
        String today = TimeUtils.formatDate(Calendar.getInstance().getTime());
        List<FinancialInfo> month = DbFinancical.getMonthList(Calendar.getInstance().getTime());
        assertEquals(1, month.size());
        assertEquals(12.5, month.get(0).getMoney(), 0.001);
        assertEquals(today, month.get(0).getAddTime());
        assertEquals(0, month.get(0).getType());
        // The host's totals are refreshed after the add screen finishes, without reopening the
        // host.
        assertEquals("12.50", text(host, R.id.tv_spend));
        assertEquals("0.00", text(host, R.id.tv_income));
        // Balance is income minus spending: 0.00 - 12.50 = -12.50.
        assertEquals("-12.50", text(host, R.id.tv_balance));
        String list = text(host.findViewById(R.id.mExpandableListView));
        assertTrue(list, list.contains("餐饮") && list.contains("午饭") && list.contains("-12.50"));

        // The row opens the record; edit it into an income, then delete it.
        ExpandableListView rows = host.findViewById(R.id.mExpandableListView);
        // Builds the first record row of the first group, which is the only record stored.
        View row = rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows);
        click(row);
        InfoActivity info = next(host, InfoActivity.class);
        assertEquals("餐饮", text(info, R.id.tv_use_type));
        assertEquals("支出", text(info, R.id.tv_type));
        click(info.findViewById(R.id.tv_edit));
        AccountAddActivity edit = next(info, AccountAddActivity.class);
        assertEquals("12.50", text(edit, R.id.tv_money));
        // Four backs remove one character each: 12.50 → 12.5 → 12. → 12 → 1. Then 8 makes 18. The
        // same record is changed, so the month still holds one row. The info screen shows 18
        // without decimals, while the host shows 18.00.
        keys(edit, "b", "b", "b", "b", "8", "o");
        assertTrue(edit.isFinishing());
        assertEquals("18.00", text(host, R.id.tv_spend));
        assertEquals("18", text(info, R.id.tv_money));
        assertEquals(1, DbFinancical.getMonthList(Calendar.getInstance().getTime()).size());

        click(info.findViewById(R.id.tv_delete));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(info.isFinishing());
        assertEquals(0, DbFinancical.getMonthList(Calendar.getInstance().getTime()).size());
        assertEquals("0.00", text(host, R.id.tv_spend));
        // Once the last record is gone, the list gives way to the empty view.
        assertEquals(View.VISIBLE, host.findViewById(R.id.emptyView).getVisibility());
    }

    /**
     * Moving to day 1 before stepping back keeps the month step independent of today's date. The
     * day passed in must exist in the target month, or the lenient Calendar carries it into the
     * next month. All callers pass 1.
     */
    static String day(int monthsAgo, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        c.set(Calendar.DAY_OF_MONTH, day);
        return TimeUtils.formatDate(c.getTime());
    }

    @Test
    public void monthTotalsCountOnlyTheMonthAndShowLargeSumsIn10k() {
        // This month holds 15000 spending and 3000 income, and last month holds 50 spending. So
        // spending shows as 1.50万 and income as 3,000.00. The balance is 3000 - 15000 = -12000,
        // shown as -1.20万, and last month's 餐饮 stays out of the list.
        record(0, "房屋", 15000, day(0, 1));
        record(1, "工资", 3000, day(0, 1));
        record(0, "餐饮", 50, day(1, 1));
        FragmentHostActivity host = tool("记账", FragmentHostActivity.class);
        assertEquals("1.50万", text(host, R.id.tv_spend));
        assertEquals("3,000.00", text(host, R.id.tv_income));
        assertEquals("-1.20万", text(host, R.id.tv_balance));
        String list = text(host.findViewById(R.id.mExpandableListView));
        assertTrue(list, list.contains("房屋") && list.contains("工资") && !list.contains("餐饮"));
    }

    /** The pie slice values and colours of a report page. */
    static List<String> slices(ReportFragment page) throws Exception {
        // The chart's private mData field is read by reflection. Each slice becomes "value/colour
        // in hex", for example "30.0/" followed by the hex of that type's colour.
        Field f = PieChart.class.getDeclaredField("mData");
        f.setAccessible(true);
        PieData data = (PieData) f.get(page.getView().findViewById(R.id.pieChart));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.getDataSet().getEntries().size(); i++) {
            out.add(data.getDataSet().getEntries().get(i).getValue() + "/" + Integer.toHexString(data.getDataSet().getColor(i)));
        }
        return out;
    }

    /**
     * Picks the child ReportFragment whose dateType argument matches. The test below uses 1 for
     * the month page and 2 for the year page.
     */
    static ReportFragment page(Fragment channel, int dateType) {
        for (Fragment f : channel.getChildFragmentManager().getFragments()) {
            if (f instanceof ReportFragment && f.getArguments().getInt("dateType") == dateType) {
                return (ReportFragment) f;
            }
        }
        throw new AssertionError("no page " + dateType);
    }

    /**
     * Same hex format as the colour part of slices, so the expected strings compare directly.
     */
    static String color(String name, int type) {
        return Integer.toHexString(AccountUtil.getTypeInfo(name, type).getColor());
    }

    /** Taps tab i of a flyco tab bar (SegmentTabLayout or CommonTabLayout). */
    public static void tab(View tabs, int i) {
        // The tab bar's first child is the row that holds the tab views in order.
        click(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(i));
    }

    @Test
    public void reportPiesTheMonthByTypeAndSwitchesToIncome() throws Exception {
        String today = TimeUtils.formatDate(Calendar.getInstance().getTime());
        // This month has 餐饮 10 + 20 = 30, 购物 5 and income 3000. Thirteen months back is always in
        // an earlier calendar year, because no month index minus 13 stays in the current year.
        record(0, "餐饮", 10, today);
        record(0, "购物", 5, today);
        record(0, "餐饮", 20, today);
        record(1, "工资", 3000, today);
        record(0, "餐饮", 100, day(13, 1));
        FragmentHostActivity host = tool("账单报表", FragmentHostActivity.class);
        Fragment main = find(host.getSupportFragmentManager().getFragments(), ReportMainFragment.class);
        List<Fragment> channels = main.getChildFragmentManager().getFragments();
        Fragment spend = channels.get(0);
        // Segment tab 1 shows the spending channel's month page.
        tab(spend.getView().findViewById(R.id.mSegmentTabLayout), 1);
        ReportFragment month = page(spend, 1);
        assertEquals(Arrays.asList("30.0/" + color("餐饮", 0), "5.0/" + color("购物", 0)), slices(month));
        View v = month.getView();
        assertEquals("3", ((TextView) v.findViewById(R.id.tv_consume_count)).getText().toString());
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The daily average divides this month's 35 by the days in the month, for example 35 / 30
        // in a 30-day month.
        assertEquals("¥" + AccountUtil.formatPrice(35.0 / days), ((TextView) v.findViewById(R.id.tv_average_count)).getText().toString());
        String rows = text(v.findViewById(R.id.listView));
        // 餐饮's share is 30 / 35 = 85.71%, from its two records.
        assertTrue(rows, rows.contains("餐饮") && rows.contains("2笔") && rows.contains("-30.00") && rows.contains("85.71%"));
        // A row opens that type's records.
        ListView list = v.findViewById(R.id.listView);
        // Row 0 is 餐饮, the larger type.
        click(list.getAdapter().getView(0, null, list));
        TypeDetailActivity type = next(host, TypeDetailActivity.class);
        String records = text(type.getWindow().getDecorView());
        assertTrue(records, records.contains("-10.00") && records.contains("-20.00") && !records.contains("-5.00"));
        // The year leaves out last year's record.
        tab(spend.getView().findViewById(R.id.mSegmentTabLayout), 2);
        assertEquals(Arrays.asList("30.0/" + color("餐饮", 0), "5.0/" + color("购物", 0)), slices(page(spend, 2)));

        // The income page, and the type tabs of the spending page, show income.
        tab(main.getView().findViewById(R.id.mSegmentTabLayout), 1);
        Fragment income = channels.get(1);
        assertEquals(1, ((CommonTabLayout) income.getView().findViewById(R.id.mCommonTabLayout)).getCurrentTab());
        tab(income.getView().findViewById(R.id.mSegmentTabLayout), 1);
        assertEquals(Arrays.asList("3000.0/" + color("工资", 1)), slices(page(income, 1)));
        // Switching the spending channel's type tab to income refills the same month page v, so
        // its title, rows and sign change.
        tab(spend.getView().findViewById(R.id.mCommonTabLayout), 1);
        assertEquals("收入笔数", ((TextView) v.findViewById(R.id.tv_consume_title)).getText().toString());
        rows = text(v.findViewById(R.id.listView));
        assertTrue(rows, rows.contains("工资") && rows.contains("+3,000.00"));
    }

    @Test
    public void addedTypesThatFillTheLastPageCanBePicked() {
        // 21 spending types and 9 added ones make three full pages.
        for (int i = 1; i <= 9; i++) {
            // Nine added spending types, 宠物1 to 宠物9, all with the first cost icon. 宠物9 is the last
            // item of the last page.
            AccountUtil.addType(new FinancialTypeInfo("宠物" + i, 0, R.drawable.account_ic_cost_type_0));
        }
        FragmentHostActivity book = tool("记账", FragmentHostActivity.class);
        click(book.findViewById(R.id.title_txv_right_text));
        AccountAddActivity bill = next(book, AccountAddActivity.class);
        pickType(bill, 0, "宠物9");
        assertEquals("宠物9", text(bill, R.id.tv_name));
    }

    @Test
    public void typeManagerListsTheTypesAndOpensTheAddScreen() {
        FragmentHostActivity host = tool("记账分类", FragmentHostActivity.class);
        // The manager list starts with the built-in types in order.
        String types = text(host.findViewById(R.id.rv_list));
        assertTrue(types, types.startsWith("日常 购物 数码"));
        click(host.findViewById(R.id.title_txv_right_text));
        MoneyTypeAddActivity add = next(host, MoneyTypeAddActivity.class);
        assertEquals("添加支出类别", text(add, R.id.actionbar_title));
        // Saving checks the name first and the icon second, each with its own toast.
        click(add.findViewById(R.id.title_txv_right_text));
        assertEquals("请输入类别名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("宠物粮");
        click(add.findViewById(R.id.title_txv_right_text));
        assertEquals("请选择图别图标", ShadowToast.getTextOfLatestToast());
        ExpandableListView groups = add.findViewById(R.id.mExpandableListView);
        // The first icon group's grid and its first icon.
        GridView icons = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.mGridView);
        click(icons.getAdapter().getView(0, null, icons));
        click(add.findViewById(R.id.title_txv_right_text));
        assertTrue(add.isFinishing());

        // The kept category is offered when adding a bill, and the manager lists it.
        FragmentHostActivity book = tool("记账", FragmentHostActivity.class);
        click(book.findViewById(R.id.title_txv_right_text));
        AccountAddActivity bill = next(book, AccountAddActivity.class);
        pickType(bill, 0, "宠物粮");
        assertEquals("宠物粮", text(bill, R.id.tv_name));
        // Opening the manager again shows the new type as the last item of its adapter data.
        RecyclerView manager = tool("记账分类", FragmentHostActivity.class).findViewById(R.id.rv_list);
        List<?> listed = ((BaseQuickAdapter<?, ?>) manager.getAdapter()).getData();
        assertEquals("宠物粮", ((FinancialTypeInfo) listed.get(listed.size() - 1)).getName());
    }
}
