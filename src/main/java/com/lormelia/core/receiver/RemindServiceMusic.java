/*
 * Plays the hourly chime in a service of its own. onStartCommand records the current hour and, on
 * 8.0 and later, goes foreground with an HH:00 notification that opens the splash screen. JustHour
 * then re-arms the next hourly alarm and checks the sp_justhour settings to see whether this hour
 * chimes. If it does, playMusic plays the chosen sound once and its completion listener stops the
 * service; otherwise the service stops at once.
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
import android.os.IBinder;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.utils.PageUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RemindServiceMusic extends Service {
    private static final String TAG = "RemindServiceAlarm";
    public Intent mIntent;
    /**
     * Hour of the day (0 to 23), captured once per start and read later by chimeHour.
     */
    private int nowHour = 0;

    public RemindServiceMusic() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyNotifyUtil.createNotificationChannel(this,"报时服务");
                String title = AppUtils.getAppName(this)+"·整点报时";
                // Pads single-digit hours: hour 9 gives "09:00" and hour 14 gives "14:00".
                String contentTitle = nowHour+":00";
                if (nowHour < 10) {
                    contentTitle = "0" + nowHour + ":00";
                }
                String content = "现在时间:" + contentTitle;
                Notification notification = MyNotifyUtil.createNotification(this, title, content);
                Intent intent1 = new Intent();
                // The splash activity is resolved by name; with package a.b the target is
                // a.b.ui.activity.SplashActivity.
                intent1.setClassName(this,AppUtils.getAppPackageName(this)+".ui.activity.SplashActivity");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.contentIntent = pendingIntent;
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The JustHour type value serves as the foreground notification id, and
                // stopMyService clears that same id.
                startForeground(RemindConstants.RemindType.JustHour.getType(),notification);
            }
            mIntent = intent;
            JustHour(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void JustHour(Context context, Intent intent) {
        // Re-arming happens before anything else, so the next hour stays scheduled whatever
        // follows.
        SchedulerJustHour.setAlarm(context);
        String infoStr = PrefsUtil.getString("sp_justhour");
        try {
            // An absent preference parses to null, and the resulting exception in chimeHour ends
            // in the catch, which stops the service.
            JustHourInfo info = CoreAppData.getGson().fromJson(infoStr, JustHourInfo.class);
            if (chimeHour(info)) {
                playMusic(info);
            } else {
                stopMyService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopMyService();
        }
    }

    private void playMusic(JustHourInfo info) {
        MediaPlayer mMediaPlayer = null;
        try {
            int musicResId = info.getSoundResId();
            if (musicResId == 0) {
                musicResId = R.raw.zd_alarm;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(musicResId);
            try {
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mMediaPlayer.prepare();
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.setVolume(0.7f, 0.7f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
            // The sound does not loop, so this fires after one play, freeing the player and ending
            // the service.
            mMediaPlayer.setOnCompletionListener(mp -> {
                    //播放结束，取消此次报时
                    mp.release();
                    stopMyService();
            });
        } catch (Exception e) {
            // Any other failure frees the player if it was created and stops the service, so no
            // wake-up keeps it running.
            e.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            stopMyService();
        }
    }

    private boolean chimeHour(JustHourInfo info) {
        // Example: with times "7,12" and nowHour 12 this returns true; at nowHour 13 it returns
        // false.
        if (!info.isOpen()) return false;
        if (info.isWork() && !PageUtils.dayIsWork(this, new Date())) {
            //如果仅工作日才提醒&&今天不是工作日 则不提醒
            return false;
        }
        String times = info.getTimes();
        // An empty list falls back to the default hours from getDefaultTimes.
        if (times.equals("")) {
            times = info.getDefaultTimes();
        }

        String[] time = times.split(",");
        boolean needChime = false;
        for (String hour : time) {
            if (Integer.parseInt(hour) == nowHour) {
                needChime = true;
                break;
            }
        }
        return needChime;
    }

    private void stopMyService() {
        // Only on 8.0 and later did this service post a foreground notification, so clearing and
        // leaving the foreground apply there alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            MyNotifyUtil.clear(this,RemindConstants.RemindType.JustHour.getType());
            stopForeground(true);
        }
        stopSelf();
    }
}
