package com.lormelia.core.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.RemindHost;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J24: the reminder lists of the tools grid, their add and edit screens, details and delete. */
public class RemindTest extends RemindHost {

    /**
     * A birthday saved with only a name shows today's date, "今天" and one scheduled alarm, and
     * deleting it clears both the table and the alarm.
     */
    @Test
    public void birthdayFromTheToolsGridIsListedShownAndDeleted() {
        MainActivity main = startApp();
        openTool(main, "生日");
        ActivityController<RemindListActivity> listCtl = open(RemindListActivity.class);
        RemindListActivity list = listCtl.get();
        assertTrue(screen(list), screen(list).contains("添加生日、纪念日"));
        click(list, R.id.title_imgv_right_icon);
        RemindAddEditActivity add = next(list, RemindAddEditActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        click(add, R.id.title_txv_right_text);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Saving a birthday schedules exactly one system alarm.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());

        // The list is resumed through its controller so it reloads the saved item before its rows
        // are read.
        backTo(listCtl);
        ListView rows = layout((ListView) list.findViewById(R.id.mListView));
        String row = text(rows.getChildAt(0));
        // No date was entered, so the row shows today's solar date and "今天".
        assertTrue(row, row.startsWith("张三 公历 " + TimeUtils.getDate()) && row.contains("今天"));

        click(rows.getChildAt(0));
        RemindInfoActivity info = next(list, RemindInfoActivity.class);
        assertTrue(screen(info), screen(info).contains("张三") && screen(info).contains("就是今天"));
        click(info, R.id.btn_delete);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Posted work runs before the database and alarms are checked.
        idle();
        assertTrue(info.isFinishing());
        assertTrue(DbRemember.getList().isEmpty());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmTodoAndNoteAreSavedEditedAndListed() {
        // Alarm: a new shift alarm; the list shows when it rings next.
        PageUtils.goToRemindLList(app(), RemindConstants.RemindType.Alarm.getType());
        // The controller is kept so the list can be resumed after the add screen closes.
        ActivityController<RemindListActivity> alarmCtl = open(RemindListActivity.class);
        RemindListActivity alarmList = alarmCtl.get();
        click(alarmList, R.id.title_imgv_right_icon);
        RemindAddEditActivity addAlarm = open(RemindAddEditActivity.class).get();
        // Two days a cycle (早班, 中班) and a snooze of ten minutes, through their wheels.
        click(addAlarm, R.id.item_num);
        // Wheel index 1 sets a cycle of two shifts, which gives the two shift entries checked
        // below.
        pick(1);
        click(addAlarm, R.id.card_snoozed);
        // Wheel index 2 of the snooze popup sets ten minutes, stored as getSnoozeMinute() == 10.
        pick(2);
        assertTrue(screen(addAlarm), screen(addAlarm).contains("推迟10分钟"));
        click(addAlarm, R.id.title_txv_right_text);
        // getList(0) returns the first saved alarm, which the list row must describe.
        AlarmInfo alarm = DbAlarm.getList(0).get(0);
        assertEquals(2, alarm.getShiftAlarmList().size());
        assertEquals(10, alarm.getSnoozeMinute());
        backTo(alarmCtl);
        // The row is the HH:mm time, 闹钟, the day SchedulerAlarm.formatDay gives for that time, and
        // the shift name, joined by single spaces.
        String row = text(layout((ListView) alarmList.findViewById(R.id.mSwipeMenuListView)).getChildAt(0));
        assertEquals(TimeUtils.formatDate(alarm.getTime(), "HH:mm") + " 闹钟 "
                + SchedulerAlarm.formatDay(alarm.getTime()) + " " + alarm.getShiftName(), row);

        // Todo: saved as open, marked done on its edit screen, then under 已完成.
        PageUtils.goToRemindLList(app(), RemindConstants.RemindType.Todo.getType());
        RemindListActivity todoList = open(RemindListActivity.class).get();
        click(todoList, R.id.title_imgv_right_icon);
        RemindAddEditActivity addTodo = open(RemindAddEditActivity.class).get();
        ((EditText) addTodo.findViewById(R.id.et_title)).setText("开会");
        click(addTodo, R.id.title_txv_right_text);
        assertEquals(1, DbSchedule.getStateList(0).size());
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Todo.getType(), DbSchedule.getStateList(0).get(0));
        RemindAddEditActivity editTodo = open(RemindAddEditActivity.class).get();
        // Marking it done moves it from state 0 to state 1 and keeps its title.
        click(editTodo, R.id.btn_complate);
        assertEquals(0, DbSchedule.getStateList(0).size());
        assertEquals("开会", DbSchedule.getStateList(1).get(0).getTitle());

        // Note: saved, then edited from its list row.
        PageUtils.goToRemindLList(app(), RemindConstants.RemindType.Notes.getType());
        ActivityController<RemindListActivity> noteCtl = open(RemindListActivity.class);
        RemindListActivity noteList = noteCtl.get();
        click(noteList, R.id.title_imgv_right_icon);
        NoteAddActivity addNote = open(NoteAddActivity.class).get();
        ((EditText) addNote.findViewById(R.id.et_txt)).setText("买菜");
        click(addNote, R.id.title_txv_right_text);
        // The note list is resumed so it reloads before its first row is read.
        backTo(noteCtl);
        ListView notes = layout((ListView) noteList.findViewById(R.id.mListView));
        assertTrue(text(notes.getChildAt(0)).startsWith("买菜"));
        click(notes.getChildAt(0));
        // Tapping a row opens the note editor for that note.
        NoteAddActivity editNote = next(noteList, NoteAddActivity.class);
        ((EditText) editNote.findViewById(R.id.et_txt)).setText("买菜和水果");
        click(editNote, R.id.title_txv_right_text);
        // Editing updates the note in place, so there is still exactly one note, with the new
        // text.
        assertEquals(1, DbNotes.getList(0).size());
        assertEquals("买菜和水果", DbNotes.getList(0).get(0).getTxt());
    }

