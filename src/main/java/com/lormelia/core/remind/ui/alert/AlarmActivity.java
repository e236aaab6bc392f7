package com.lormelia.core.remind.ui.alert;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.receiver.RemindServiceAlarm;
import com.lormelia.core.remind.AlarmRingtonePlayer;
import com.lormelia.core.remind.AlarmVibrator;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.AlarmNotificationUtils;
import com.lormelia.core.utils.PageUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * The screen shown when a reminder is due, over the lock screen. A clock alarm rings in
 * RemindServiceAlarm: "稍后提醒" snoozes it, "关闭" dismisses it, and both stop the service. The
 * other reminders (birthday, note, todo, ticket) ring here with the default notification sound
 * and vibration until "知道了" is tapped. Extras: "ARGRemindType" and the item as
 * "ALARM_EXTRA_DATA".
 */
public class AlarmActivity extends BaseActivity {

    private int mRemindType;
    private Serializable mInfo;
    private int mNotifyId;
    private AlarmRingtonePlayer mRingtonePlayer;
    private AlarmVibrator mVibrator;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_activity_alert;
    }

    @Override
    protected void initView() {
        // Called first in initView, so the window is set to show over the lock screen and wake the
        // display while the activity starts.
        showOnLockScreen();
        TextView tv_time = getViewById(R.id.tv_alert_time);
        TextView tv_date = getViewById(R.id.tv_alert_date);
        TextView tv_title = getViewById(R.id.tv_alert_title);
        TextView tv_txt = getViewById(R.id.tv_alert_txt);
        TextView btn_snooze = getViewById(R.id.btn_snooze);
        TextView btn_close = getViewById(R.id.btn_close);
        Date now = new Date();
        tv_time.setText(TimeUtils.formatDate(now, "HH:mm"));
        tv_date.setText(TimeUtils.formatDate(now, "M月d日") + " " + TimeUtils.getWeekOfDate(now));

        mRemindType = getIntent().getIntExtra(RemindConstants.ARGRemindType, 0);
        mInfo = getIntent().getSerializableExtra(RemindConstants.ALARM_EXTRA_DATA);
        String title = "提醒";
        String txt = "";
        if (mInfo instanceof AlarmInfo) {
            AlarmInfo info = (AlarmInfo) mInfo;
            title = info.getTitle();
            txt = info.getShiftName();
            // Snoozing needs a snooze length.
            btn_snooze.setVisibility(info.getSnoozeMinute() > 0 ? View.VISIBLE : View.GONE);
            btn_snooze.setText("稍后提醒(" + info.getSnoozeMinute() + "分钟)");
            btn_close.setText("关闭");
        } else {
            btn_snooze.setVisibility(View.GONE);
            btn_close.setText("知道了");
            if (mInfo instanceof RememberInfo) {
                RememberInfo info = (RememberInfo) mInfo;
                // The item's id is used to clear its notification when "知道了" is tapped. It stays 0
                // when the item matches none of these classes.
                mNotifyId = info.getId();
                title = "节日提醒";
                // The text is built from the live distance, e.g. 3 gives "还有3天" and 0 gives
                // "就是今天".
                int days = SchedulerRemember.dayDistance(info);
                txt = info.getName() + (days == 0 ? " 就是今天" : " 还有" + days + "天");
            } else if (mInfo instanceof NoteInfo) {
                NoteInfo info = (NoteInfo) mInfo;
                mNotifyId = info.getId();
                title = "记事提醒";
                txt = info.getTxt();
            } else if (mInfo instanceof ScheduleInfo) {
                ScheduleInfo info = (ScheduleInfo) mInfo;
                mNotifyId = info.getId();
                title = "待办提醒";
                txt = info.getTitle() + "\n" + PageUtils.convertDayToFormat(info.getStartTime());
            } else if (mInfo instanceof TrainTicketInfo) {
                TrainTicketInfo info = (TrainTicketInfo) mInfo;
                mNotifyId = info.getId();
                title = "抢票提醒";
                txt = info.getTxt();
            }
            // Only non-alarm reminders start sound and vibration here; a clock alarm is already
            // ringing in its service.
            startRing();
        }
        tv_title.setText(title);
        tv_txt.setText(txt);
        // The cast holds because the button is visible only when mInfo is an AlarmInfo. snooze()
        // is called before the service is stopped.
        btn_snooze.setOnClickListener(v -> {
            ((AlarmInfo) mInfo).snooze();
            stopAlarmService();
            finish();
        });
        btn_close.setOnClickListener(v -> {
            if (mInfo instanceof AlarmInfo) {
                // Sets the next time of a repeating alarm, or turns a one-shot alarm off.
                ((AlarmInfo) mInfo).onDismiss();
                stopAlarmService();
            } else {
                // Non-alarm reminders have no service to stop, so only their notification is
                // removed.
                MyNotifyUtil.clear(mContext, mNotifyId);
            }
            finish();
        });
    }

    /**
     * Shows the screen over the lock screen and turns the display on.
     */
    private void showOnLockScreen() {
        // From API 27 the activity methods replace the window flags, which are kept for older
        // releases. Keep-screen-on is added in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The player and vibrator are created only here, so they stay null for clock alarms; the null
     * checks in onDestroy depend on that.
     */
    private void startRing() {
        mRingtonePlayer = new AlarmRingtonePlayer(this);
        mRingtonePlayer.initialize();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If the device has no default notification sound, no sound is played, but the vibration
        // still starts.
        if (uri != null) {
            mRingtonePlayer.play(uri);
        }
        mVibrator = new AlarmVibrator(this);
        mVibrator.initialize();
        mVibrator.vibrate();
    }

    /**
     * Stopping RemindServiceAlarm silences the alarm and removes its notification; the "next
     * alarm" notification is brought up to date.
     */
    private void stopAlarmService() {
        stopService(new Intent(this, RemindServiceAlarm.class));
        AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
    }

    @Override
    protected void onDestroy() {
        // Sound and vibration are stopped however the screen goes away, whether by a button or by
        // being destroyed otherwise.
        super.onDestroy();
        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
            mRingtonePlayer.cleanup();
        }
        if (mVibrator != null) {
            mVibrator.stop();
        }
    }
}
