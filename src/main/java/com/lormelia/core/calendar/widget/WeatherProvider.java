package com.lormelia.core.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravovo.mdroid.tools.PrefsUtil;

/**
 * Description : 显示天气的widget
 */
public class WeatherProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast but the removal ones starts the service, which redraws the widget.
        super.onReceive(context, intent);
        if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())
                && !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            updateWeatherViews(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWeatherViews(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // True from when the first instance is added until the last one is removed.
        PrefsUtil.setBoolean(WeatherProvider.class.getName(), true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(context, WidgetServiceWeather.class);
        context.stopService(intent);
        PrefsUtil.setBoolean(WeatherProvider.class.getName(), false);
    }

    private void updateWeatherViews(Context context) {
        Intent intent = new Intent(context, WidgetServiceWeather.class);
        // From API 26 the service is started in the foreground; it then calls startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
