package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravovo.mdroid.tools.TimeUtils;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** J10: a long press on a day of the calendar adds a todo on that day. */
public class CalendarAddTest extends AppHost {

    @Test
    public void longPressAddsATodoThatShowsOnThatDay() {
        MainActivity main = startApp();
        TabCalendarFragment tab = CalendarTabTest.openCalendar(main);
        // The 1st is used, or the 2nd when today is the 1st, so the pressed day is never today and
        // the selection has to move.
        int day = TimeUtils.getDate().endsWith("-01") ? 2 : 1;
        // touchDay has already sent the down event at the cell's centre, so the long click that
        // follows acts on that cell; performLongClick returns true only when a long-click listener
        // handled it.
        assertTrue(CalendarTabTest.touchDay(main, day).performLongClick());
        idle();

        RemindAddEditActivity add = next(main, RemindAddEditActivity.class);
        assertEquals(RemindConstants.RemindType.Todo.getType(), add.getIntent().getIntExtra(RemindConstants.ARGRemindType, -1));
        Calendar cal = Calendar.getInstance();
        // The pressed day reaches the editor as a serialized Date under the "date" key; its day of
        // month must match the cell that was pressed.
        cal.setTime((Date) add.getIntent().getSerializableExtra("date"));
        assertEquals(day, cal.get(Calendar.DAY_OF_MONTH));
        idle();

        // Nothing typed: the screen's own answer.
        click(add, R.id.title_txv_right_text);
        // Saving with the title still empty must be refused, and the editor's own toast is the
        // check for that.
        assertEquals("请输入待办事件内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("看牙医");
        click(add, R.id.title_txv_right_text);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // isFinishing shows that the second save closed the editor instead of leaving it open.
        assertTrue(add.isFinishing());

        // The day is marked on the month, and its card feed lists the todo.
        CalendarView calendarView = tab.getView().findViewById(R.id.calendarView);
        click(CalendarTabTest.touchDay(main, day));
        // The day's mark may only appear after the tap returns, so this polls until the selected
        // day carries a scheme.
        waitFor(() -> calendarView.getSelectedCalendar().hasScheme());
        assertEquals(day, calendarView.getSelectedCalendar().getDay());
        assertTrue(text(CalendarTabTest.card(main, 1)).contains("看牙医"));
    }
}
