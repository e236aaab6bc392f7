/*
 * Tests the period tool. The first test uses a logged-in user and saves a 30-day cycle with 6 days
 * starting today from the settings screen. It then checks the calendar marks, records today's
 * temperature and love entries, and confirms they reach the cloud record. The second test saves
 * settings straight into prefs and reads CardPeroid's tip texts for several start dates. It then
 * steps the calendar across nine months and checks every 35-day start is marked 月经期. card, key and
 * pick are the helpers behind these checks.
 */
package com.lormelia.core.module.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.PeriodRecord;
import com.lormelia.core.calendar.card.CardPeroid;
import com.lormelia.core.db.DbPeriod;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import java.util.Calendar;
import java.util.Date;

/** J32: period settings, the cycle calendar with the day's record, and CardPeroid. */
public class PeriodTest extends AppHost {

    @Test
    public void setsTheCycleFromTheToolsGridAndRecordsADay() {
        MainActivity main = startApp();
        UserInfo user = new UserInfo();
        user.setUserId(7);
        // The user id marks a logged-in user, whose records are later sent to the cloud.
        MBaseAppData.setMyUserInfo(user);
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "经期助手");
        PeriodActivity period = next(main, PeriodActivity.class);
        // Opening the period screen without saved settings leads on to the settings screen.
        PeriodSetActivity set = next(period, PeriodSetActivity.class);

        click(set, R.id.mtv_cycle);
        pick("30");
        click(set, R.id.mtv_days);
        pick("6");
        click(set, R.id.mtv_begtime);
        // Confirming the begin-time dialog unchanged keeps today, as the next assertion checks.
        click(latestDialog().findViewById(R.id.tv_ok));
        String setTexts = text(set.getWindow().getDecorView());
        assertTrue(setTexts, setTexts.contains("30天") && setTexts.contains("6天") && setTexts.contains(TimeUtils.getDate()));
        // performClick toggles the card switch, which is then saved as sp_card_period true.
        set.findViewById(R.id.ck_switch_card_period).performClick();
        click(set, R.id.btn_save);
        assertTrue(set.isFinishing());
        assertTrue(PrefsUtil.getBoolean("sp_card_period", false));

        idle();
        String shown = text(period.getWindow().getDecorView());
        // With the start today and a 30-day cycle, today is day 1 of the period and the next start
        // is 30 days away.
        assertTrue(shown, shown.contains("当前处在月经期 第1天 剩30天"));
        CalendarView calendar = period.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        assertEquals("月经期", DayTap.schemes(calendar).get(key(day)).getScheme());
        day.add(Calendar.DAY_OF_MONTH, 16);
        // Sixteen days after the start, which is 14 days before the next start at day 30, is
        // marked 排卵日.
        assertEquals("排卵日", DayTap.schemes(calendar).get(key(day)).getScheme());

