/*
 * Drives the overtime tool through its screens and dialogs, and checks the pay, hours, titles and
 * stored records that come out. The test taps real views, calls the sync services by hand and
 * writes records straight to the database. It reads private calendar and chart state through
 * reflection. The static helpers lean on AppHost's click, idle and waitFor. Each click waits its
 * turn and lets the looper run, so a dialog a tap opens is the latest one by the time the next
 * helper reads it.
 */
package com.lormelia.core.work.wage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.widget.MItemView;
import com.google.android.material.tabs.TabLayout;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.account.AccountTest;
import com.lormelia.core.views.CalendarGridView;
import com.lormelia.core.work.unit.CountActivity;
import com.lormelia.core.work.wage.api.SyncSubsidyService;
import com.lormelia.core.work.wage.api.SyncWageDataService;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.core.work.wage.ui.WageDetailActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Pickers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J30: the wage settings, the overtime calendar, its statistics and the month's income. */
public class WageTest extends AppHost {

    /** Logged in (the wage editors ask for it); no records, default settings. */
    @Before
    public void loggedInWithNoRecords() throws Exception {
        // The user id gives the wage editors a logged-in user. The three tables are cleared so
        // that every sum a test checks comes only from the records it enters itself.
        UserInfo user = new UserInfo();
        user.setUserId(7);
        MBaseAppData.setMyUserInfo(user);
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(WageQjInfo.class);
        CoreAppData.db.delete(SubsidyInfo.class);
    }

    /**
     * After a click this is the dialog or popup that the click just opened, since click idles the
     * looper before returning.
     */
    static Dialog dialog() {
        return latestDialog();
    }

