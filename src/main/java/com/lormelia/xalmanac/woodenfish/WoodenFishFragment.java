/*
 * Runs a tap counter: each press on the image scales it, can play a sound and vibrate, adds one to
 * a count kept in preferences, and updates the label. initData binds the views, shows the stored
 * count, then calls initWoodenFish, which applies saved settings and builds the SoundPool and
 * touch listener. initWoodenFish runs again when a WoodenFishEvent arrives, so saved settings take
 * effect without recreating the screen. The count is read and written through WoodenFishUtils on
 * every tap, which lets the reset button and the tap handler share it.
 */
package com.lormelia.xalmanac.woodenfish;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WoodenFishFragment extends BaseFragment {

    private TextView tv_count;

    private int sum = 0;

    private RandomAnimation plusOne;

    private ImageView woodenFish;

    @Override
    protected int getLayoutId() {
        return R.layout.woodenfilsh_fragment_main;
    }

    @Override
    protected void initView() {
        UmengCount("wooden_fish_count");
        initEvent();
    }

    @Override
    protected void initData() {
        woodenFish = getViewById(R.id.woodenFish);
        tv_count = getViewById(R.id.tv_count);

        plusOne = getViewById(R.id.plusOne);
        plusOne.setText("功德+1");

        sum = WoodenFishUtils.getWoodenCount();
        tv_count.setText(sum + "");

        initWoodenFish();
    }

    private void initEvent() {
        // 设置
        getViewById(R.id.iv_set).setOnClickListener(v -> {
            Tools.openActivity(mContext, WoodenFishSetActivity.class);
        });

        // 重置
        getViewById(R.id.iv_refresh).setOnClickListener(v -> {
            // Reset only writes 0 to storage and the label; the next tap reads that 0 back, so
            // counting restarts at 1.
            WoodenFishUtils.setWoodenCount(0);
            tv_count.setText("0");
        });
    }

    /**
     * Delivered on the main thread because initWoodenFish touches views; it rereads preferences
     * and rebuilds image, title and sound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWoodenFishEvent(WoodenFishUtils.WoodenFishEvent event){
        initWoodenFish();
    }

    private WoodenAttrInfo info = null;//属性
    private SoundPool soundPool;
    private int music;

    private void initWoodenFish(){
        info = WoodenFishUtils.getWoodenPref();
        // A stored 0 means no sound was chosen, so the first entry of getSoundList is used, in
        // memory only.
        if (info.audioResId==0){
            info.audioResId = WoodenFishUtils.getSoundList(mContext).get(0);
        }
        if (info.theme!=0){
            woodenFish.setImageResource(info.theme);
        }
        if (info.title!=null && !info.title.equals("")){
            plusOne.setText(info.title);
        }

        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // The pool from an earlier call is released before being replaced, so each settings change
        // does not leave the old pool's samples loaded.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        music = soundPool.load(mContext, info.audioResId, 1);
        woodenFish.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // Read from preferences rather than sum, so a reset made after initData is
                // honoured.
                int count = WoodenFishUtils.getWoodenCount();

                ScaleAnimation sa = new ScaleAnimation(0.75f, 1f, 0.75f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(100);
                sa.setFillAfter(true);
                woodenFish.startAnimation(sa);

                if (info.audio){
                    soundPool.play(music,1f, 1f,0,0,1f);
                }
                if (info.vibrator){
                    vibrator.cancel();
                    long[] pattern = {5,30}; // 等待5ms，震动30ms
                    vibrator.vibrate(pattern,-1); //不重复

                }
                count = count + 1;
                // Example: a stored 999999 becomes 1000000 and shows 999999+; a count that wraps
                // past Integer.MAX_VALUE to a negative value leaves the label unchanged.
                if (count>999999){
                    tv_count.setText("999999+");
                }
                if (count>=0 && count<=999999){
                    tv_count.setText(count+"");
                }
                WoodenFishUtils.setWoodenCount(count);
                plusOne.addView();
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

}
