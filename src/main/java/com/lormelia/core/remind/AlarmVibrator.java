/*
 * Wraps the system Vibrator for reminders. The caller constructs it with a Context, calls
 * initialize() to fetch the service, then vibrate(), and later stop(). Before initialize() runs,
 * both vibrate() and stop() return without doing anything.
 */
package com.lormelia.core.remind;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;

/**
 * 提醒振动器: vibrates in a repeating pattern until stopped.
 */
public class AlarmVibrator {

    /**
     * Off 0 ms, on 800 ms, off 800 ms, repeated from index 1.
     */
    private static final long[] PATTERN = {0, 800, 800};

    private Context mContext;
    private Vibrator mVibrator;

    public AlarmVibrator(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化
     */
    public void initialize() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 开始振动
     */
    public void vibrate() {
        // Devices with no vibrator return here too, so callers need not check first.
        if (mVibrator == null || !mVibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With repeat index 1, the leading 0 ms off step runs once and then 800 on and 800 off
            // loop until cancel(). The alarm usage marks it to the system as alarm vibration.
            mVibrator.vibrate(PATTERN, 1, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM).build());
        } else {
            mVibrator.vibrate(PATTERN, 1);
        }
    }

    /**
     * 停止振动
     */
    public void stop() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
