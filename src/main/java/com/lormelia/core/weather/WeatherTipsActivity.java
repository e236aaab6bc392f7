/*
 * Shows a weather anomaly passed in the "weather" intent extra: its description, its detail text
 * and a grid of tips. Each tip has an icon loaded through Glide and a suggestion line. An ad card
 * follows the native ad's load result, shown when an ad loaded and hidden otherwise. The share
 * path captures the whole scroll view as a bitmap with the ad card hidden, saves it to cache and
 * hands the path to the share menu.
 */
package com.lormelia.core.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.weather.model.WeatherAnomalyInfo;
import com.lormelia.core.weather.model.WeatherInfo;

public class WeatherTipsActivity extends MBaseActivity {

    private TextView tv_title, tv_desc;
    private GridView mGridView;

    private ItemAdapter adapter;
    private PopupMenuShare mShareDialog;
    /**
     * Set only from the intent extra; without it the screen keeps its layout defaults.
     */
    private WeatherInfo mWeatherInfo;
    private WeatherAnomalyInfo anomaly;
    private AdNativeImage mAdNativeImage;
    private CardView ad_Layout;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_tips;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout=getViewById(R.id.ad_Layout);
        mAdNativeImage=getViewById(R.id.mAdImageView);
        tv_title = getViewById(R.id.tv_title);
        tv_desc = getViewById(R.id.tv_desc);
        mGridView = getViewById(R.id.mGridView);
        // The title and content are filled only when the extra exists.
        if (getIntent().hasExtra("weather")) {
            mWeatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weather");
            setActionBarTitle("天气小贴士");
            initData();
        }
        mAdNativeImage.setOnLoadCompleteListener(isShow -> {
            if(isShow){
                ad_Layout.setVisibility(View.VISIBLE);
            }else{
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // Returns before the adapter is attached, so the grid stays empty when there is no
        // anomaly.
        if (mWeatherInfo == null || mWeatherInfo.anomaly == null) {
            return;
        }
        anomaly = mWeatherInfo.anomaly;
        tv_title.setText(anomaly.desc);
        tv_desc.setText(anomaly.detail);
        adapter = new ItemAdapter(mContext);
        mGridView.setAdapter(adapter);
        // Null tips leave the adapter with no items.
        if (anomaly.tips != null) {
            adapter.setList(anomaly.tips);
        }
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object tag) {
                String path = createImage();
                mShareDialog.shareImagePath(path);
            }
        });
        mShareDialog.show();
    }

    private String createImage() {
        // The main background color is passed to the scroll-view capture.
        int mColor = getResources().getColor(R.color.main_bg);
        ScrollView scrollView = getViewById(R.id.mScrollView);
        // The ad card is hidden during the capture so the image shows only content. Afterwards it
        // gets back the visibility it had before.
        int adVisibility = ad_Layout.getVisibility();
        ad_Layout.setVisibility(View.GONE);
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(this, scrollView, mColor);
        ad_Layout.setVisibility(adVisibility);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    /**
     * Tips use the same WeatherAnomalyInfo type as the anomaly, reading only iconUrl and suggest.
     */
    class ItemAdapter extends CommonListAdapter<WeatherAnomalyInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.weather_item_tips;
        }

        @Override
        public void getCommonView(ViewHolder h, WeatherAnomalyInfo info, int pos) {
            ImageView iv_tips = h.getView(R.id.iv_tips);
            GlideUtils.loadImage(mContext, info.iconUrl, iv_tips);
            // Full-width commas become line breaks, so a suggestion "A，B" shows as A above B.
            h.setText(R.id.tv_tips, info.suggest.replace("，", "\n"));
        }
    }
}
