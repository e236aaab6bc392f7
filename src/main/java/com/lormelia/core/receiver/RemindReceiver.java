package com.lormelia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.trainticket.DbTrainTicket;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.SchedulerTrainTicket;
import com.lormelia.core.remind.SchedulerWeather;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.PageUtils;

/**
 * Target of every scheduler's alarm. A due alarm is handed, with its extras ("ARGRemindType",
 * "ALARM_EXTRA_DATA"), to the service of its type: RemindServiceAlarm rings a clock alarm,
 * RemindServiceMusic chimes the hour and RemindService handles the other reminders. After a
 * reboot, or on RemindConstants.ALARM_REFRESH, every reminder is armed again.
 */
public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || RemindConstants.ALARM_REFRESH.equals(action)) {
            scheduleAll(context);
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        int type = intent.getIntExtra(RemindConstants.ARGRemindType, -1);
        Intent service;
        if (type == RemindConstants.RemindType.Alarm.getType()) {
            service = new Intent(context, RemindServiceAlarm.class);
        } else if (type == RemindConstants.RemindType.JustHour.getType()) {
            service = new Intent(context, RemindServiceMusic.class);
        } else {
            service = new Intent(context, RemindService.class);
        }
        service.putExtras(intent.getExtras());
        PageUtils.OpenService(context, service);
    }

    /**
     * Alarms are lost when the device restarts, so all of them are set again.
     */
    private void scheduleAll(Context context) {
        SchedulerAlarm.scheduleAlarms(context);
        SchedulerNote.scheduleAlarms(context);
        SchedulerRemember.setAlarmList(context);
        for (ScheduleInfo info : DbSchedule.getStateList(0)) {
            SchedulerTodo.setAlarm(context, info);
        }
        for (TrainTicketInfo info : DbTrainTicket.getList()) {
            SchedulerTrainTicket.scheduleAlarm(context, info);
        }
        SchedulerJustHour.setAlarmList(context);
        SchedulerWeather.setAlarm(context);
    }
}
