/*
 * Tests the side menu reached from the 生活 tab and the screens its items open. openDrawer clicks
 * the tab and its left title icon, then settle steps the drawer's scroll on the main looper until
 * the slide ends; tab finds a tab fragment among MainFragment's children, and other tests reuse
 * it. One test covers opening the menu, closing it with Back, and the About screen with its help,
 * agreement and privacy links. The other covers each menu item, the login gate on sync, and how
 * the header's name follows posted user events.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.ui.PrivacyActivity;
import com.dravovo.mdroid.ui.WebActivity;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.core.ui.ThemeActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.AboutActivity;
import com.lormelia.xalmanac.ui.activity.HelpActivity;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SetActivity;
import com.lormelia.xalmanac.ui.module.user.UserInfoActivity;
import com.lormelia.xalmanac.ui.module.user.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J2: the side menu (opened from the 生活 tab's menu icon) and the pages it opens. */
public class MenuDrawerTest extends AppHost {

    /** The 生活 tab's menu icon opens the side menu; the drawer's slide is run to its end. */
    public static DrawerLayout openDrawer(MainActivity main) {
        click(main, R.id.btn_tab_found);
        // The menu icon lives in TabMyFragment's title bar, so that tab has to be current before
        // it can be clicked.
        click(tab(main, TabMyFragment.class).getView().findViewById(R.id.title_imgv_left_icon));
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // Without settling, the drawer would still be mid-slide and isDrawerOpen could not be
        // relied on.
        settle(drawer);
        return drawer;
    }

    /** Runs the drawer's slide animation (a ViewDragHelper settled on each frame) to its end. */
    public static void settle(DrawerLayout drawer) {
        // Forty frames of 20 ms, about 800 ms of clock, are run, with each computeScroll advancing
        // the drag helper one frame.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        // Tabs are child fragments of the MainFragment under R.id.mainfragment; the first one of
        // the wanted class is returned.
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // The error names the class that was asked for when no tab of that type is attached.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void clickMenu(MainActivity main, int id) {
        // The id is looked up inside the left drawer, so a view with the same id elsewhere in the
        // activity is not clicked.
        click(main.findViewById(R.id.left_drawer).findViewById(id));
    }

    @Test
    public void menuOpensAboutWithHelpAgreementAndPrivacy() {
        MainActivity main = startApp();
        DrawerLayout drawer = openDrawer(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        TextView name = main.findViewById(R.id.left_drawer).findViewById(R.id.tv_username);
        // With no user set, the header shows the 未登录 placeholder.
        assertEquals("未登录", name.getText().toString());

        // Back closes the open menu and keeps the app.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back starts the close animation, and settle lets it run to the end before the drawer is
        // checked.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        openDrawer(main);
        clickMenu(main, R.id.btn_about);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        AboutActivity about = next(main, AboutActivity.class);
        // The About page must show the app's version name prefixed with v.
        assertTrue(text(about.getWindow().getDecorView()).contains("v" + AppUtils.getVersionName(about)));

        click(about, R.id.item_help);
        HelpActivity help = next(about, HelpActivity.class);
        assertTrue(text(help.getWindow().getDecorView()).contains(help.getString(R.string.module_help)));
        click(about, R.id.item_agreement);
        // getNextStartedActivity takes the intent off the shadow's queue, so each link's intent is
        // read just after its click.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(PageUtils.URL_AGREEMENT, agreement.getStringExtra("url"));
        click(about, R.id.item_policy);
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(PageUtils.URL_PRIVACY, policy.getStringExtra("url"));
    }

    @Test
    public void eachMenuItemAndTheUserHeader() {
        MainActivity main = startApp();
        openDrawer(main);
        clickMenu(main, R.id.btn_theme);
        next(main, ThemeActivity.class);
        openDrawer(main);
        clickMenu(main, R.id.btn_system_setting);
        next(main, SetActivity.class);
        openDrawer(main);
        clickMenu(main, R.id.btn_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
        openDrawer(main);
        clickMenu(main, R.id.btn_score);
        // The score item opens a dialog rather than an activity; it is dismissed so the next click
        // is not covered.
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();

        // Sync needs a login.
        clickMenu(main, R.id.btn_setting);
        // Sync is refused without a login: a toast appears, and the null from the next line proves
        // no activity was started.
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The header opens the login screen, and the profile once logged in.
        clickMenu(main, R.id.layout_top);
        next(main, UserLoginActivity.class);

        TextView name = main.findViewById(R.id.left_drawer).findViewById(R.id.tv_username);
        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setMobilePhoneNumber("13812345678");
        AppData.setMyUserInfo(user);
        // The header is refreshed by the posted UserEvent, not by setMyUserInfo alone; idle lets
        // the handler run.
        EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
        idle();
        // Without a nickname the phone number is masked to its first three digits and eight stars.
        assertEquals("138********", name.getText().toString());
        user.setNick("小明");
        AppData.setMyUserInfo(user);
        // Once a nickname is set and the event is posted again, the nickname replaces the masked
        // number.
        EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 3));
        idle();
        assertEquals("小明", name.getText().toString());

        clickMenu(main, R.id.btn_setting);
        next(main, SyncDataActivity.class);
        clickMenu(main, R.id.layout_top);
        next(main, UserInfoActivity.class);
    }
}
