/*
 * Runs the daily fortune-slip draw. Tapping the draw button starts a frame animation and a
 * raw-resource sound. One second later both stop, a random record is taken from DbHdxSql, saved
 * through DbLingQian and its result shown in a title bar. The drawn record stays in info, so the
 * interpret button can pass it as the serializable "info" extra to the detail screen. The close
 * icon and the interpret button both hide the title bar and bring back the draw button, and the
 * action bar's right button opens the record list.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbHdxSql;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每日黄大仙灵签主界面.
 *
 */

public class ZodiacHuangDaXianActivity extends BaseActivity {

    /**
     * Four category toggles; each click flips isSelected and sets btnColor2 when it becomes
     * selected, btnColor1 when it becomes unselected.
     */
    private XButton btn_type_sy;
    private XButton btn_type_yy;
    private XButton btn_type_jk;
    private XButton btn_type_cf;

    /**
     * Fill color of an unselected category button; btnColor2 below is the selected fill.
     */
    private int btnColor1 = Color.parseColor("#a7443c");
    private int btnColor2 = Color.parseColor("#df7a66");

    private TextView btn_chouqian;
    private LinearLayout layout_anim;
    private ImageView iv_chouqian;
    private TextView tv_lq_title;
    private TextView btn_jieqian;
    private ImageView iv_close;
    private LinearLayout layout_lq_title;

    private Calendar mCalendar;

    /**
     * Holds the sound of the current draw; it is null when no player is held, which is how
     * showAnim's delayed task and silenceRing decide whether to stop and release one.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The frame animation taken from iv_chouqian's background in initView; showAnim starts it and
     * its delayed task stops it.
     */
    private AnimationDrawable animaition;

    /**
     * The most recent drawn record; it stays null until a draw returns a record, and jieqian
     * passes whatever it currently holds.
     */
    private LQ_HDXInfo info = null;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_huangdaxian_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("每日灵签");
        showRightButton("求签记录",v-> Tools.openActivity(mContext, ZodiacHuangDaXianListActivity.class));

        btn_chouqian = (TextView) getViewById(R.id.btn_chouqian);
        iv_chouqian = (ImageView) getViewById(R.id.iv_chouqian);
        layout_anim = (LinearLayout) getViewById(R.id.layout_anim);
        tv_lq_title = (TextView) getViewById(R.id.tv_lq_title);
        btn_jieqian = (TextView) getViewById(R.id.btn_jieqian);
        layout_lq_title = (LinearLayout) getViewById(R.id.layout_lq_title);
        iv_close = (ImageView) getViewById(R.id.iv_close);

        btn_type_sy = (XButton) getViewById(R.id.btn_type_sy);
        btn_type_yy = (XButton) getViewById(R.id.btn_type_yy);
        btn_type_jk = (XButton) getViewById(R.id.btn_type_jk);
        btn_type_cf = (XButton) getViewById(R.id.btn_type_cf);

        // The background has to be set first so that getBackground returns it; the cast to
        // AnimationDrawable then depends on anim_lq_hdx being an animation-list drawable.
        iv_chouqian.setBackgroundResource(R.drawable.anim_lq_hdx);
        animaition = (AnimationDrawable) iv_chouqian.getBackground();

        mCalendar = Calendar.getInstance();

        // Runs last because every listener it installs refers to the views looked up above.
        initEvent();
    }

    private void initEvent() {
        btn_chouqian.setOnClickListener(view -> showAnim());

        btn_jieqian.setOnClickListener(view -> jieqian());

        iv_close.setOnClickListener(view -> {
            layout_lq_title.setVisibility(View.GONE);
            btn_chouqian.setVisibility(View.VISIBLE);
        });

        btn_type_sy.setOnClickListener(view -> {
            if (btn_type_sy.isSelected()){
                btn_type_sy.setSelected(false);
                btn_type_sy.setSolidColor(btnColor1);
            }else {
                btn_type_sy.setSelected(true);
                btn_type_sy.setSolidColor(btnColor2);
            }
        });

        btn_type_yy.setOnClickListener(view -> {
            if (btn_type_yy.isSelected()){
                btn_type_yy.setSelected(false);
                btn_type_yy.setSolidColor(btnColor1);
            }else {
                btn_type_yy.setSelected(true);
                btn_type_yy.setSolidColor(btnColor2);
            }
        });

        btn_type_jk.setOnClickListener(view -> {
            if (btn_type_jk.isSelected()){
                btn_type_jk.setSelected(false);
                btn_type_jk.setSolidColor(btnColor1);
            }else {
                btn_type_jk.setSelected(true);
                btn_type_jk.setSolidColor(btnColor2);
            }
        });

        btn_type_cf.setOnClickListener(view -> {
            if (btn_type_cf.isSelected()){
                btn_type_cf.setSelected(false);
                btn_type_cf.setSolidColor(btnColor1);
            }else {
                btn_type_cf.setSelected(true);
                btn_type_cf.setSolidColor(btnColor2);
            }
        });
    }

    /**
     * Shows the animation area and starts the sound, then posts a task on the main looper that
     * runs 1000 ms later, stops the animation, releases the player and loads the draw.
     */
    private void showAnim(){
        animaition.start();
        silenceRing();
        layout_anim.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            animaition.stop();
            if (mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.release();
                // Clearing the field means the next silenceRing call has no old player to release.
                mMediaPlayer = null;
            }
            getLqData();
        },1000);
    }

    /**
     * Stops and releases any existing player before creating a new one, so only one draw sound
     * plays at a time; the new player runs at full volume on both channels.
     */
    private void silenceRing(){
        int wongtaisinId = R.raw.wongtaisin;
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer=MediaPlayer.create(mContext, wongtaisinId);
        mMediaPlayer.setVolume(1,1);
        mMediaPlayer.start();
    }

    /**
     * Picks and shows a record; when the random query returns null nothing changes, so the
     * animation area stays visible and the draw button stays shown.
     */
    private void getLqData(){
        info = DbHdxSql.getRandomLQInfo(mContext);
        if (info != null){
            // Saving before display means every shown result also appears in the record list
            // screen.
            DbLingQian.save(info);
            // The title is the record's xiongji text followed by 签.
            tv_lq_title.setText(info.xiongji +"签");
            layout_lq_title.setVisibility(View.VISIBLE);
            layout_anim.setVisibility(View.GONE);
            btn_chouqian.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent event) {
        event.isAgree();
    }

    private void showAdDialog(){
        Tools.openActivity(mContext, AdVideoDialogActivity.class);
    }

    /**
     * Hides the result bar, restores the draw button and opens the detail screen with the current
     * info under the key "info".
     */
    private void jieqian(){
        CoreAppData.getHuaWeiParams();
        layout_lq_title.setVisibility(View.GONE);
        btn_chouqian.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putSerializable("info",info);
        Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class,bundle);
    }
}
