/*
 * Turns reminder alarms delivered as start intents into user alerts. onStartCommand reads the
 * reminder-type extra and routes to a handler. Most handlers parse a JSON payload with the shared
 * Gson, post a notification through setNotify whose tap opens AlarmActivity, and then open that
 * activity directly. The hourly-chime and weather branches instead re-arm their schedulers and
 * stop without posting a reminder. Paths that reach setNotify or stopMyService end the service
 * through a stop posted 100 ms later, so calls made just before it still run.
 */
package com.lormelia.core.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.model.AccountAlarmInfo;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.SchedulerWeather;
import com.lormelia.core.remind.ui.alert.AlarmActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RemindService extends Service {
    /**
     * Holds the foreground notification built on 8.0 and later; below that startForeground is
     * never called and this stays null.
     */
    private Notification notification = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // On 8.0 and later the service enters the foreground before any branch runs, so the
            // work below happens while it is foreground. Its id is no item's id: the foreground
            // notification goes when the service stops, and the reminder's must stay.
            createStartForegroundNotify(100001);
            // A missing type extra reads as 0, and a value that matches no branch below does
            // nothing here.
            int ArgRemindType = intent.getExtras().getInt(RemindConstants.ARGRemindType, 0);
            if (ArgRemindType == RemindConstants.RemindType.Alarm.getType()) {
                wakeAlarm(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.Brithday.getType()) {
                wakeBrithday(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.Notes.getType()) {
                wakeNotes(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.Todo.getType()) {
                wakeTodo(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.JustHour.getType()) {
                // Re-arms the next hourly alarm, chimes if the current hour is selected, then
                // stops.
                JustHour(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.TrainTicket.getType()) {
                wakeTrainTicket(this, intent, ArgRemindType);
            } else if (ArgRemindType == RemindConstants.RemindType.Weather.getType()) {
                // Weather fetches now and re-arms its own next alarm. This branch posts no
                // notification of its own.
                WeatherUtils.startWeatherService(this);
                SchedulerWeather.setAlarm(this);
                stopMyService();
            } else if (ArgRemindType == RemindConstants.RemindType.Account.getType()) {
                // A malformed payload is caught and logged, and a null result from Gson (for
                // example an absent data string) skips the reminder.
                try {
                    String data = intent.getExtras().getString(RemindConstants.ALARM_EXTRA_DATA);
                    AccountAlarmInfo remindInfo = CoreAppData.getGson().fromJson(data, AccountAlarmInfo.class);
                    if (remindInfo != null) {
                        wakeAccount(this, remindInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Uses the base Service return value, so restart behaviour after the process is killed is
        // the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parses the payload as a RememberInfo, posts a notification keyed by its id, and then
     * launches AlarmActivity with the parsed object and the type as extras. Any parse or launch
     * failure is only logged. The stop that setNotify schedules waits 100 ms, so startActivity
     * still runs first.
     */
    private void wakeBrithday(Context context, Intent intent, int ArgRemindType) {
        try {
            String data = intent.getExtras().getString(RemindConstants.ALARM_EXTRA_DATA);
            RememberInfo remindInfo = CoreAppData.getGson().fromJson(data, RememberInfo.class);
            if (remindInfo != null) {
                Intent myIntent = new Intent(context, AlarmActivity.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TOP
                // reuses an AlarmActivity already in the task instead of stacking another.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The parsed object goes into the intent whole, so the model class must be
                // Serializable or Parcelable for this overload to compile.
                myIntent.putExtra(RemindConstants.ALARM_EXTRA_DATA, remindInfo);
                myIntent.putExtra(RemindConstants.ARGRemindType, ArgRemindType);
                setNotify(context, myIntent, remindInfo.getId(), "节日提醒", remindInfo.getTxt());
                context.startActivity(myIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void wakeAlarm(Context context, Intent intent, int ArgRemindType) {
    }

    /**
     * Same flow as the birthday handler, with a NoteInfo payload and the note text as the
     * notification body.
     */
    private void wakeNotes(Context context, Intent intent, int ArgRemindType) {
        try {
            String data = intent.getExtras().getString(RemindConstants.ALARM_EXTRA_DATA);
            NoteInfo noteInfo = CoreAppData.getGson().fromJson(data, NoteInfo.class);
            if (noteInfo != null) {
                Intent myIntent = new Intent(context, AlarmActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(RemindConstants.ALARM_EXTRA_DATA, noteInfo);
                myIntent.putExtra(RemindConstants.ARGRemindType, ArgRemindType);
                setNotify(context, myIntent, noteInfo.getId(), "记事提醒", noteInfo.getTxt());
                context.startActivity(myIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow again, with a TrainTicketInfo payload held in a local named noteInfo.
     */
    private void wakeTrainTicket(Context context, Intent intent, int ArgRemindType) {
        try {
            String data = intent.getExtras().getString(RemindConstants.ALARM_EXTRA_DATA);
            TrainTicketInfo noteInfo = CoreAppData.getGson().fromJson(data, TrainTicketInfo.class);
            if (noteInfo != null) {
                Intent myIntent = new Intent(context, AlarmActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(RemindConstants.ALARM_EXTRA_DATA, noteInfo);
                myIntent.putExtra(RemindConstants.ARGRemindType, ArgRemindType);
                setNotify(context, myIntent, noteInfo.getId(), "抢票提醒", noteInfo.getTxt());
                context.startActivity(myIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a null parse, and books the next occurrence before anything is shown, so
     * the schedule continues even if the notification or launch throws later. Only NEW_TASK is
     * set, and the item's title becomes the body.
     */
    private void wakeTodo(Context context, Intent intent, int ArgRemindType) {
        try {
            String data = intent.getExtras().getString(RemindConstants.ALARM_EXTRA_DATA);
            ScheduleInfo scheduleInfo = CoreAppData.getGson().fromJson(data, ScheduleInfo.class);
            if (scheduleInfo == null) return;
            //重新设置下一次的提醒
            SchedulerTodo.setAlarm(context, scheduleInfo);

            Intent myIntent = new Intent(context, AlarmActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.putExtra(RemindConstants.ALARM_EXTRA_DATA, scheduleInfo);
            myIntent.putExtra(RemindConstants.ARGRemindType, ArgRemindType);
            setNotify(context, myIntent, scheduleInfo.getId(), "待办提醒", scheduleInfo.getTitle());
            context.startActivity(myIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置每小时提醒
     */
    private void JustHour(Context context, Intent intent, int ArgRemindType) {
        // Re-arming comes first, so the next hour is scheduled even when chimeHour decides not to
        // play.
        SchedulerJustHour.setAlarm(context);
        chimeHour();
        stopMyService();
    }

    private void chimeHour() {
        // Settings are stored as JSON under sp_justhour. Unparseable JSON leaves info null, and so
        // does an absent value, and both fall back to a fresh JustHourInfo.
        JustHourInfo info = null;
        String infoStr = PrefsUtil.getString("sp_justhour");
        try {
            info = CoreAppData.getGson().fromJson(infoStr, JustHourInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new JustHourInfo();
        }
        if (!info.isOpen()) return;
        if (info.isWork() && !PageUtils.dayIsWork(this, new Date())) {
            //如果仅工作日才提醒&&今天不是工作日 则不提醒
            return;
        }
        // times is a comma-separated list of hours of the day, and an empty string falls back to
        // getDefaultTimes.
        String times = info.getTimes();
        if (times.equals("")) {
            times = info.getDefaultTimes();
        }
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String[] time = times.split(",");
        boolean needChime = false;
        for (String hour : time) {
            // Entries are compared as integers. For example, with "08,12,18" at 12:40, the piece
            // "12" matches; at 13:05 no piece matches and nothing plays.
            if (Integer.parseInt(hour) == nowHour) {
                needChime = true;
                break;
            }
        }
        if (!needChime) return;
        try {
            int musicResId = info.getSoundResId();
            // A sound id of 0 means no sound is chosen, so the bundled zd_alarm resource is used.
            if (musicResId == 0) {
                musicResId = R.raw.zd_alarm;
            }
            MediaPlayer mMediaPlayer = new MediaPlayer();
            // The chime follows the alarm volume rather than media volume; the stream type must be
            // set before the data source is prepared.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            // The offset/length pair locates the raw resource inside the package file, which is
            // why all three values go to setDataSource.
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(musicResId);
            try {
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // If preparing fails, the player is freed here and the hour passes silently.
                mMediaPlayer.release();
                return;
            } finally {
                // Closing the descriptor after prepare does not affect playback, since the player
                // holds its own reference to the data.
                fileDescriptor.close();
            }
            // Only a local variable refers to the player, so this listener is the one place it is
            // freed after a successful play.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // Plays at 70% of the alarm stream's volume on both channels, once.
            mMediaPlayer.setVolume(0.7f, 0.7f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒账本提醒
     */
    private void wakeAccount(Context context, AccountAlarmInfo remindInfo) {
        Intent myIntent = new Intent();
        // The activity is resolved by class name from this app's package name; with package a.b
        // the target is a.b.ui.activity.SplashActivity.
        myIntent.setClassName(context,getPackageName()+".ui.activity.SplashActivity");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra(RemindConstants.ALARM_EXTRA_DATA, remindInfo);
        // The fixed id 1 serves as both the notification id and the PendingIntent request code, so
        // each account reminder replaces the previous one. No activity is launched here; the user
        // opens it from the notification.
        setNotify(context, myIntent, 1, "记账提醒", "今天消费了啥? 赶快记一笔吧!");
    }

    /**
     * Below 8.0 no channel is created and the service never enters the foreground.
     */
    private void createStartForegroundNotify(int notifyId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0后台启动服务
            String notifyTitle ="提醒通知服务";
            MyNotifyUtil.createNotificationChannel(this, notifyTitle);
            notification = MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), notifyTitle);
            startForeground(notifyId, notification);
        }
    }

    /**
     * 设置状态栏通知
     *
     * @param context     上下文
     * @param intent      点击通知后打开Activity
     * @param alarmInfoId 唯一值
     * @param preStr      标题（提醒|闹钟）
     * @param txt         通知内容
     */
    private void setNotify(Context context, Intent intent, int alarmInfoId, String preStr, String txt) {
        // The request code is the item's id, so each reminder keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes the extras of a repeat of the same item.
        PendingIntent contentIntent = PendingIntent.getActivity(context, alarmInfoId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MyNotifyUtil.sendNotify(context, contentIntent, alarmInfoId, preStr, txt, true);
        // Schedules the delayed stop, which is how every notifying handler ends the service.
        stopMyService();
    }

    /**
     * new Handler() binds to the calling thread's looper; all callers run from onStartCommand on
     * the main thread.
     */
    private void stopMyService() {
        //延迟100毫秒后停止服务
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopSelf with no start id ends the service even if further starts arrived during
                // the 100 ms delay.
                stopSelf();
            }
        },100);
    }
}