    /**
     * Saving with the required field empty shows a toast that names the field and leaves the add
     * screen open.
     */
    @Test
    public void emptyInputsGetTheCodesAnswer() {
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Anniversary.getType(), null);
        RemindAddEditActivity remember = open(RemindAddEditActivity.class).get();
        click(remember, R.id.title_txv_right_text);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertFalse(remember.isFinishing());

        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Notes.getType(), null);
        NoteAddActivity note = open(NoteAddActivity.class).get();
        click(note, R.id.title_txv_right_text);
        assertEquals("请输入记事内容", ShadowToast.getTextOfLatestToast());

        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Todo.getType(), null);
        RemindAddEditActivity todo = open(RemindAddEditActivity.class).get();
        click(todo, R.id.title_txv_right_text);
        assertEquals("请输入待办事件内容", ShadowToast.getTextOfLatestToast());

        // None of the three failed saves wrote a row.
        assertTrue(DbRemember.getList().isEmpty() && DbNotes.getList(0).isEmpty() && DbSchedule.getStateList(0).isEmpty());
    }

    /**
     * A lunar birthday counts down to its next lunar date, not to the same solar date.
     */
    @Test
    public void lunarBirthdayCountsToItsNextLunarDay() {
        // Born on the lunar day that falls ten days from now this year.
        Calendar in10 = Calendar.getInstance();
        // Ten days ahead of today in solar time, turned into a lunar date below.
        in10.add(Calendar.DAY_OF_MONTH, 10);
        // The lunar month and day of that date become the birthday, so the next lunar birthday is
        // exactly ten days away.
        Lunar lunar = Solar.fromDate(in10.getTime()).getLunar();
        RememberInfo info = new RememberInfo();
        info.setName("奶奶");
        info.setLunar_mode(true);
        // Math.abs drops any sign on the lunar month before it is zero-padded with the day into
        // "1950-MM-DD".
        info.setBrithday(String.format("1950-%02d-%02d", Math.abs(lunar.getMonth()), lunar.getDay()));
        // The item is saved straight to the table, without the add screen.
        DbRemember.save(info);

        PageUtils.goToRemindLList(app(), RemindConstants.RemindType.Brithday.getType());
        RemindListActivity list = open(RemindListActivity.class).get();
        String row = text(layout((ListView) list.findViewById(R.id.mListView)).getChildAt(0));
        // The row shows 农历 with the stored 1950 date and "还有10天", which matches the ten days added
        // above.
        assertTrue(row, row.startsWith("奶奶 农历 1950-") && row.contains("还有10天"));
    }

    /** Turns the wheel of the popup shown to this row and taps 确定. */
    private static void pick(int index) {
        // The popup opened by the last click is the latest dialog.
        Dialog popup = latestDialog();
        ((NumberPickerView) popup.findViewById(R.id.mNumberPickerView)).setValue(index);
        // 确定 (tv_ok) applies the wheel value to the screen that opened the popup.
        click(popup.findViewById(R.id.tv_ok));
    }
}
