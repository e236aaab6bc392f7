/*
 * Checks the train ticket sale-day screen and its almanac card under Robolectric. The first test
 * opens TrainTicketActivity from the found tab and picks the day three days ahead on the
 * CalendarView. Through the reminder popup it saves, edits and deletes a reminder, each time
 * checking DbTrainTicket, the list adapter and the AlarmManager shadow together. The second test
 * builds a CardTrainTicket directly and checks its text for today, that it hides for a past day,
 * and that a tap opens the sale-day screen.
 */
package com.lormelia.core.module.trainticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.R;
import com.lormelia.core.calendar.card.CardTrainTicket;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** J33: the sale-day calendar, its reminders (save, update, delete) and CardTrainTicket. */
public class TrainTicketTest extends AppHost {

    @Test
    public void savesUpdatesAndDeletesASaleDayReminder() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "火车票");
        TrainTicketActivity tickets = next(main, TrainTicketActivity.class);
        CalendarView calendar = tickets.findViewById(R.id.calendarView);
        ListView list = tickets.findViewById(R.id.mListView);
        AlarmManager alarms = (AlarmManager) tickets.getSystemService(Context.ALARM_SERVICE);

        // The sale day is three days ahead; if that falls in the next month, the calendar is paged
        // forward so the day is on screen.
        Calendar sale = Calendar.getInstance();
        sale.add(Calendar.DAY_OF_MONTH, 3);
        if (sale.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(tickets, R.id.iv_next);
        }
        Calendar travel = (Calendar) sale.clone();
        // A sale day's scheme names the travel day 14 days later, with a 1-based month: a sale on
        // day 3 of the fifth month gives travel day 17, so the label starts 抢5.17-.
        travel.add(Calendar.DAY_OF_MONTH, 14);
        // Schemes are keyed by key(sale), the zero-padded year-month-day string.
        String label = DayTap.schemes(calendar).get(key(sale)).getScheme();
        assertTrue(label, label.startsWith("抢" + (travel.get(Calendar.MONTH) + 1) + "." + travel.get(Calendar.DAY_OF_MONTH) + "-"));

        // 00:00 is the code's "no time chosen"
        tapSaleDay(calendar, sale);
        Dialog popup = latestDialog();
        String[] hours = ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).getDisplayedValues();
        // The hour picker ends at 23.
        assertEquals("23", hours[hours.length - 1]);
        click(popup.findViewById(R.id.tv_ok));
        // OK without a time is refused with a toast: the popup stays up and nothing is stored.
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        setTime(popup, 9, 30);
        click(popup.findViewById(R.id.tv_ok));
        assertEquals(1, DbTrainTicket.getList().size());
        assertEquals(1, list.getAdapter().getCount());
        // The row flattens date, time, event text and the delete label into one string.
        assertEquals("提醒时间：" + TimeUtils.formatDate(sale.getTime()) + " 09:30 提醒事件：" + label + "的火车票 删除", row(list));
        // The expected trigger is the sale day at 09:30:00.000; seconds and milliseconds are
        // zeroed so it compares exactly with the alarm.
        sale.set(Calendar.HOUR_OF_DAY, 9);
        sale.set(Calendar.MINUTE, 30);
        sale.set(Calendar.SECOND, 0);
        sale.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(sale.getTimeInMillis(), alarm.triggerAtTime);

        // the same day again edits that reminder
        tapSaleDay(calendar, sale);
        popup = latestDialog();
        // The popup reopens holding the saved event text, so this tap edits the reminder rather
        // than adding one.
        assertEquals(label + "的火车票", ((EditText) popup.findViewById(R.id.et_txt)).getText().toString());
        setTime(popup, 10, 0);
        click(popup.findViewById(R.id.tv_ok));
        // Still one reminder after the second save: the edit replaced it, and the hour is now 10.
        assertEquals(1, DbTrainTicket.getList().size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(10, DbTrainTicket.getList().get(0).getHour());
        assertTrue(row(list), row(list).contains(" 10:00 "));

        // the popup's delete, confirmed
        tapSaleDay(calendar, sale);
        click(latestDialog().findViewById(R.id.btn_delete));
        AlertDialog confirm = (AlertDialog) latestDialog();
        // On this confirm dialog the negative button deletes; the idle that follows lets the
        // queued work finish before the checks.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, DbTrainTicket.getList().size());
        assertEquals(0, list.getAdapter().getCount());
        // Deleting also cancels the alarm.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // saved again, then deleted from its row
        tapSaleDay(calendar, sale);
        popup = latestDialog();
        setTime(popup, 8, 5);
        click(popup.findViewById(R.id.tv_ok));
        assertEquals(1, DbTrainTicket.getList().size());
        // Deleting from the row takes effect at once, with no confirm step.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete));
        assertEquals(0, DbTrainTicket.getList().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void cardTellsTheTravelDayOnSaleAndOpensTheCalendar() {
        MainActivity main = startApp();
        CardTrainTicket card = new CardTrainTicket(main);
        // For today the card names today and the travel day 14 days on, with its lunar date in
        // parentheses; only the start and the end are checked, around the lunar text.
        card.setDate(new Date());
        Calendar travel = Calendar.getInstance();
        travel.add(Calendar.DAY_OF_MONTH, 14);
        String shown = text(card);
        assertTrue(shown, shown.startsWith(TimeUtils.formatDate(new Date(), "MM月dd日") + "(今天) 抢购\n"
                + TimeUtils.formatDate(travel.getTime(), "MM月dd日") + "(农历:"));
        assertTrue(shown, shown.endsWith(") 的火车票"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A past day hides the card's root view.
        card.setDate(yesterday.getTime());
        assertEquals(View.GONE, card.findViewById(R.id.card_rootview).getVisibility());

        card.setDate(new Date());
        // The first child takes the tap that opens TrainTicketActivity.
        click(card.getChildAt(0));
        next(main, TrainTicketActivity.class);
    }

    /**
     * Builds row 0 fresh from the adapter and flattens its text, so the list must have at least
     * one row.
     */
    private static String row(ListView list) {
        return text(list.getAdapter().getView(0, null, list));
    }

    private static void tapSaleDay(CalendarView calendar, Calendar day) {
        // Calendar months are 0-based and tapDay takes 1-based, hence the +1.
        DayTap.tapDay(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Values are set straight on the pickers, with no scrolling.
     */
    private static void setTime(Dialog popup, int hour, int minutes) {
        ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).setValue(hour);
        ((NumberPickerView) popup.findViewById(R.id.minutesPickerView)).setValue(minutes);
    }

    private static String key(Calendar c) {
        // Zero-padded year, 1-based month and day, so a single-digit month or day gets a leading
        // zero.
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
