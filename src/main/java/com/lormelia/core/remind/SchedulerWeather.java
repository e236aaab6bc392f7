package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

/**
 * 天气刷新调度类: the weather notification is refreshed once an hour.
 */
public final class SchedulerWeather {

    /**
     * Sets the next refresh one hour from now; the request code is the type, so each call
     * replaces the previous one.
     */
    public static void setAlarm(Context context) {
        int type = RemindConstants.RemindType.Weather.getType();
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        AlarmManagerUtil.setAlarm(context, calendar.getTimeInMillis(), pendingIntent);
    }
}
