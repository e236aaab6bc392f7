/*
 * Checks the first start of the app: accepting the agreement reaches the main screen with its five
 * tabs, and refusing it ends the process. The first test checks the saved consent flag, the
 * unpacked huangli.db file and the almanac texts, then clicks each tab button and compares
 * MainFragment's visible child with the expected class. The second test installs a SecurityManager
 * that records and blocks System.exit, so a refusal can be seen without stopping the test JVM, and
 * puts the previous manager back afterwards.
 */
package com.lormelia.xalmanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SchemeActivity;
import com.lormelia.xalmanac.ui.activity.SplashActivity;
import com.lormelia.xalmanac.ui.fragment.MainFragment;
import com.lormelia.xalmanac.ui.fragment.TabAlmanacFragment;
import com.lormelia.xalmanac.ui.fragment.TabCalendarFragment;
import com.lormelia.xalmanac.ui.fragment.TabFoundFragment;
import com.lormelia.xalmanac.ui.fragment.TabMyFragment;
import com.lormelia.xalmanac.ui.fragment.TabWeatherFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J1: launcher, agreement, splash (huangli.db unpacked), main screen and its five tabs. */
public class StartTest extends AppHost {
    @Test
    public void startsToTheMainScreenWithItsTabs() {
        MainActivity main = startApp();
        assertTrue(PrefsUtil.getBoolean("sp_key_user_agree", false));
        assertTrue(new File(main.getApplicationInfo().dataDir, "databases/huangli.db").exists());
        String almanac = text(main.getWindow().getDecorView());
        assertTrue(almanac, almanac.contains("宜") && almanac.contains("忌") && almanac.contains("农历"));

        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        int[] buttons = {R.id.btn_tab_calendar, R.id.btn_tab_sx, R.id.btn_tab_weather, R.id.btn_tab_found, R.id.btn_tab_almanac};
        // shown pairs with buttons by index; btn_tab_sx shows TabFoundFragment and btn_tab_found
        // shows TabMyFragment, so the two arrays must be reordered together.
        Class<?>[] shown = {TabCalendarFragment.class, TabFoundFragment.class, TabWeatherFragment.class, TabMyFragment.class, TabAlmanacFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(shown[i], visibleTab(tabs).getClass());
        }
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        SplashActivity splash = next(scheme, SplashActivity.class);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saved so the finally block can restore it; left installed, the recording manager would
        // block exits in later tests.
        SecurityManager before = System.getSecurityManager();
        final int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before the throw, so the assertion below can read it even
                // though the exit never happens; it stays -1 if no exit is attempted.
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The SecurityException from checkExit escapes performClick or idle and is swallowed, so
        // the asserts after it still run.
        try {
            agreement.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(splash.isFinishing());
        assertFalse(PrefsUtil.getBoolean("sp_key_user_agree", false));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    /**
     * Returns the first child that is added, not hidden and has a class name starting with Tab, or
     * null if there is none.
     */
    private static Fragment visibleTab(MainFragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getClass().getSimpleName().startsWith("Tab")) {
                return f;
            }
        }
        return null;
    }
}