        View record = period.findViewById(R.id.mPeriodRecordView);
        // The day's record panel stays hidden until a day is tapped.
        assertEquals(View.GONE, record.getVisibility());
        Calendar today = Calendar.getInstance();
        DayTap.tapDay(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(View.VISIBLE, record.getVisibility());
        assertTrue(text(record), text(record).contains(TimeUtils.getDate()) && text(record).contains("未记录"));

        click(period, R.id.layout_temp);
        Dialog popup = latestDialog();
        ((NumberPickerView) popup.findViewById(R.id.mNumberPickerView1)).setValue(1);
        ((NumberPickerView) popup.findViewById(R.id.mNumberPickerView2)).setValue(1);
        // With both pickers set to index 1, the saved temperature reads 36.1°C.
        click(popup.findViewById(R.id.tv_ok));
        click(period, R.id.layout_love);
        popup = latestDialog();
        // The love dialog shows the selected day's date.
        assertTrue(text(popup.getWindow().getDecorView()), text(popup.getWindow().getDecorView()).contains(TimeUtils.getDate()));
        click(popup.findViewById(R.id.tv_ok));
        String recorded = text(record);
        assertTrue(recorded, recorded.contains("爱爱 有") && recorded.contains("体温 36.1°C") && recorded.contains("体重 未记录"));
        PeriodRecordInfo info = DbPeriod.getInfo(TimeUtils.getDate());
        assertEquals(1, info.getLove());
        assertEquals(36.1, info.getTemperature(), 0.001);
        // the logged-in user's record goes up to the cloud with what was recorded
        waitFor(() -> DbPeriod.getInfo(TimeUtils.getDate()).getObjId() != null);
        PeriodRecord[] cloud = {null};
        // Reads the uploaded record back by that objId to compare its fields.
        new BmobQuery<PeriodRecord>().getObject(DbPeriod.getInfo(TimeUtils.getDate()).getObjId(), new QueryListener<PeriodRecord>() {
            @Override
            public void done(PeriodRecord record, BmobException e) {
                cloud[0] = record;
            }
        });
        waitFor(() -> cloud[0] != null);
        assertEquals(1, (int) cloud[0].getLove());
        assertEquals(36.1, cloud[0].getTemperature(), 0.001);
        // Picks a different day of the same month: 2 if today is the 1st, otherwise 1.
        int other = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        DayTap.tapDay(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, other);
        // A day with nothing recorded shows no love and no temperature.
        assertTrue(text(record), text(record).contains("爱爱 无 体温 未记录"));
        DayTap.tapDay(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertTrue(text(record), text(record).contains("爱爱 有 体温 36.1°C"));
    }

    @Test
    public void cardTipsAndLongCyclesInEveryMonth() {
        MainActivity main = startApp();
        // the tip of the day for a start 12, 6 and 142 days ago with a 28-day cycle
        assertEquals("当前处在易孕期 第4天 剩16天", card(main, daysAgo(12), 28, 5));
        // 6 days after the start is the second day after the 5-day period, and 28 - 6 = 22 days
        // remain.
        assertEquals("当前处在安全期 第2天 剩22天", card(main, daysAgo(6), 28, 5));
        // 142 days is 5 whole cycles plus 2, so this is the third day of a period, and 28 - 2 = 26
        // days remain.
        assertEquals("当前处在月经期 第3天 剩26天", card(main, daysAgo(28 * 5 + 2), 28, 5));

        // the last start on the last day of the month before: a 35-day step jumps over this month
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.DAY_OF_MONTH, 1);
        begin.add(Calendar.DAY_OF_MONTH, -1);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The begin date is day days ago, so the next start comes 35 - day days from now. On the
        // 10th, for example, 25 days remain.
        assertTrue(card(main, begin.getTime(), 35, 5).endsWith("剩" + (35 - day) + "天"));

        CardPeroid card = new CardPeroid(main);
        card.setDate(new Date());
        click(card.getChildAt(0));
        PeriodActivity period = next(main, PeriodActivity.class);
        idle();
        CalendarView calendar = period.findViewById(R.id.calendarView);
        TextView date = period.findViewById(R.id.tv_date);
        // Steps 0 to 2 go back to 1, 2 and 3 months ago. Steps 3 to 8 go forward, showing -2
        // through +3 months, because the offset is step - 5.
        for (int step = 0; step < 9; step++) {
            click(period, step < 3 ? R.id.iv_pre : R.id.iv_next);
            Calendar shown = Calendar.getInstance();
            shown.add(Calendar.MONTH, step < 3 ? -step - 1 : step - 5);
            assertEquals(String.format("%d年%02d月", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1), date.getText().toString());
            // Starts at 35 * k days for k from -12 to 12 cover about 420 days each way. This spans
            // every month shown, and each start that falls in the shown month must be marked.
            for (int k = -12; k <= 12; k++) {
                Calendar start = (Calendar) begin.clone();
                start.add(Calendar.DAY_OF_MONTH, 35 * k);
                if (start.get(Calendar.MONTH) == shown.get(Calendar.MONTH) && start.get(Calendar.YEAR) == shown.get(Calendar.YEAR)) {
                    assertEquals(key(start), "月经期", DayTap.schemes(calendar).get(key(start)).getScheme());
                }
            }
        }
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** CardPeroid's texts for these saved settings. */
    private static String card(MainActivity main, Date begin, int cycle, int days) {
        // The settings are saved as JSON under pref_menstruation_info. pref_period_set is set so a
        // new card reads them when given today's date.
        PeriodInfo info = new PeriodInfo();
        info.beginTime = begin;
        info.cycle = cycle;
        info.durationDay = days;
        PrefsUtil.setString("pref_menstruation_info", CoreAppData.getGson().toJson(info));
        PrefsUtil.setBoolean("pref_period_set", true);
        CardPeroid card = new CardPeroid(main);
        card.setDate(new Date());
        // The type, day and remaining texts are joined with single spaces, as the expected strings
        // are written.
        return ((TextView) card.findViewById(R.id.tv_current_type)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_current_day)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_next_day)).getText();
    }

    private static String key(Calendar c) {
        // Calendar months are 0-based, so one is added, and the result is zero-padded to the
        // eight-digit yyyyMMdd keys of the calendar's marks.
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static void pick(String value) {
        // Works on the newest dialog, the one the last click opened.
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(list.getAdapter().getItem(i))) {
                // Clicks the first list item equal to value, passing a null view, and idles so the
                // choice is applied. If no item matches, the test fails.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + value);
    }
}
