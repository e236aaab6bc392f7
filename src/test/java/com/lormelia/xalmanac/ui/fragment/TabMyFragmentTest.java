/*
 * Tests that the 生活 tab's tool grid, app grid, banner and login button each start the expected
 * screen. Each tool in Constants.Tools0 is checked in one of three ways according to its type or
 * target: a remind list with a type extra, a FragmentHostActivity whose named fragment is then
 * started and checked, or an activity whose class name is the tool's url. The app grid is checked
 * after the store switch is turned on and announced through EventBus.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.remind.ui.RemindListActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.module.user.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J20: the 生活 tab opens each of its tools, the other apps in the store, the lucky days and login. */
public class TabMyFragmentTest extends AppHost {

    @Test
    public void everyToolOpensItsScreen() {
        MainActivity main = startApp();
        click(main, R.id.btn_tab_found);
        View tab = myTab(main).getView();

        GridView tools = tab.findViewById(R.id.mGridView1);
        assertEquals(Constants.Tools0.size(), tools.getAdapter().getCount());
        for (int i = 0; i < Constants.Tools0.size(); i++) {
            ToolsInfo info = Constants.Tools0.get(i);
            // Each item view is built straight from the adapter, so the items are tested without
            // depending on which grid rows are laid out.
            tap(tools.getAdapter().getView(i, null, tools));
            // Every tap must start something, and taking the intent off the queue keeps one tool's
            // intent from being read as another's.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(info.getName(), intent);
            String cls = intent.getComponent().getClassName();
            // Tools of type 100 are remind lists; their url holds the remind type as a number,
            // which is passed on as the ARGRemindType extra.
            if (info.getType() == 100) {
                assertEquals(info.getName(), RemindListActivity.class.getName(), cls);
                assertEquals(Integer.parseInt(info.getUrl()), intent.getIntExtra("ARGRemindType", -1));
            } else if (cls.equals(FragmentHostActivity.class.getName())) {
                assertEquals(info.getName(), info.getUrl(), intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
                open(intent);
            } else {
                assertEquals(info.getName(), info.getUrl(), cls);
            }
        }

        // The other apps show when the app's switch says so; each opens its store page.
        MBaseAppData.setHuaWeiParams(true);
        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(true));
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mCardView).getVisibility());
        GridView apps = tab.findViewById(R.id.mGridView2);
        for (int i = 0; i < Constants.ToolsMyApp.size(); i++) {
            tap(apps.getAdapter().getView(i, null, apps));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each app opens a market details link built from the app's url, which holds the
            // package id.
            assertEquals("market://details?id=" + Constants.ToolsMyApp.get(i).getUrl(), intent.getDataString());
        }

        ViewGroup banner = tab.findViewById(R.id.banner);
        // The banner's image is found as its first clickable ImageView, not by id.
        click(findImage(banner));
        next(main, ZodiacLuckDayActivity.class);

        click(tab.findViewById(R.id.btn_login));
        next(main, UserLoginActivity.class);
    }

    /** Builds the host of a joined fragment, as Android would, and checks that the fragment is up. */
    private static void open(Intent intent) {
        // Robolectric does not start the activity from the recorded intent, so the host is built
        // from that intent directly.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        idle();
        Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT), f.getClass().getName());
        // isResumed confirms the named fragment reached the resumed state. finish() then closes
        // the host before the next tool is checked.
        assertTrue(f.isResumed());
        host.finish();
    }

    /** A tap on a grid item: its listener opens the screen at once. */
    private static void tap(View item) {
        // performClick returns true only when a click listener ran, so a grid item without a
        // listener fails here.
        assertTrue(item.performClick());
    }

    static TabMyFragment myTab(MainActivity main) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof TabMyFragment) {
                return (TabMyFragment) f;
            }
        }
        // The error is raised when the 生活 tab is not among MainFragment's child fragments.
        throw new AssertionError("no 生活 tab");
    }

    private static View findImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Only an image with a click listener counts. The search goes depth-first and returns
            // null when none is found.
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = findImage((ViewGroup) v);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
