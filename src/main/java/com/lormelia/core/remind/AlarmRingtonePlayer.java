package com.lormelia.core.remind;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

/**
 * 提醒铃声播放器
 */
public class AlarmRingtonePlayer {
	/**
	 * Released and nulled by cleanup(); while null, setVolume() and play() do nothing.
	 */
	private MediaPlayer mPlayer;
	
	/**
	 * 是否循环播放，默认开启
	 */
	public boolean isLoop = true;
	
	/**
	 * Ramp steps taken since play() posted the first run; volume is timeCount * 0.05.
	 */
	private int timeCount = 0;
	private final Handler handler = new Handler();
	// 每两秒逐步提高音量，直到计数超过10次
	private final Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops after 11 runs (counts 0 to 10): volume climbs from 0 to 0.5 over about 21
			// seconds, one step every 2 s.
			if (timeCount > 10) {
				timeCount = 0;
				handler.removeCallbacks(volumeRunnable);
			} else {
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						float volume = (float) (timeCount * 0.05);
						setVolume(volume);
					}
				}
				// The count advances even while the player is not yet playing, so steps missed
				// before prepareAsync completes are lost.
				timeCount++;
				handler.postDelayed(volumeRunnable, 2 * 1000);
			}
		}
	};
	
	private Context mContext;
	
	public AlarmRingtonePlayer(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 初始化
	 */
	public void initialize() {
		try {
			mPlayer = new MediaPlayer();
			// Starts silent so the ramp in volumeRunnable fades the ringtone in.
			setVolume(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置单体音量
	 * 
	 * @param volume 音量，0~1f
	 */
	public void setVolume(float volume) {
		if (mPlayer != null) {
			mPlayer.setVolume(volume, volume);
		}
	}
	
	/**
	 * 清理资源
	 */
	public void cleanup() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * 播放铃声
	 */
	public void play(Uri ringtoneUri) {
		try {
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.setOnPreparedListener((mPlayer) -> {
					mPlayer.start();
				});
				
				// 设置需要播放的资源
				mPlayer.setDataSource(mContext, ringtoneUri);
				
				// 设置为报警
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mPlayer.setAudioAttributes(
							new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
				} else {
					mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				}
				
				// 设置是否循环
				mPlayer.setLooping(isLoop);
				
				// 准备播放器
				mPlayer.prepareAsync();
				
				// First ramp step one second after preparing starts; later steps follow every 2 s.
				handler.postDelayed(volumeRunnable, 1000);
			} else if (mPlayer == null) {
				mPlayer = MediaPlayer.create(mContext, ringtoneUri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止播放铃声
	 */
	public void stop() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			// reset() returns the player to the idle state, where setDataSource() is allowed again
			// on the next play().
			mPlayer.reset();
		}
		
		handler.removeCallbacks(volumeRunnable);
		timeCount = 0;
	}
	
}
