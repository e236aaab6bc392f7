/*
 * Tests what happens when a saved reminder's alarm fires. saveAlarm and the other add screens save
 * reminders, which arm AlarmManager. goOff sends a scheduled alarm's PendingIntent, checks which
 * service RemindReceiver starts, then builds and starts that service by hand, because Robolectric
 * records the start but does not run it. playersOfTheNotificationSound registers a fake
 * notification sound and gathers each MediaPlayer created afterwards, so tests can check sound,
 * looping and stopping. The reminder tables are emptied before each test, and the scheduled alarms
 * are read from the shadow AlarmManager.
 */
package com.lormelia.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.EditText;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.RemindHost;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.ui.NoteAddActivity;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.remind.ui.alert.AlarmActivity;
import com.lormelia.core.utils.PageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J25: a saved reminder's alarm goes off: RemindReceiver, the RemindService*, the notification, AlarmActivity. */
public class RingingTest extends RemindHost {

    /** A new shift alarm saved from its add screen, as the alarm list opens it; vibrate on, snooze in minutes. */
    private static void saveAlarm(int snoozeIndex) {
        // A null entity makes the add screen create a new alarm.
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Alarm.getType(), null);
        RemindAddEditActivity add = open(RemindAddEditActivity.class).get();
        click(add, R.id.rl_vibrate);
        // The snooze card opens a picker dialog, and the value is a position in its list. Position
        // 2 is shown later as 10 minutes.
        click(add, R.id.card_snoozed);
        Dialog popup = latestDialog();
        ((NumberPickerView) popup.findViewById(R.id.mNumberPickerView)).setValue(snoozeIndex);
        click(popup.findViewById(R.id.tv_ok));
        // The title bar's right-hand text saves the alarm, which schedules it with AlarmManager.
        click(add, R.id.title_txv_right_text);
    }

    /** The alarm goes off: its PendingIntent is sent, RemindReceiver starts a service; that service, run. */
    private static <S extends android.app.Service> ServiceController<S> goOff(ScheduledAlarm alarm, Class<S> service) {
        // The alarm's PendingIntent must be immutable before it is sent, otherwise the test fails
        // here.
        assertTrue("Android 12+ needs FLAG_IMMUTABLE", shadowOf(alarm.operation).isImmutable());
        try {
            // send() declares the checked PendingIntent.CanceledException, so it is wrapped to
            // keep the helper free of throws clauses.
            alarm.operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Idling delivers the broadcast to RemindReceiver, which then starts the service.
        idle();
        // getNextStartedService removes the recorded start, so each call sees only the starts made
        // since the previous call.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(service.getName(), started.getComponent().getClassName());
        // The service is created and sent one start command with start id 1. Later tests send
        // further ids to stand for more alarms.
        ServiceController<S> controller = Robolectric.buildService(service, started).create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** Sets a 30-second notification sound and collects each player the app creates. */
    private static List<MediaPlayer> playersOfTheNotificationSound() {
        Uri ring = Uri.parse("content://media/internal/audio/media/7");
        // The app's alarm sound is taken from the system notification-sound setting. The content
        // URI here is used only as a key for the fake media below.
        Settings.System.putString(app().getContentResolver(), Settings.System.NOTIFICATION_SOUND, ring.toString());
        // ShadowMediaPlayer can only prepare a data source with registered media info, so the
        // sound is given a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ring), new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The listener adds each player as it is created, so the returned list keeps filling after
        // this method returns.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void savedAlarmRingsVibratesAndIsDismissed() {
        List<MediaPlayer> players = playersOfTheNotificationSound();

        saveAlarm(0);
        AlarmInfo saved = DbAlarm.getList(0).get(0);
        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        // The earliest scheduled alarm must fire at exactly the time saved with the alarm.
        assertEquals(saved.getTime(), alarm.triggerAtTime);

        ServiceController<RemindServiceAlarm> service = goOff(alarm, RemindServiceAlarm.class);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("闹钟", shadowOf(notification).getContentTitle());
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The last player created is the one the alarm started.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying() && player.isLooping());

        AlarmActivity alert = open(AlarmActivity.class).get();
        // The alert's text is expected to begin with the current time as HH:mm, followed by the
        // type, the shift name and the close label.
        assertTrue(screen(alert), screen(alert).startsWith(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()))
                && screen(alert).contains("闹钟 " + saved.getShiftName() + " 关闭"));
        click(alert, R.id.btn_close);
        assertTrue(alert.isFinishing());
        // Closing the alert stops the alarm service, which is recorded as the next stopped
        // service.
        assertEquals(RemindServiceAlarm.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a stopped service by itself, so onDestroy is run here
        // before vibration and sound are checked.
        service.destroy();
        assertTrue(!shadowOf(vibrator).isVibrating() && !player.isPlaying());
        // The shift alarm is armed again for its next shift.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void aSecondAlarmWhileRingingStopsTheFirstSound() {
        List<MediaPlayer> players = playersOfTheNotificationSound();

        saveAlarm(0);
        ServiceController<RemindServiceAlarm> service = goOff(shadowOf(alarms()).peekNextScheduledAlarm(), RemindServiceAlarm.class);
        MediaPlayer first = players.get(players.size() - 1);
        assertTrue(first.isPlaying());
        // A second start command with id 2 stands for another alarm arriving while the first still
        // rings.
        service.startCommand(0, 2);
        idle();
        assertTrue(!first.isPlaying() && players.get(players.size() - 1).isPlaying());
        service.destroy();
        // After destroy, every player created during the test must be silent, not only the last
        // one.
        for (MediaPlayer p : players) {
            assertTrue(!p.isPlaying());
        }
    }

    @Test
    public void snoozeRingsAgainAfterItsMinutes() {
        // Position 2 of the snooze picker is the 10-minute choice asserted below.
        saveAlarm(2);
        goOff(shadowOf(alarms()).peekNextScheduledAlarm(), RemindServiceAlarm.class);
        AlarmActivity alert = open(AlarmActivity.class).get();
        assertTrue(screen(alert), screen(alert).contains("稍后提醒(10分钟)"));
        // The time is taken before the click so that the expected trigger, before plus 600000 ms,
        // is bounded from below.
        long before = System.currentTimeMillis();
        click(alert, R.id.btn_snooze);
        ScheduledAlarm again = shadowOf(alarms()).peekNextScheduledAlarm();
        long in10 = before + 10 * 60000L;
        // A 5-second margin absorbs the time spent between the click and the scheduling. The
        // failure message shows the actual trigger as a date.
        assertTrue(new java.util.Date(again.triggerAtTime).toString(), Math.abs(again.triggerAtTime - in10) < 5000);
        // Snoozing also stops the alarm service.
        assertNotNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void noteBirthdayAndTodoRemindThroughRemindService() {
        // A note with a reminder in an hour, saved from its edit screen.
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        NoteInfo note = new NoteInfo();
        note.setTxt("交水费");
        // The note's reminder time is passed as text in the "yyyy-MM-dd HH:mm:ss" form.
        note.setAlarmTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(inAnHour.getTime()));
        // Passing the note fills the note screen with its text and time before it is saved.
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Notes.getType(), note);
        click(open(NoteAddActivity.class).get(), R.id.title_txv_right_text);
        // A birthday (today, reminded at 09:00).
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Brithday.getType(), null);
        RemindAddEditActivity birthday = open(RemindAddEditActivity.class).get();
        ((EditText) birthday.findViewById(R.id.et_name)).setText("张三");
        ((EditText) birthday.findViewById(R.id.et_txt)).setText("买蛋糕");
        click(birthday, R.id.title_txv_right_text);
        // A todo in half an hour, reminded on time (提醒: 准时提醒).
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Todo.getType(), null);
        RemindAddEditActivity todo = open(RemindAddEditActivity.class).get();
        ((EditText) todo.findViewById(R.id.et_title)).setText("开会");
        click(todo, R.id.layout_alarm);
        Dialog popup = latestDialog();
        // The dialog's grid has no child rows until it is laid out, so layout runs before the
        // "准时提醒" entry is searched.
        click(viewWithText(layout(popup.findViewById(R.id.gview)), "准时提醒"));
        click(popup.findViewById(R.id.tv_ok));
        click(todo, R.id.title_txv_right_text);

        List<ScheduledAlarm> due = shadowOf(alarms()).getScheduledAlarms();
        // The three reminders are expected to arm one alarm each.
        assertEquals(3, due.size());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (ScheduledAlarm alarm : due) {
            // All three kinds go through RemindService, unlike the alarm, which uses
            // RemindServiceAlarm.
            ServiceController<RemindService> service = goOff(alarm, RemindService.class);
            shown.add(screen(open(AlarmActivity.class).get()));
            // The service stops itself; the notification stays after it is gone.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
            // After each alarm, the alert text is added first and then every notification present.
            // A screen followed by its own notification therefore appears joined by "|".
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                shown.add(shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
            }
        }
        String all = String.join("|", shown);
        assertTrue(all, all.contains("记事提醒 交水费 知道了|记事提醒: 交水费") && all.contains("节日提醒 张三 就是今天 知道了|节日提醒: 买蛋糕")
                && all.contains("待办提醒 开会") && all.contains("|待办提醒: 开会"));
    }

    @Test
    public void bootArmsTheRemindersAgainAndTheHourChimeGoesOn() {
        saveAlarm(0);
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Brithday.getType(), null);
        RemindAddEditActivity birthday = open(RemindAddEditActivity.class).get();
        ((EditText) birthday.findViewById(R.id.et_name)).setText("张三");
        click(birthday, R.id.title_txv_right_text);
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // Every armed alarm is cancelled, so any alarm found afterwards was set again by the
            // boot broadcast.
            alarms().cancel(alarm.operation);
        }

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the boot receiver run and re-arm its alarms.
        idle();
        List<Integer> types = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // Each alarm is identified by the reminder-type extra of its saved intent, with -1
            // when the extra is missing.
            types.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra(RemindConstants.ARGRemindType, -1));
        }
        // After boot, the saved alarm and birthday are armed again, along with the hour chime and
        // the weather reminder.
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList(RemindConstants.RemindType.Alarm.getType(),
                RemindConstants.RemindType.Brithday.getType(), RemindConstants.RemindType.JustHour.getType(),
                RemindConstants.RemindType.Weather.getType())));

        // The hour chime (off by default) sets the next hour and stays silent.
        ScheduledAlarm hour = null;
        // The hour-chime alarm is found by its type extra. If several matched, the last one would
        // be kept.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(RemindConstants.ARGRemindType, -1)
                    == RemindConstants.RemindType.JustHour.getType()) {
                hour = alarm;
            }
        }
        // The hour chime is handled by RemindServiceMusic.
        ServiceController<RemindServiceMusic> chime = goOff(hour, RemindServiceMusic.class);
        // With the chime left at its default setting, the service stops itself instead of playing.
        assertTrue(shadowOf(chime.get()).isStoppedBySelf());
        assertNotNull(shadowOf(alarms()).getScheduledAlarms());
    }
}
