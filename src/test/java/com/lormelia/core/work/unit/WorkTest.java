/*
 * Robolectric tests for the piece-work, hours and attendance tools, each opened by name through
 * AccountTest.tool into a FragmentHostActivity. Before each test the work, work type and
 * attendance tables are emptied. The helpers find the visible MonthView of the current month by
 * reading its private item list, and work out a day's cell in a seven-by-six grid so they can tap
 * its centre. They also record the text drawn inside that cell through a Canvas subclass. Dialog
 * helpers fill the attendance pickers and click list rows, and list rows are read through their
 * adapters. Expected values are built from today's date.
 */
package com.lormelia.core.work.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.haibin.calendarview.MonthView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.AccountTest;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.xalmanac.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J31: piece-work and hours per day, attendance with its month, year and yearly pie. */
public class WorkTest extends AppHost {
    /**
     * Taken once when the class loads; MONTH adds one because Calendar.MONTH counts from 0, so in
     * March it is 3.
     */
    static final Calendar NOW = Calendar.getInstance();
    static final int YEAR = NOW.get(Calendar.YEAR), MONTH = NOW.get(Calendar.MONTH) + 1, TODAY = NOW.get(Calendar.DAY_OF_MONTH);

    @Before
    public void noRecords() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        CoreAppData.db.delete(WorkTypeInfo.class);
        CoreAppData.db.delete(AttendanceInfo.class);
    }

    /** The month page showing this month's day, or null. */
    static MonthView monthOf(View v, int month) throws Exception {
        // A MonthView counts only when it holds day 1 of the month as a current-month cell and is
        // shown, which skips other month pages also in the tree.
        if (v instanceof MonthView && index((MonthView) v, month, 1) >= 0 && v.isShown()) {
            return (MonthView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MonthView m = monthOf(((ViewGroup) v).getChildAt(i), month);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The month view's cell list is private, so it is read by reflection and cast without a check.
     */
    static List<com.haibin.calendarview.Calendar> items(MonthView view) throws Exception {
        Field f = MonthView.class.getDeclaredField("mItems");
        f.setAccessible(true);
        return (List<com.haibin.calendarview.Calendar>) f.get(view);
    }

    /**
     * Matches only cells of the current month, so a padding cell of a neighbouring month with the
     * same day number is skipped; -1 when the day is absent.
     */
    static int index(MonthView view, int month, int day) throws Exception {
        List<com.haibin.calendarview.Calendar> items = items(view);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMonth() == month && items.get(i).getDay() == day && items.get(i).isCurrentMonth()) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a day of the shown month. */
    static void tapDay(View root, int day) throws Exception {
        MonthView view = monthOf(root, MONTH);
        int i = index(view, MONTH, day);
        float w = view.getWidth() / 7f, h = view.getHeight() / 6f;
        // Cells run row by row: index 9 is column 9 % 7 = 2 and row 9 / 7 = 1, so the tap lands at
        // 2.5 cell widths and 1.5 cell heights.
        float x = (i % 7) * w + w / 2, y = (i / 7) * h + h / 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, go through dispatchTouchEvent so the
        // view's own tap handling runs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts the month view draws in the cell of that day. */
    static List<String> drawnOn(View root, int day) throws Exception {
        MonthView view = monthOf(root, MONTH);
        int i = index(view, MONTH, day);
        float w = view.getWidth() / 7f, h = view.getHeight() / 6f;
        float left = (i % 7) * w, top = (i / 7) * h;
        List<String> out = new ArrayList<>();
        // Only the String overload of drawText is captured; text whose baseline falls inside the
        // cell is kept, and everything else is drawn to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (x >= left && x < left + w && y > top && y <= top + h) {
                    out.add(text);
                }
            }
        };
        view.draw(canvas);
        return out;
    }

    /** The texts of every row of a list, laid out or not. */
    static String rows(View list) {
        android.widget.ListAdapter adapter = ((android.widget.AbsListView) list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build every row anew, so rows never laid out
            // on screen are read too.
            out.add(text(adapter.getView(i, null, (ViewGroup) list)));
        }
        return String.join(" ", out);
    }

    static Dialog dialog() {
        return latestDialog();
    }

    static void tapRow(Dialog list, int row) {
        ListView lv = list.findViewById(R.id.xListView);
        // The row view is built from the adapter and passed to performItemClick, so the list needs
        // no layout first.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        idle();
    }

    @Test
    public void piecesPerDayShowCountAndMoneyInTheMonth() throws Exception {
        // Opens the piece-work tool by its name.
        FragmentHostActivity host = AccountTest.tool("记件", FragmentHostActivity.class);
        View root = host.getWindow().getDecorView();
        tapDay(root, TODAY);
        Dialog add = dialog();
        // OK with no type chosen is refused with a toast, and the add dialog stays open.
        click(add.findViewById(R.id.tv_ok));
        assertEquals("请选择一个品种", ShadowToast.getTextOfLatestToast());

        // A new type from the type list's "+添加".
        click(add.findViewById(R.id.item_type));
        Dialog list = dialog();
        // The last row of the type list is the add entry, which opens the new-type dialog.
        tapRow(list, ((ListView) list.findViewById(R.id.xListView)).getAdapter().getCount() - 1);
        Dialog type = dialog();
        click(type.findViewById(R.id.tv_ok));
        assertEquals("请输入品种名称!", ShadowToast.getTextOfLatestToast());
        ((EditText) type.findViewById(R.id.et_name)).setText("螺丝");
        ((EditText) type.findViewById(R.id.et_price)).setText("40");
        click(type.findViewById(R.id.tv_ok));
        // The subtitle shows the type name and its price per piece as a decimal.
        assertEquals("螺丝(40.0/件)", ((MItemView) add.findViewById(R.id.item_type)).getSubTitleText());

        ((EditText) add.findViewById(R.id.et_number)).setText("3");
        // Three pieces at 40 each: 3 × 40 = 120.0.
        assertEquals("¥120.0", ((TextView) add.findViewById(R.id.tv_money)).getText().toString());
        click(add.findViewById(R.id.tv_ok));
        assertFalse(add.isShowing());
        List<String> cell = drawnOn(root, TODAY);
        // The day's cell shows the piece count and the money without decimals.
        assertTrue(cell.toString(), cell.contains("3件") && cell.contains("¥120"));

        // The day's record opens again; deleting it clears the day.
        tapDay(root, TODAY);
        Dialog edit = dialog();
        assertEquals("3", ((EditText) edit.findViewById(R.id.et_number)).getText().toString());
        assertEquals("螺丝(40.0/件)", ((MItemView) edit.findViewById(R.id.item_type)).getSubTitleText());
        click(edit.findViewById(R.id.btn_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, DbWork.getMonthList(YEAR, MONTH, 2).size());
        assertFalse(drawnOn(root, TODAY).contains("3件"));
    }

    /** In the open PopupMenuAttendanceAdd: the type (by name), hours and minutes, then OK. */
    static void logAttendance(String type, int hours, int minutes) {
        Dialog d = dialog();
        NumberPickerView types = d.findViewById(R.id.typePickerView);
        // The type is chosen by its position among the picker's displayed names, so the name must
        // be one of them.
        types.setValue(java.util.Arrays.asList(types.getDisplayedValues()).indexOf(type));
        ((NumberPickerView) d.findViewById(R.id.hourPickerView)).setValue(hours);
        ((NumberPickerView) d.findViewById(R.id.minutesPickerView)).setValue(minutes);
        click(d.findViewById(R.id.tv_ok));
    }

    static int otherDay() {
        // A second day of the month that differs from today: day 1, or day 2 when today is the
        // 1st.
        return TODAY == 1 ? 2 : 1;
    }

    @Test
    public void hoursPerDayShowInTheMonthWithTheirTotal() throws Exception {
        FragmentHostActivity host = AccountTest.tool("记工时", FragmentHostActivity.class);
        View root = host.getWindow().getDecorView();
        // The month is written with two digits, so month 5 shows as 05.
        assertEquals(String.format("%d年%02d月", YEAR, MONTH), ((TextView) host.findViewById(R.id.tv_date)).getText().toString());
        tapDay(root, TODAY);
        // A zero duration is refused with a toast; the next call fills the latest dialog again.
        logAttendance("加班", 0, 0);
        assertEquals("请选择时长", ShadowToast.getTextOfLatestToast());
        // 7 hours 30 minutes is drawn as 7.5h.
        logAttendance("加班", 7, 30);
        tapDay(root, otherDay());
        logAttendance("加班", 2, 0);
        assertTrue(drawnOn(root, TODAY).contains("7.5h"));
        assertTrue(drawnOn(root, otherDay()).contains("2.0h"));
        // The month total adds both days: 7.5 + 2.0 = 9.5.
        assertEquals("加班:  9.5 小时", rows(host.findViewById(R.id.mGridView)));
        assertEquals(2, DbWork.getMonthList(YEAR, MONTH, 1).size());
    }

    static AttendanceInfo attendance(int year, int month, String name, int hours) {
        AttendanceInfo info = new AttendanceInfo();
        info.setYear(year);
        info.setMonth(month);
        info.setDay(1);
        info.setName(name);
        info.setHour(hours);
        com.lormelia.core.module.work.attendance.DbAttendance.save(info);
        return info;
    }

    @Test
    public void attendanceTotalsTheMonthAndTheYearAndPiesTheYear() throws Exception {
        // Another month of the same year, never the current one.
        int otherMonth = MONTH == 1 ? 2 : 1;
        // The record in another month of this year counts only in the year total; the one in last
        // year's same month counts only on the previous year's page.
        attendance(YEAR, otherMonth, "事假", 4);
        attendance(YEAR - 1, MONTH, "事假", 8);
        FragmentHostActivity host = AccountTest.tool("考勤", FragmentHostActivity.class);
        View root = host.getWindow().getDecorView();
        assertEquals("没有考勤异常", ((TextView) host.findViewById(R.id.emptyText)).getText().toString());
        tapDay(root, TODAY);
        logAttendance("事假", 2, 0);
        tapDay(root, otherDay());
        logAttendance("迟到", 0, 30);
        assertTrue(drawnOn(root, TODAY).contains("2.0h"));
        // The month list holds only this month's two records.
        assertEquals("迟到:  0.5 小时 事假:  2.0 小时", rows(host.findViewById(R.id.monthListView)));
        ((com.google.android.material.tabs.TabLayout) host.findViewById(R.id.tabs)).getTabAt(1).select();
        // The year total adds the 4 hours stored for another month: 2.0 + 4.0 = 6.0.
        assertEquals("迟到:  0.5 小时 事假:  6.0 小时", rows(host.findViewById(R.id.yearListView)));

        click(host.findViewById(R.id.btn_count));
        FragmentHostActivity count = next(host, FragmentHostActivity.class);
        assertEquals(YEAR + "年", ((TextView) count.findViewById(R.id.tv_date)).getText().toString());
        String grid = rows(count.findViewById(R.id.mGridView));
        assertTrue(grid, grid.contains("迟到:  0.5 小时") && grid.contains("事假:  6.0 小时") && grid.contains("加班:  0.0 小时"));
        // The pie's data is a private field of PieChart, read by reflection.
        Field data = com.github.mikephil.charting.charts.PieChart.class.getDeclaredField("mData");
        data.setAccessible(true);
        List<String> pie = new ArrayList<>();
        for (com.github.mikephil.charting.data.PieEntry e : ((com.github.mikephil.charting.data.PieData) data.get(count.findViewById(R.id.pieChart))).getDataSet().getEntries()) {
            pie.add(e.getValue() + "");
        }
        // Nine entries in the chart's order, with 0.5 for late arrival and 6.0 for leave, matching
        // the year list above.
        assertEquals("[0.0, 0.5, 0.0, 0.0, 0.0, 0.0, 6.0, 0.0, 0.0]", pie.toString());
        // The previous-year page holds only last year's 8 hours of leave.
        click(count.findViewById(R.id.iv_pre));
        grid = rows(count.findViewById(R.id.mGridView));
        assertTrue(grid, grid.contains("事假:  8.0 小时") && grid.contains("迟到:  0.0 小时"));
    }
}
