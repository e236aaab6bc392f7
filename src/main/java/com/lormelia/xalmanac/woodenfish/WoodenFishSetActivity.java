/*
 * Settings screen for the tap counter: it loads the saved WoodenAttrInfo into mInfo, lets the user
 * edit the label text and toggles, and pick a theme and a sound from two grids. Grid taps only
 * change mInfo and move the highlight; nothing reaches preferences until save writes mInfo and
 * posts a WoodenFishEvent, which the counting screen handles by rebuilding itself. A separate
 * SoundPool plays previews and is released in onDestroy, before the superclass call.
 */
package com.lormelia.xalmanac.woodenfish;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WoodenFishSetActivity extends BaseActivity {
   private EditText et_txt;
   private CheckBox ck_vibrator,ck_sound;
    @Override
    protected int getLayoutId() {
        return R.layout.woodenfilsh_set_activity;
    }

    @Override
    protected void initView() {
        setActionBarTitle("设置");
        showLeftIcon();

        mInfo = WoodenFishUtils.getWoodenPref();

        et_txt = getViewById(R.id.et_txt);
        // Typed label text is cut off at 8 characters.
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        et_txt.setText(mInfo.title);

        ck_vibrator = getViewById(R.id.ck_vibrator);
        ck_sound = getViewById(R.id.ck_sound);
        ck_vibrator.setChecked(mInfo.vibrator);
        ck_sound.setChecked(mInfo.audio);
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();

        initData();

        getViewById(R.id.btn_save).setOnClickListener(v -> {
            save();
        });
    }

    private void initData(){
        List<Integer> themes = WoodenFishUtils.getThemes(mContext);
        GridView gview1 = getViewById(R.id.gview1);
        gview1.setAdapter(new ThemeAdapter(mContext,themes));

        List<Integer> sounds = WoodenFishUtils.getSoundList(mContext);
        GridView gview2 = getViewById(R.id.gview2);
        gview2.setAdapter(new SoundAdapter(mContext,sounds));
    }

    /**
     * Working copy of the settings, edited in place by both adapters and persisted only by save.
     */
    private WoodenAttrInfo mInfo;
    private SoundPool soundPool;
    /**
     * Sample ID of the last preview loaded; it stays 0 until the first sound tap, so nothing is
     * unloaded then.
     */
    private int previewSampleId;

    class ThemeAdapter extends CommonListAdapter<Integer>{

        public ThemeAdapter(Context mContext, List<Integer> mList) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.woodenfish_list_item;
            this.mList = mList;
        }

        @Override
        public void getCommonView(ViewHolder holder, Integer integer, int position) {
            CardView card_root = holder.getView(R.id.card_root);
            // The chosen theme gets the orange card and every other card is white.
            if (integer==mInfo.theme){
                card_root.setCardBackgroundColor(Color.parseColor("#e3a304"));
            }else {
                card_root.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            ImageView iv_theme = holder.getView(R.id.iv_theme);
            iv_theme.setVisibility(View.VISIBLE);
            iv_theme.setImageResource(integer);
            holder.getConvertView().setOnClickListener(v -> {
               mInfo.theme = integer;
               // Redraws every cell so the highlight follows the tapped theme; the choice lives
               // only in mInfo until save.
               notifyDataSetChanged();
            });
        }
    }

    class SoundAdapter extends CommonListAdapter<Integer>{

        public SoundAdapter(Context mContext, List<Integer> mList) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.woodenfish_list_item;
            this.mList = mList;
        }

        @Override
        public void getCommonView(ViewHolder holder, Integer integer, int position) {
            CardView card_root = holder.getView(R.id.card_root);
            // A stored audioResId of 0 matches no entry, so no sound is highlighted until one is
            // tapped, although the counting screen falls back to the first sound.
            if (integer==mInfo.audioResId){
                card_root.setCardBackgroundColor(Color.parseColor("#e3a304"));
            }else {
                card_root.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setVisibility(View.VISIBLE);
            // Sounds are labelled by 1-based position, not by name.
            tv_name.setText(""+(position+1));
            holder.getConvertView().setOnClickListener(v -> {
                mInfo.audioResId = integer;
                notifyDataSetChanged();

                // 加载完成后再播放
                soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                    // Status 0 means the sample loaded; only then is it played.
                    if (status == 0){
                        pool.play(sampleId,1f, 1f,0,0,1f);
                    }
                });
                // The previous preview is unloaded so repeated taps do not keep every sample in
                // the pool.
                if (previewSampleId != 0){
                    soundPool.unload(previewSampleId);
                }
                // The load starts after the listener above is registered, so its completion plays
                // the new sample; getSoundList has the same fixed order as the adapter list, so
                // position selects the tapped sound.
                previewSampleId = soundPool.load(mContext, WoodenFishUtils.getSoundList(mContext).get(position), 1);
            });
        }
    }

    private void save(){
        String title = et_txt.getText().toString().trim();
        // A blank entry keeps the previous title, so the title cannot be cleared from here.
        if (!title.equals("")){
            mInfo.title = title;
        }
        mInfo.vibrator = ck_vibrator.isChecked();
        mInfo.audio = ck_sound.isChecked();
        WoodenFishUtils.setWoodenPref(mInfo);
        // Posted after the write, so the subscriber rereads the new settings from preferences.
        EventBus.getDefault().post(new WoodenFishUtils.WoodenFishEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

}
