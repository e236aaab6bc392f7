package com.lormelia.core.module;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.lormelia.core.R;
import com.lormelia.xalmanac.AppHost;

import java.lang.reflect.Field;
import java.util.Map;

/** Taps of the module tests: a day of the month calendar on screen, a tool of the 生活 tab. */
public class DayTap {

    /** Taps day (1-31) of the month shown, as a finger on its cell (weeks start on Sunday). */
    public static void tapDay(CalendarView calendarView, int year, int month, int day) {
        ViewGroup pager = (ViewGroup) calendarView.getChildAt(1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int index = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + day - 1;
        float w = page.getWidth() / 7f;
        float h = page.getHeight() / 6f;
        float x = (index % 7) * w + w / 2;
        float y = (index / 7) * h + h / 2;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    /** The marks the calendar holds, keyed yyyyMMdd. */
    @SuppressWarnings("unchecked")
    public static Map<String, com.haibin.calendarview.Calendar> schemes(CalendarView calendarView) {
        try {
            Field f = CalendarView.class.getDeclaredField("mSchemes");
            f.setAccessible(true);
            return (Map<String, com.haibin.calendarview.Calendar>) f.get(calendarView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the tool of that name in the grid of the 生活 tab. */
    public static void tapTool(View tab, String name) {
        GridView grid = tab.findViewById(R.id.mGridView1);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                AppHost.click(item);
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }
}
