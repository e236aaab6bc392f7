package com.lormelia.core.remind;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.xutils.ex.DbException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers for the reminder tests: the tools grid, list rows, the alarm service. */
public abstract class RemindHost extends AppHost {

    /** The reminder tables of the shared xUtils database start empty. */
    @Before
    public void clearReminders() throws DbException {
        for (Class<?> table : new Class<?>[]{AlarmInfo.class, RememberInfo.class, NoteInfo.class, ScheduleInfo.class}) {
            CoreAppData.db.delete(table);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** Lays a list out on a tall screen so that its rows exist. */
    public static <T extends View> T layout(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 6000);
        return v;
    }

    /** The 生活 tab's tools grid entry with this name, tapped. */
    public static void openTool(MainActivity main, String name) {
        click(main, R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), name);
    }

    /** The row of a list or grid (laid out) whose texts begin with this text. */
    public static View row(AbsListView list, String t) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(t)) {
                return list.getChildAt(i);
            }
        }
        fail("no row " + t + " in " + texts(list));
        return null;
    }

    /** The first view under root showing exactly this text. */
    public static View viewWithText(View root, String t) {
        if (root instanceof TextView && t.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), t);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    public static String screen(Dialog d) {
        return text(d.getWindow().getDecorView());
    }

    /** Opens the activity started last, keeping its controller so that it can be brought back. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail(cls.getName() + " expected, started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The activity comes back to the front, as when the screen it opened closes. */
    public static <T extends Activity> T backTo(ActivityController<T> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
        return controller.get();
    }

}
