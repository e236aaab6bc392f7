/*
 * Turns a TrainTicketInfo into one AlarmManager alarm that broadcasts to RemindReceiver, carrying
 * the type TrainTicket and the info as JSON. Both scheduleAlarm and cancelAlarm build the
 * PendingIntent with the info's uuid as the request code, so cancel finds the alarm set earlier
 * for the same info.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

/**
 * 抢票提醒调度类: rings at the chosen time of the sale day.
 */
public final class SchedulerTrainTicket {

    /**
     * A time already past is not set.
     */
    public static void scheduleAlarm(Context context, TrainTicketInfo info) {
        Calendar cal = Calendar.getInstance();
        // Months are stored as 1-12, but Calendar months start at 0. For example, month 3, day 5
        // at 08:30 becomes Calendar month 2, which is March 5 at 08:30:00.
        cal.set(info.getYear(), info.getMonth() - 1, info.getDay(), info.getHour(), info.getMinutes(), 0);
        // Clears the milliseconds left over from getInstance, so the alarm triggers exactly on the
        // minute.
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            AlarmManagerUtil.setAlarm(context, cal.getTimeInMillis(), createPendingIntent(context, info));
        }
    }

    public static void cancelAlarm(Context context, TrainTicketInfo info) {
        AlarmManagerUtil.cancelAlarm(context, createPendingIntent(context, info));
    }

    private static PendingIntent createPendingIntent(Context context, TrainTicketInfo info) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, RemindConstants.RemindType.TrainTicket.getType());
        bundle.putString(RemindConstants.ALARM_EXTRA_DATA, CoreAppData.getGson().toJson(info));
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT makes scheduling the same info again replace the JSON extra with its
        // latest state.
        return PendingIntent.getBroadcast(context, info.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
