/*
 * Robolectric tests for the theme page, which is opened from the side drawer's theme button. A
 * preset is chosen by clicking a grid cell, or a DIY colour from a picker dialog that the grid's
 * last cell opens. The choice is confirmed with the title bar's right text. The tests then check
 * the colour stored in CoreAppData and the colours of tab labels, toolbars and the drawer header,
 * including a calendar tab that is already open when the colour changes again. Two recursive
 * helpers search a dialog's view tree by class or by exact text.
 */
package com.lormelia.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.widget.colorpicker.ColorPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.MenuDrawerTest;
import com.lormelia.xalmanac.ui.fragment.TabCalendarFragment;
import com.lormelia.xalmanac.ui.fragment.TabMyFragment;

import org.junit.Test;

/** J4: the theme page from the side menu: a preset or a DIY colour, stored and taken by tabs and title bars. */
public class ThemeTest extends AppHost {

    /**
     * Opens the drawer, clicks its theme button and returns the ThemeActivity that click started.
     */
    private static ThemeActivity openTheme(MainActivity main) {
        MenuDrawerTest.openDrawer(main);
        click(main.findViewById(R.id.left_drawer).findViewById(R.id.btn_theme));
        return next(main, ThemeActivity.class);
    }

    /**
     * The cast holds only when the view's background is a plain ColorDrawable; any other drawable
     * makes the test fail with a ClassCastException.
     */
    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void presetColourIsStoredAndTakenByTabsAndTitleBars() {
        MainActivity main = startApp();
        ThemeActivity theme = openTheme(main);
        GridView grid = theme.findViewById(R.id.gview);
        // The expected colour is preset 3, and grid position 3 is the cell clicked, so the two
        // must stay in step.
        int green = CoreConstants.themes[3].getColor();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        // Confirming through the title's right text is what stores the colour and finishes the
        // page.
        click(theme, R.id.title_txv_right_text);
        assertTrue(theme.isFinishing());
        assertEquals(green, CoreAppData.getThemeColor());

        // The 生活 tab (shown) colours its tab label and title bar; the calendar tab takes it when opened.
        TabMyFragment my = MenuDrawerTest.tab(main, TabMyFragment.class);
        assertEquals(green, ((TextView) main.findViewById(R.id.btn_tab_found)).getCurrentTextColor());
        assertEquals(green, background(my.getView().findViewById(R.id.toolbar)));
        assertEquals(green, background(main.findViewById(R.id.left_drawer).findViewById(R.id.layout_top)));
        // The calendar tab is created only now, so this checks that a tab made later takes the
        // stored colour.
        click(main, R.id.btn_tab_calendar);
        TabCalendarFragment calendar = MenuDrawerTest.tab(main, TabCalendarFragment.class);
        assertEquals(green, ((TextView) main.findViewById(R.id.btn_tab_calendar)).getCurrentTextColor());
        assertEquals(green, background(calendar.getView().findViewById(R.id.toolbar)));

        // A later change reaches the calendar tab that is now open.
        theme = openTheme(main);
        grid = theme.findViewById(R.id.gview);
        // Preset 5 is chosen this time, and the open calendar tab's toolbar is checked without
        // switching tabs.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        idle();
        click(theme, R.id.title_txv_right_text);
        assertEquals(CoreConstants.themes[5].getColor(), background(calendar.getView().findViewById(R.id.toolbar)));
    }

    @Test
    public void diyColourFromThePicker() {
        MainActivity main = startApp();
        ThemeActivity theme = openTheme(main);
        GridView grid = theme.findViewById(R.id.gview);
        // The last cell of the grid is the DIY entry that opens the colour picker dialog.
        int last = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        idle();
        Dialog picker = latestDialog();
        ColorPickerView view = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // Half brightness on the bar under the ring.
        long now = SystemClock.uptimeMillis();
        // The touch lands 10 pixels above the picker's bottom edge, at half its width, and only a
        // down event is sent straight to onTouchEvent.
        float y = view.getHeight() - 10;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        int picked = view.getColor();
        // The picked colour must differ from the current theme colour, so the equality checked
        // after saving shows a real change.
        for (int c : new int[]{CoreAppData.getThemeColor()}) {
            assertNotEquals(c, picked);
        }
        // The picker's confirm button is found by its text in the dialog's decor view.
        click(findText(picker.getWindow().getDecorView(), "确定"));
        idle();
        click(theme, R.id.title_txv_right_text);
        assertEquals(picked, CoreAppData.getThemeColor());
        assertEquals(picked, ((TextView) main.findViewById(R.id.btn_tab_found)).getCurrentTextColor());
    }

    /**
     * Depth-first search in child order that returns the first view of the class, the root
     * included, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches only a TextView whose whole text equals the given string; depth-first, returning the
     * first match or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
