/*
 * Detail screen for one weather index. It takes a WeatherIndexInfo from the "index" intent extra
 * and shows its name as both the action-bar title and the level text, and its description as the
 * content. When ads are enabled, it loads a native ad and shows the ad container only when the
 * load succeeds and getHuaWeiParams is true.
 */
package com.lormelia.core.weather;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.weather.model.WeatherIndexInfo;

public class WeatherIndexActivity extends MBaseActivity {
    private CardView ad_Layout;
    private AdNativeImage mAdNativeImage;
    private TextView tv_level;
    private TextView tv_content;
    private WeatherIndexInfo item;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_index;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout = getViewById(R.id.ad_Layout);
        mAdNativeImage = getViewById(R.id.mAdImageView);
        tv_level = getViewById(R.id.tv_level);
        tv_content = getViewById(R.id.tv_content);
        // Without the extra, item stays null and both texts keep their layout defaults.
        if (getIntent().hasExtra("index")) {
            item = (WeatherIndexInfo) getIntent().getSerializableExtra("index");
            setActionBarTitle(item.name);
            tv_level.setText(item.name);
            tv_content.setText(item.desc);
        }

        // When showAd is false, no ad is loaded and the container keeps its layout visibility.
        if (WeatherAppData.showAd) {
            mAdNativeImage.onRefresh(this);
            mAdNativeImage.setOnLoadCompleteListener(isSucces -> {
                if (isSucces && MBaseAppData.getHuaWeiParams()) {
                    ad_Layout.setVisibility(View.VISIBLE);
                } else {
                    ad_Layout.setVisibility(View.GONE);
                }
            });
        }
    }
}
