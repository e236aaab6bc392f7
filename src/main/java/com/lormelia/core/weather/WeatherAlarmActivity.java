/*
 * Shows the first weather alarm from a WeatherInfo passed in the launching Intent and lets the
 * user share a screenshot of the page. initView finds the views first and then fills them from the
 * "weather" extra. The share button opens a popup menu; picking an item renders the scroll view to
 * a cached image and hands its path back to the same menu. An ad card is shown only while its ad
 * image has loaded.
 */
package com.lormelia.core.weather;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;

import java.util.List;

public class WeatherAlarmActivity extends MBaseActivity {
    private PopupMenuShare mShareDialog;
    private WeatherAlarmInfo mWeatherAlarmsInfo;
    private WeatherInfo mWeatherInfo;
    private CardView ad_Layout;
    private AdNativeImage mAdNativeImage;

    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_content;
    private TextView tv_precaution;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_alarm;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share, v -> showShareMenu(v));
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout = getViewById(R.id.ad_Layout);
        mAdNativeImage = getViewById(R.id.mAdImageView);

        tv_title = getViewById(R.id.tv_title);
        tv_desc = getViewById(R.id.tv_desc);
        tv_content = getViewById(R.id.tv_content);
        tv_precaution = getViewById(R.id.tv_precaution);

        // The title and alarm text are set only when the "weather" extra is present; otherwise the
        // views keep their layout defaults. initData has to run after the view lookups above
        // because it writes into those views.
        if (getIntent().hasExtra("weather")) {
            mWeatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weather");
            setActionBarTitle("天气预警");
            initData();
        }

        // The ad card is VISIBLE after a successful load and GONE after a failed one, so an empty
        // card is never left on screen.
        mAdNativeImage.setOnLoadCompleteListener(state -> {
            if (state) {
                ad_Layout.setVisibility(View.VISIBLE);
            } else {
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the first entry of alarmList is displayed. A null or empty list leaves every text view
     * untouched and mWeatherAlarmsInfo null. tv_precaution is not written here.
     */
    private void initData() {
        if (mWeatherInfo.alarmList != null && mWeatherInfo.alarmList.size() > 0) {
            mWeatherAlarmsInfo = mWeatherInfo.alarmList.get(0);
            tv_title.setText(mWeatherAlarmsInfo.getName());
            tv_desc.setText(mWeatherAlarmsInfo.title);
            tv_content.setText(mWeatherAlarmsInfo.description);
        }
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(mPopupWindowClickListener);
        mShareDialog.show();
    }

    /**
     * Every item click, whatever object it passes, takes a new screenshot and shares its cache
     * path through mShareDialog. That dialog was stored by showShareMenu.
     */
    private BaseBottomAnimDialog.OnPopupWindowClickListener mPopupWindowClickListener = new BaseBottomAnimDialog.OnPopupWindowClickListener() {
        @Override
        public void onPopupWindowItemClick(Object object) {
            String path = createImage();
            mShareDialog.shareImagePath(path);
        }
    };

    /**
     * Draws the whole scroll view content, including parts scrolled off screen, over the main_bg
     * colour and saves the bitmap to the app cache. It returns the saved file's path.
     */
    private String createImage() {
        int bgColor = getResources().getColor(R.color.main_bg);
        ScrollView mScrollView = getViewById(R.id.mScrollView);
        // The ad card is hidden while the scroll view is drawn so it is left out of the shared
        // image, then given back the visibility it had before.
        int adVisibility = ad_Layout.getVisibility();
        ad_Layout.setVisibility(View.GONE);
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(this, mScrollView, bgColor);
        ad_Layout.setVisibility(adVisibility);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }
}