    static void set(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Taps a row of the latest PopupMenuSelect. */
    static void select(int row) {
        // getView with a null convertView inflates a fresh row, so the listener the adapter binds
        // to layout_item can be triggered without scrolling.
        ListView list = dialog().findViewById(R.id.xListView);
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.layout_item));
    }

    /** Taps the day of the shown pay period in the calendar grid. */
    static void tapDay(View root, int month, int day) throws Exception {
        // The grid's cells are private, so the list of WageDateInfo behind it is read reflectively
        // to find the tapped day's index.
        CalendarGridView grid = find(root, CalendarGridView.class);
        Field f = CalendarGridView.class.getDeclaredField("mList");
        f.setAccessible(true);
        List<WageDateInfo> cells = (List<WageDateInfo>) f.get(grid);
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).month == month && cells.get(i).day == day) {
                float w = grid.getWidth() / 7f;
                // The cells fill 7 columns, so the row count is size/7 rounded up. For example, 35
                // cells give 5 rows and 36 cells give 6.
                float h = grid.getHeight() / (float) ((cells.size() + 6) / 7);
                // The touch lands in the centre of cell i: column i % 7 and row i / 7. For
                // example, i = 9 is the third column of the second row.
                float x = (i % 7) * w + w / 2, y = (i / 7) * h + h / 2;
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point and time make a tap that the grid itself
                // receives, not a performClick on a cell.
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        // This is reached only when the shown period has no cell with that month and day.
        throw new AssertionError("no day " + month + "-" + day);
    }

    /**
     * A depth-first search in child order that returns the first view of the class, the root
     * included, or null when none is found.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** In the open PopupMenuWage: picks the hours in the overtime grid, the multiple row, and submits. */
    static void logOvertime(String hours, int multipleRow) {
        Dialog d = dialog();
        View jb = d.findViewById(R.id.mWageView_JB);
        GridView grid = jb.findViewById(R.id.mGridView);
        // The hours must be written exactly as they appear in WorkConstants' hour list, such as
        // "2" or "2.5", for indexOf to find their grid cell.
        int i = WorkConstants.getHourList().indexOf(hours);
        click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.rb_time));
        // item_jb opens the list of multiples, and select taps the row. In the first test, row 0
        // is shown as 1.5倍 and row 1 as 2.0倍.
        click(jb.findViewById(R.id.item_jb));
        select(multipleRow);
        click(d.findViewById(R.id.btn_submit));
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        // An MItemView shows its value as a subtitle. Any other view is taken to be a TextView.
        return v instanceof MItemView ? ((MItemView) v).getSubTitleText() : ((TextView) v).getText().toString();
    }

    static void waitText(View root, int id, String expected) {
        try {
            // If the text never matches within waitFor's 15 seconds, the catch repeats the check
            // as assertEquals, so the failure shows both texts instead of "timed out".
            waitFor(() -> expected.equals(text(root, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(root, id));
        }
    }

    @Test
    public void settingsThenOvertimeByRateMakeTheMonthsPay() throws Exception {
        CountActivity count = AccountTest.tool("加班统计", CountActivity.class);
        View root = count.getWindow().getDecorView();
        // The title bar's right-hand text opens the wage settings dialog.
        click(count.findViewById(R.id.title_txv_right_text));
        Dialog set = dialog();
        set(set, R.id.et_month_wage, "3000");
        set(set, R.id.et_hour_wage, "20");
        click(set.findViewById(R.id.tv_ok));
        // The hour wage is saved locally as soon as tv_ok is tapped. The object id checked next is
        // set later, in the background.
        assertEquals(20, WageUtils.getWageMoneyInfo().hourWage, 0);
        waitFor(() -> WageUtils.getWageUserInfo().getObjectId() != null);

        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        int today = c.get(Calendar.DAY_OF_MONTH);
        // The 1st, or the 2nd when today is the 1st, so the two days differ and both fall in this
        // calendar month, the default period.
        int other = today == 1 ? 2 : 1;
        // Before any overtime, the total is the month wage alone.
        waitText(root, R.id.tv_count_total_money, "¥3000");
        tapDay(root, month, today);
        // At 20 an hour, 2 hours at 1.5 times give 20 × 2 × 1.5 = 60.
        logOvertime("2", 0);
        waitText(root, R.id.tv_count_money, "¥60");
        tapDay(root, month, other);
        logOvertime("2.5", 1);
        // Adding 2.5 hours at 2.0 times gives 20 × 2.5 × 2 = 100, so the month comes to 60 + 100 =
        // 160.
        waitText(root, R.id.tv_count_money, "¥160");
        assertEquals("4.5小时", text(root, R.id.tv_count_hour));
        // The month wage plus overtime: 3000 + 160.
        assertEquals("¥3160", text(root, R.id.tv_count_total_money));

        // Leave on the same day keeps its overtime.
        tapDay(root, month, other);
        Dialog popup = dialog();
        ((TabLayout) popup.findViewById(R.id.tabs)).getTabAt(1).select();
        GridView qjGrid = popup.findViewById(R.id.mWageView_QJ).findViewById(R.id.mGridView);
        click(qjGrid.getAdapter().getView(WorkConstants.getHourList().indexOf("1"), null, qjGrid).findViewById(R.id.rb_time));
        click(popup.findViewById(R.id.btn_submit));
        // The day already had overtime. Its pay is unchanged after the leave is saved.
        waitText(root, R.id.tv_count_money, "¥160");

        click(count.findViewById(R.id.btn_detail));
        WageDetailActivity detail = next(count, WageDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        String jbList = text(d);
        // The overtime tab lists both entries, each with its multiple and pay.
        assertTrue(jbList, jbList.contains("1.5倍") && jbList.contains("2.0倍") && jbList.contains("¥60") && jbList.contains("¥100"));
        TabLayout tabs = detail.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        idle();
        String qjList = text(d);
        // The leave entry shows as [ 迟到 ] with 1.0小时, the kind and hours that were not changed
        // from their defaults.
        assertTrue(qjList, qjList.contains("[ 迟到 ]") && qjList.contains("1.0小时"));
        tabs.getTabAt(2).select();
        waitText(d, R.id.tv_count_1, "4.5小时");
        // Two days carry overtime.
        assertEquals("2天", text(d, R.id.tv_count_2));
        String byRate = text(d.findViewById(R.id.mListView));
        // The rate tab shows the hourly rates 30 (20 × 1.5) and 40 (20 × 2.0) beside the totals 60
        // and 100.
        assertTrue(byRate, byRate.contains("30") && byRate.contains("40") && byRate.contains("60") && byRate.contains("100"));
        tabs.getTabAt(3).select();
        idle();
        // Tab 3 sums the income: wage 3000, overtime 160 and their total 3160.
        assertEquals("3000", text(d, R.id.item_gz));
        assertEquals("160", text(d, R.id.item_jb));
        assertEquals("3160", text(d, R.id.item_jbsr));
    }

    @Test
    public void overtimeIsSavedOnTheDayPickedInItsDateRow() throws Exception {
        CountActivity count = AccountTest.tool("加班统计", CountActivity.class);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1, today = c.get(Calendar.DAY_OF_MONTH);
        int other = today == 1 ? 2 : 1;
        tapDay(count.getWindow().getDecorView(), month, today);
        Dialog popup = dialog();
        View jb = popup.findViewById(R.id.mWageView_JB);
        // The popup's date row picks a different day from the one tapped, and the submitted record
        // must follow the row.
        click(jb.findViewById(R.id.item_date));
        Pickers.pickDate(dialog(), year, month, other);
        click(dialog().findViewById(R.id.tv_ok));
        GridView grid = jb.findViewById(R.id.mGridView);
        click(grid.getAdapter().getView(WorkConstants.getHourList().indexOf("2"), null, grid).findViewById(R.id.rb_time));
        click(popup.findViewById(R.id.btn_submit));
        // No record is stored under the tapped day. The lookup then yields an info whose id is 0.
        assertEquals(0, DbJb.getInfo(year, month, today).id);
        assertEquals(WageUtils.formatWageDate(year, month, other), DbJb.getInfo(year, month, other).date);
    }

    static WageDetailActivity openDetail() {
        CountActivity count = AccountTest.tool("加班统计", CountActivity.class);
        click(count.findViewById(R.id.btn_detail));
        return next(count, WageDetailActivity.class);
    }

    @Test
    public void importCopiesLastMonthsSubsidiesOrSaysThereAreNone() {
        WageDetailActivity detail = openDetail();
        View d = detail.getWindow().getDecorView();
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        // The negative button of the confirmation dialog is the one that runs the import, as both
        // rounds of this test rely on.
        click(d.findViewById(R.id.btn_import));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("没有补贴与扣款记录", ShadowToast.getTextOfLatestToast());

        Calendar c = Calendar.getInstance();
        // Moving to the 1st and then back a month gives last month's year and month, across a new
        // year too: January goes to December of the year before.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        subsidy(c, "全勤奖金", 200);

        click(d.findViewById(R.id.btn_import));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("200", text(d, R.id.item_bt));
        assertTrue(text(d.findViewById(R.id.BListView)).contains("全勤奖金"));
        // Back to this month, where the import must have copied the 200.
        c.add(Calendar.MONTH, 1);
        assertEquals(200, com.lormelia.core.work.wage.db.DbSubsidy.getInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1).getSubsidyList().get(0).money, 0);
    }

    /**
     * Writes one overtime record straight to the database. The money is stored as given, not
     * worked out from the settings, and is always for 1 hour.
     */
    static void overtime(Calendar day, double money) {
        WageJbInfo jb = new WageJbInfo();
        jb.year = day.get(Calendar.YEAR);
        jb.month = day.get(Calendar.MONTH) + 1;
        jb.day = day.get(Calendar.DAY_OF_MONTH);
        jb.date = WageUtils.formatWageDate(jb.year, jb.month, jb.day);
        com.lormelia.core.work.wage.model.WageItemInfo item = new com.lormelia.core.work.wage.model.WageItemInfo();
        item.setHour(1);
        item.setMoney(money);
        jb.json = CoreAppData.getGson().toJson(item);
        jb.add();
    }

    /** The month of the day stored with one subsidy item of that amount. */
    static SubsidyInfo subsidy(Calendar month, String name, double money) {
        SubsidyInfo subsidy = new SubsidyInfo();
        subsidy.year = month.get(Calendar.YEAR);
        // Calendar months count from 0, and the records store them from 1.
        subsidy.month = month.get(Calendar.MONTH) + 1;
        List<SubsidyItemInfo> items = new ArrayList<>();
        // The item is made with 0 and its money is then set to the given amount.
        SubsidyItemInfo item = new SubsidyItemInfo(name, 0);
        item.money = money;
        items.add(item);
        subsidy.setSubsidyList(items);
        subsidy.add();
        return subsidy;
    }

    @Test
    public void aPeriodFromThe15thRunsToThe14thOfTheNextMonth() {
        Calendar start = Calendar.getInstance();
        // The period that holds today: it starts on the 15th of this month from the 15th on, and
        // on the 15th of last month before that.
        if (start.get(Calendar.DAY_OF_MONTH) < 15) {
            start.add(Calendar.MONTH, -1);
        }
        start.set(Calendar.DAY_OF_MONTH, 15);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.set(Calendar.DAY_OF_MONTH, 14);
        Calendar before = (Calendar) start.clone();
        // before is the 14th of the start month and after is the 15th of the end month, just
        // outside the period, so any day counted outside it would change the sum.
        before.add(Calendar.DAY_OF_MONTH, -1);
        Calendar after = (Calendar) end.clone();
        after.add(Calendar.DAY_OF_MONTH, 1);
        overtime(start, 10);
        overtime(end, 20);
        overtime(before, 40);
        overtime(after, 80);

        CountActivity count = AccountTest.tool("加班统计", CountActivity.class);
        View root = count.getWindow().getDecorView();
        // The default period is the calendar month.
        waitText(root, R.id.tv_count_money, start.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? "¥50" : "¥100");
        click(count.findViewById(R.id.title_txv_right_text));
        Dialog set = dialog();
        click(set.findViewById(R.id.item_cycle));
        // Row 14 is the start day 15, as the check on the cycle label below confirms.
        select(14);
        assertEquals("15号-下月14号", ((MItemView) set.findViewById(R.id.item_cycle)).getSubTitleText());
        click(set.findViewById(R.id.tv_ok));
        // Only the period's own two days count: 10 + 20 = 30.
        waitText(root, R.id.tv_count_money, "¥30");
        String title = String.format("%02d.15 - %02d.14", start.get(Calendar.MONTH) + 1, end.get(Calendar.MONTH) + 1);
        if (start.get(Calendar.YEAR) != end.get(Calendar.YEAR) || start.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            // The first 8 characters are "MM.15 - ", so the years go before each date. For
            // example, a period that starts in December 2023 gives 2023.12.15 - 2024.01.14.
            title = start.get(Calendar.YEAR) + "." + title.substring(0, 8) + end.get(Calendar.YEAR) + "." + title.substring(8);
        }
        assertEquals(title, text(root, R.id.actionbar_title));
    }

    @Test
    public void aPeriodFromThe29thEndsOnTheLastDayOfAShortFebruary() {
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.startDay = 29;
        money.endDay = 28;
        WageUtils.setWageMoneyInfo(money);
        Calendar february = Calendar.getInstance();
        february.set(2023, Calendar.FEBRUARY, 15);
        // Before the 29th of this month the period shown is the one that began the month before.
        String expected = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 29
                ? "2023.01.29 - 2023.02.28" : "2023.02.28 - 2023.03.28";
        // February 2023 has 28 days, so a period set to the 29th meets the 28th in that month, as
        // either expected title shows.
        assertEquals(expected, WageUtils.getTitle(february));
    }

    /** Runs a queued sync the way the job scheduler would, with the extras SynUtil gives it. */
    static void runWork(Class<? extends androidx.core.app.JobIntentService> cls, Intent intent) throws Exception {
        // onHandleWork is protected, so it is called reflectively. It runs synchronously on the
        // test thread, and idle then lets the main-thread work it posted run.
        Object service = Robolectric.buildService(cls, intent).create().get();
        Method work = cls.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, intent);
        idle();
    }

    static Intent sync(String extra, java.io.Serializable info) {
        Intent intent = new Intent().putExtra("type", SyncWageDataService.OP_UPDTE);
        // With no info, the "type" extra is written again as OP_DOWN, which replaces OP_UPDTE, and
        // no record extra is added.
        return info == null ? intent.putExtra("type", SyncWageDataService.OP_DOWN) : intent.putExtra(extra, info);
    }

    @Test
    public void downloadsAddTheCloudsRecordsOnceAndRefreshTheCalendar() throws Exception {
        Calendar c = Calendar.getInstance();
        Calendar other = (Calendar) c.clone();
        other.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        overtime(c, 30);
        overtime(other, 50);
        SubsidyInfo subsidy = subsidy(c, "餐补", 100);
        // The month is uploaded, then this device keeps only today's overtime.
        WageJbInfo kept = DbJb.getInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // The upload is given only today's record. The later download still brings back the other
        // day's record, with its 50.
        runWork(SyncWageDataService.class, sync("jb", kept));
        runWork(SyncSubsidyService.class, sync("info", subsidy));
        CoreAppData.db.delete(SubsidyInfo.class);
        // After this delete the device holds only today's 30 and no subsidy, which the count
        // screen confirms before the download.
        DbJb.delete(DbJb.getInfo(other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1, other.get(Calendar.DAY_OF_MONTH)).id);

        CountActivity count = AccountTest.tool("加班统计", CountActivity.class);
        View root = count.getWindow().getDecorView();
        waitText(root, R.id.tv_count_money, "¥30");
        // Downloading twice checks that records already on the device are not added a second time.
        for (int i = 0; i < 2; i++) {
            runWork(SyncWageDataService.class, sync(null, null));
            runWork(SyncSubsidyService.class, sync(null, null));
        }
        // Today's 30 plus the downloaded 50.
        waitText(root, R.id.tv_count_money, "¥80");
        assertEquals(2, DbJb.getSynList(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1).size());
        // One subsidy row after two downloads, holding the uploaded 100.
        assertEquals(1, CoreAppData.db.selector(SubsidyInfo.class).count());
        assertEquals(100, DbSubsidy.getInfo(subsidy.year, subsidy.month).getSubsidyList().get(0).money, 0);
    }

    /** On the income tab: ticks an item of the add list, then enters its amount (and days for a shift subsidy). */
    static void addItem(View d, int addId, int listId, String name, String money, String days) {
        addItem(d, addId, listId, name, money, days, false);
    }

    static void addItem(View d, int addId, int listId, String name, String money, String days, boolean auto) {
        // The add button opens a list. Every row whose name matches is ticked, and tv_ok adds the
        // ticked items to the income list.
        click(d.findViewById(addId));
        ListView list = dialog().findViewById(R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.item_name))) {
                click(row.findViewById(R.id.layout_item));
            }
        }
        click(dialog().findViewById(R.id.tv_ok));
        ListView rows = d.findViewById(listId);
        // The new row in the income list is then tapped to open its amount dialog.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((MItemView) row.findViewById(R.id.item_subsidy)).getTitleText())) {
                click(row.findViewById(R.id.layout_item));
            }
        }
        Dialog amount = dialog();
        set(amount, R.id.et_money, money);
        if (days != null) {
            set(amount, R.id.et_days, days);
        }
        // ck_auto makes the subsidy count its days from the stored shifts instead of from a typed
        // number.
        if (auto) {
            click(amount.findViewById(R.id.ck_auto));
        }
        click(amount.findViewById(R.id.btn_ok));
    }

    @Test
    public void subsidiesAndDeductionsMakeTheMonthsIncome() throws Exception {
        // Two night shifts with 10 of overtime each.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            // Days 1 and 2 of this month, each with 1 hour paid 10 and shift 5, which the test
            // comment calls a night shift.
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            WageJbInfo jb = new WageJbInfo();
            jb.year = day.get(Calendar.YEAR);
            jb.month = day.get(Calendar.MONTH) + 1;
            jb.day = day.get(Calendar.DAY_OF_MONTH);
            jb.date = WageUtils.formatWageDate(jb.year, jb.month, jb.day);
            com.lormelia.core.work.wage.model.WageItemInfo item = new com.lormelia.core.work.wage.model.WageItemInfo();
            item.setHour(1);
            item.setMoney(10);
            item.setShift(5);
            jb.json = CoreAppData.getGson().toJson(item);
            jb.add();
        }
        WageDetailActivity detail = openDetail();
        View d = detail.getWindow().getDecorView();
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        // A shift subsidy entered by hand counts its days; a bonus counts once.
        addItem(d, R.id.tv_add_subsidies, R.id.BListView, "白班补贴", "30", "5");
        // One counted from the shifts: 2 night shifts.
        addItem(d, R.id.tv_add_subsidies, R.id.BListView, "夜班补贴", "20", null, true);
        addItem(d, R.id.tv_add_subsidies, R.id.BListView, "全勤奖金", "200", null);
        addItem(d, R.id.tv_add_deductions, R.id.KListView, "住宿费", "100", null);
        // Subsidies: 30 × 5 days + 20 × 2 night shifts + 200 = 150 + 40 + 200 = 390.
        waitText(d, R.id.item_bt, "390");
        assertEquals("100", text(d, R.id.item_kk));
        assertEquals("20", text(d, R.id.item_jb));
        // The chart's centre text is private, so it is read reflectively.
        Field centerText = com.github.mikephil.charting.charts.PieChart.class.getDeclaredField("mCenterText");
        centerText.setAccessible(true);
        String center = centerText.get(d.findViewById(R.id.pieChart)).toString();
        // The income left is 390 + 20 − 100 = 310.
        assertTrue(center, center.startsWith("310\n"));
        Calendar c = Calendar.getInstance();
        // Only the three subsidies are in this list. The deduction is not counted among them.
        assertEquals(3, DbSubsidy.getInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1).getSubsidyList().size());
    }
}
