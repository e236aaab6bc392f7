/*
 * Robolectric tests for the wooden fish page: a tap on the fish image raises a counter that
 * WoodenFishUtils stores, and adds a floating text. WoodenFishSetActivity's title, vibration,
 * sound and theme choices change what the next tap shows, plays and vibrates. The first test
 * reaches WoodenFishFragment through the bottom tab, the inner tab strip and two levels of child
 * fragment managers, then goes back and forth between the page and the settings screen. The second
 * hosts the fragment on its own in FragmentHostActivity after seeding a large count and a title.
 * tap, lastFloating and pool are helpers shared by both tests.
 */
package com.lormelia.xalmanac.woodenfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** J16: the wooden fish of the 发现 tab and its settings. */
public class WoodenFishTest extends AppHost {

    @Test
    public void tapCountsAndTheSettingsTakeEffect() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.btn_tab_sx);
        // The tab layout's first child holds the tab views; index 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(0);
        click(tabs.getChildAt(2));
        // The fragment sits two child-manager levels below mainfragment; get() throws
        // NoSuchElementException if no WoodenFishFragment is found.
        WoodenFishFragment fish = (WoodenFishFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfragment)
                .getChildFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof WoodenFishFragment).findFirst().get();
        View page = fish.getView();
        TextView count = page.findViewById(R.id.tv_count);
        RandomAnimation floating = page.findViewById(R.id.plusOne);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("0", text(count));

        tap(page);
        assertEquals("1", text(count));
        // The count is stored through WoodenFishUtils, not only shown on screen.
        assertEquals(1, WoodenFishUtils.getWoodenCount());
        assertEquals("功德+1", lastFloating(floating));
        // Sound and vibration are off until set.
        assertFalse(shadowOf(pool(fish)).wasResourcePlayed(R.raw.wooden_sound_0));
        assertFalse(shadowOf(vibrator).isVibrating());

        click(page.findViewById(R.id.iv_set));
        WoodenFishSetActivity set = next(main, WoodenFishSetActivity.class);
        EditText title = set.findViewById(R.id.et_txt);
        title.setText("南无阿弥陀佛功德无量");
        // The field keeps at most 8 characters, so the 10-character text is cut to its first 8.
        assertEquals("南无阿弥陀佛功德", title.getText().toString());
        for (int id : new int[]{R.id.ck_vibrator, R.id.ck_sound}) {
            CheckBox box = set.findViewById(id);
            // Both boxes start unchecked, so one click each must leave them checked.
            box.performClick();
            assertTrue(box.isChecked());
        }
        GridView themes = set.findViewById(R.id.gview1);
        click(themes.getChildAt(1));
        // Clicking grid position 1 must highlight that card in this colour.
        assertEquals(Color.parseColor("#e3a304"), ((CardView) themes.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        GridView sounds = set.findViewById(R.id.gview2);
        click(sounds.getChildAt(2));
        // The chosen sound is heard once it has loaded.
        shadowOf(pool(set)).notifyResourceLoaded(R.raw.wooden_sound_2, true);
        assertTrue(shadowOf(pool(set)).wasResourcePlayed(R.raw.wooden_sound_2));
        click(set, R.id.btn_save);
        assertTrue(set.isFinishing());

        ImageView image = page.findViewById(R.id.woodenFish);
        // Theme grid position 1 maps to wooden_theme_2, and sound grid position 2 above maps to
        // wooden_sound_2.
        assertEquals(R.mipmap.wooden_theme_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        tap(page);
        assertEquals("2", text(count));
        assertEquals("南无阿弥陀佛功德", lastFloating(floating));
        assertTrue(shadowOf(pool(fish)).wasResourcePlayed(R.raw.wooden_sound_2));
        // In Android's vibration pattern, the first value is the wait before starting and the next
        // is the time on: 5 ms off, then 30 ms on.
        assertArrayEquals(new long[]{5, 30}, shadowOf(vibrator).getPattern());

        // Reset, then the next tap counts from 0.
        click(page.findViewById(R.id.iv_refresh));
        assertEquals("0", text(count));
        // Reset clears the stored count as well as the label.
        assertEquals(0, WoodenFishUtils.getWoodenCount());
        tap(page);
        assertEquals("1", text(count));
    }

    @Test
    public void largeCountsAndABlankTitle() {
        // The count and title are saved before the fragment is built, so it must show them when it
        // is first created.
        WoodenFishUtils.setWoodenCount(999999);
        WoodenAttrInfo info = new WoodenAttrInfo();
        info.title = "平安";
        WoodenFishUtils.setWoodenPref(info);
        Intent intent = new Intent().putExtra(FragmentHostActivity.EXTRA_FRAGMENT, WoodenFishFragment.class.getName());
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        // getRootView gives the window's root, so later lookups by id search the whole page.
        View page = host.findViewById(R.id.woodenFish).getRootView();
        assertEquals("999999", text(page.findViewById(R.id.tv_count)));
        tap(page);
        // Above 999999 the label shows 999999+, while the stored count goes on to 1000000.
        assertEquals("999999+", text(page.findViewById(R.id.tv_count)));
        assertEquals(1000000, WoodenFishUtils.getWoodenCount());
        // A saved title replaces the default 功德+1 in the floating text.
        assertEquals("平安", lastFloating(page.findViewById(R.id.plusOne)));

        // A blank title keeps the one before.
        WoodenFishSetActivity set = Robolectric.buildActivity(WoodenFishSetActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.et_txt)).setText("  ");
        // The settings screen is built without an intent and saves a title of two spaces, which
        // must leave the saved 平安 in place.
        click(set, R.id.btn_save);
        assertEquals("平安", WoodenFishUtils.getWoodenPref().title);
    }

    /**
     * Sends one press and one release at the same point, 50 ms apart, straight to the fish view;
     * the checks above show that each such pair adds exactly 1 to the count.
     */
    private static void tap(View page) {
        View fish = page.findViewById(R.id.woodenFish);
        long t = SystemClock.uptimeMillis();
        fish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fish.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Takes the group's last child as the newest floating text.
     */
    private static String lastFloating(ViewGroup floating) {
        return text(floating.getChildAt(floating.getChildCount() - 1));
    }

    private static SoundPool pool(Object owner) throws Exception {
        // getDeclaredField only sees fields declared on the owner's own class, so a soundPool
        // field inherited from a superclass would give NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(owner);
    }
}
