/*
 * Ties the calendar widget's lifecycle to WidgetServiceWnl. Updates, enabling and most other
 * broadcasts start the service, which redraws on each start, while removing the last instance or
 * disabling stops it. Starting uses startForegroundService on API 26+ and startService below that.
 * PrefsUtil keeps a flag under this class's name, set true by onEnabled and false by onDisabled.
 */
package com.lormelia.core.calendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravovo.mdroid.tools.PrefsUtil;

/**
 * Description : 显示日历的widget
 */
public class WnlProvider extends AppWidgetProvider {
    private static final int UPDATE_DURATION = 1000;
    private PendingIntent pendingIntent = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs after super has dispatched the broadcast, so every broadcast this provider
        // receives, except the removal ones, starts the service and triggers a redraw.
        super.onReceive(context, intent);
        if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())
                && !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            updateZodiacViews(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // This is also reached through super.onReceive, after which onReceive starts the service
        // again; the second start just redraws once more.
        updateZodiacViews(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The service is stopped only when no instance remains.
        super.onDeleted(context, appWidgetIds);
        int[] remaining = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WnlProvider.class));
        // A null or empty id array means the last calendar widget was just removed.
        if (remaining == null || remaining.length == 0) {
            Intent intent = new Intent(context, WidgetServiceWnl.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        updateZodiacViews(context);
        // The key is the class name, so the flag records whether at least one calendar widget is
        // placed.
        PrefsUtil.setBoolean(WnlProvider.class.getName(), true);
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(context, WidgetServiceWnl.class);
        context.stopService(intent);
        PrefsUtil.setBoolean(WnlProvider.class.getName(), false);
    }

    private void updateZodiacViews(Context context) {
        Intent intent = new Intent(context, WidgetServiceWnl.class);
        // startForegroundService obliges WidgetServiceWnl to call startForeground soon after,
        // which its onStartCommand does under the same API check.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
