/*
 * Plays a weather video described by the "info" intent extra, using its title for the action bar,
 * and shows an ad card below it. The card is visible only when an ad loaded and the flag from
 * MBaseAppData is also true. Back presses go to the player first, and every video is released
 * whenever the activity pauses.
 */
package com.lormelia.core.weather;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.MyJzvdStd;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.weather.model.WeatherVideoInfo;

public class WeatherVideoActivity extends MBaseActivity {

    private MyJzvdStd jzvdStd;
    private WeatherVideoInfo info;
    private AdNativeImage mAdNativeImage;
    private CardView ad_Layout;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_video;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout=getViewById(R.id.ad_Layout);
        mAdNativeImage=getViewById(R.id.mAdImageView);
        jzvdStd = findViewById(R.id.jz_video);
        // Without the extra, nothing is played and info stays null.
        if (getIntent().hasExtra("info")) {
            info = (WeatherVideoInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(info.title);
            play();
        }
        mAdNativeImage.setOnLoadCompleteListener(isShow -> {
            if(isShow&& MBaseAppData.getHuaWeiParams()){
                ad_Layout.setVisibility(View.VISIBLE);
            }else{
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }

    private void play() {
        jzvdStd.setUp(info.url, info.title);
        jzvdStd.startVideoAfterPreloading();
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press, the activity stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released on every pause, including when the app goes to the background.
        MyJzvdStd.releaseAllVideos();
    }

}
