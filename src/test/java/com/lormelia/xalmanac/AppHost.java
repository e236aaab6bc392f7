package com.lormelia.xalmanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SchemeActivity;
import com.lormelia.xalmanac.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app under Robolectric the way a user does: the stand-in server on a free loopback port,
 * the launcher activity, the agreement, the splash, then the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    private static StandInServer server;
    private static long lastClick;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("xalmanac.server", server.baseUrl());
        }
    }

    /**
     * FileProvider keeps the folders of the first test that asked it for the life of the JVM, and
     * each test has folders of its own: they are read anew for each test.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Takes away the windows that the test left open. Robolectric keeps old activities alive, and a
     * late callback that lays one of them out again would run while the next test's app is still
     * being created, when Robolectric has no application to answer for the display.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : windows.getWindowViews()) {
            windows.removeView(root, true);
        }
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds; background work (http,
     * unzip) runs meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** Lets pending work run: the looper with its clock moved on 500 ms, and a little time for other threads. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A tap; xUtils' @Event drops taps that come less than 300 ms apart. */
    public static void click(View v) {
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        assertTrue("not clickable: " + v, v.performClick());
        lastClick = System.currentTimeMillis();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher, the agreement (agreed) and the splash, up to the main screen. */
    public static MainActivity startApp() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        SplashActivity splash = next(scheme, SplashActivity.class);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        idle();
        return main;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String text(View root) {
        return String.join(" ", texts(root));
    }
}
