/*
 * Drives the app from the launcher intent through the splash agreement to the main screen and then
 * through each bottom tab, printing and saving every screen it reaches. Each started activity is
 * handed on with next, and the weather tab is reached through location rather than a click. show
 * is called once per screen and increments the shared shot counter, so screenshots are numbered in
 * the order they were taken; tabs and names are parallel arrays, so they must stay in the same
 * order.
 */
package com.lormelia.xalmanac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lormelia.core.ui.FeedsTest;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SchemeActivity;
import com.lormelia.xalmanac.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run: starts the app as a new user does and, for
 * each screen, prints the activity and its visible texts and writes a screenshot under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {
    /**
     * Screenshot counter; show pre-increments it, so the agreement becomes 01-agreement.png and
     * the first main screen 02-almanac.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        SplashActivity splash = next(scheme, SplashActivity.class);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        show(splash, agreement.getWindow().getDecorView(), "agreement");
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // MainActivity is not started at the moment of the click, so the test waits for a started
        // activity before next looks for it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        idle();
        show(main, main.getWindow().getDecorView(), "almanac");
        int[] tabs = {R.id.btn_tab_calendar, R.id.btn_tab_sx, R.id.btn_tab_weather, R.id.btn_tab_found, R.id.btn_tab_almanac};
        // Names follow tabs by index, not by button id: btn_tab_sx is saved as found and
        // btn_tab_found as my, giving files 03-calendar through 07-almanac-again.
        String[] names = {"calendar", "found", "weather", "my", "almanac-again"};
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == R.id.btn_tab_weather) {
                // The weather tab asks for the location permission first; the user grants it, and the
                // tab shows the located city's weather (the stand-in fix: 北京).
                FeedsTest.locate(main);
                waitFor(() -> {
                    CityInfo city = WeatherUtils.getLbsCity();
                    return city.getWeatherInfo() != null && text(root).contains(city.getTitle())
                            && text(root).contains("生活指数");
                });
            } else {
                click(main, tabs[i]);
            }
            idle();
            show(main, root, names[i]);
        }
    }

    private void show(Activity a, View root, String name) throws Exception {
        System.out.println("== " + a.getClass().getName() + " (" + name + ")");
        System.out.println(String.join(" | ", texts(root)));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has width or height 0, and createBitmap rejects sizes
        // below 1, so each side is at least 1 pixel.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + f.getPath());
    }
}
