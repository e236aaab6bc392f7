/*
 * Shows a swipeable weather page for each saved city, with a weather effect image and a blur layer
 * over the background. Startup runs through the location permission check. If the permission is
 * already held or the request is denied, the pager is filled at once. If the request is granted, a
 * location fix starts, and its callback stores the located city before filling the pager.
 * loadAreaToViewPager rebuilds the fragments array, which page selection and weather-change events
 * index by pager position, so those handlers rely on it having run. EventBus events on the main
 * thread also rebuild the pages and set the blur alpha.
 */
package com.lormelia.core.weather;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.BlurView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.weather.adapter.WeatherFragmentAdapter;
import com.lormelia.core.weather.effect.EffectUtil;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.widget.MxxViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherMainFragment extends MBaseFragment {
    /**
     * Static, so the font is created from assets once and shared by every instance; it stays null
     * until initView first runs.
     */
    public static Typeface typeface;
    /**
     * When true, initData shows the left title icon.
     */
    public boolean hasAty=false;

    /**
     * Ignores the context and returns the shared font, which is null before any initView.
     */
    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    private WeatherFragmentAdapter adapter;
    /**
     * One page fragment per city, in the order of the city list, so its indices match pager
     * positions.
     */
    private BaseFragment[] fragments;
    private ImageView iv_back, iv_share, ivEffect, iv_bg;
    private BlurView mBlurView;
    private MxxViewPager viewPager;

    private PopupMenuShare mShareDialog;

    private final String[] LBS_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Null until startLbsService runs; stopLbsService checks for that.
     */
    private LocationService locationService;


    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_main;
    }

    @Override
    public void initView() {
        if (typeface == null)
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/mxx_font2.ttf");

        iv_back = getViewById(R.id.title_imgv_left_icon);
        iv_share = getViewById(R.id.title_imgv_right_icon);

        viewPager = getViewById(R.id.main_viewpager);
        iv_bg = getViewById(R.id.iv_bg);
        ivEffect = getViewById(R.id.ivEffect);
        mBlurView = getViewById(R.id.mBlurView);
        // The blur view blurs the background image and starts fully transparent; its alpha is
        // later set through the blur event.
        mBlurView.setBlurredView(iv_bg);
        mBlurView.setAlpha(0);

        // The pager is filled from the permission or location callbacks started here, not directly
        // by initView.
        requestLbsPermissions();

        initEvent();
    }
    @Override
    protected void initData() {
        if(hasAty){
            showLeftIcon();
        }
        UmengCount("weather_count");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBar(getResources().getColor(android.R.color.transparent));
    }

    public void setBlurViewAlpha(float alpha) {
        mBlurView.setAlpha(alpha);
    }
    public void updateCurDrawerType(){}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCityEvent(final WeatherEvent.WeatherCityEvent cityEvent) {
        loadAreaToViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlurViewAlphaEvent(final WeatherEvent.WeatherBlurViewEvent mEvent) {
        setBlurViewAlpha(mEvent.getAlpha());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherChangeEvent(final WeatherEvent.WeatherChangeEvent mEvent) {
        // Assumes loadAreaToViewPager has already built fragments; the current page is refreshed
        // and its weather picks the effect.
        int index = viewPager.getCurrentItem();
        fragments[index].onSelected();
        WeatherInfo weatherInfo = fragments[index].getWeatherInfo();
        // Without real-time data the previous effect image stays.
        if (weatherInfo == null || weatherInfo.realTime == null)
            return;
        loadBg(weatherInfo.realTime.weather);
    }

    /**
     * 加载城市列表到ViewPager
     */
    public void loadAreaToViewPager() {
        // Only a null list falls back to the default city, which is also persisted; a non-null
        // empty list yields zero pages.
        List<CityInfo> list = WeatherUtils.getCityList();
        if (list == null) {
            CityInfo defCity = WeatherUtils.getDefaultCityInfo();
            WeatherUtils.addCity(defCity);
            list = new ArrayList<>();
            list.add(defCity);
        }

        // Every call builds new fragments; for example, three saved cities give three fragments, a
        // fresh adapter and a pager tag of 3.
        fragments = new BaseFragment[list.size()];
        for (int i = 0; i < list.size(); i++) {
            fragments[i] = WeatherFragment.makeInstance(list.get(i));
        }
        adapter = new WeatherFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, false);
        // The page count is kept as the pager's tag.
        viewPager.setTag(list.size());
    }

    private void initEvent() {
        // The left icon goes back through the activity, and the right icon opens the city manager
        // rather than the share menu.
        iv_back.setOnClickListener(v -> getActivity().onBackPressed());

        iv_share.setOnClickListener(v -> Tools.openActivity(getActivity(), WeatherCityManagerActivity.class));

        // An empty listener still makes the title strip clickable, so taps on it are consumed and
        // do nothing.
        getViewById(R.id.mxxPagerTitleStrip).setOnClickListener(v -> {
        });
        viewPager.setOnPageChangeListener(new MxxViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same refresh as onWeatherChangeEvent, applied to the page just selected.
                fragments[position].onSelected();
                WeatherInfo weatherInfo = fragments[position].getWeatherInfo();
                if (weatherInfo == null || weatherInfo.realTime == null)
                    return;
                loadBg(weatherInfo.realTime.weather);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 动态显示天气效果
     */
    private void loadBg(String weather) {
        if (weather != null) {
            // The weather text maps to an effect code, which EffectUtil turns into a drawable; a
            // null text leaves the image unchanged.
            int code = WeatherUtils.getEffectCode(weather);
            ivEffect.setImageDrawable(EffectUtil.Companion.getEffect(getContext(), code));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and its listener if a fix is still pending.
        stopLbsService();
    }

    private String createImage() {
        FrameLayout rootView = getViewById(R.id.root_view);
        // Needs the root view laid out, since createBitmap rejects a zero width or height; RGB_565
        // drops alpha and uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        rootView.draw(canvas);
        // Returns the path of the cached image that the share menu sends.
        return BitmapUtils.saveAsBitmapToCache(getActivity(), bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(o -> {
            // The screen is captured when the menu item is clicked, not when the menu opens.
            String path = createImage();
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    /**
     * 请求定位权限
     */
    private void requestLbsPermissions() {
        // If the permission is already held, the saved list loads without a location fix.
        // Otherwise, granting starts location and denying loads the saved list.
        if (!XXPermissions.isGranted(getActivity(), LBS_PERMISSIONS)) {
            //权限请求
            XXPermissions.with(this)
                    .permission(LBS_PERMISSIONS)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            startLbsService();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            loadAreaToViewPager();
                        }
                    });
        } else {
            loadAreaToViewPager();
        }
    }

    /**
     * 启动定位
     */
    private void startLbsService() {
        locationService = new LocationService(getActivity());
        //注册监听
        locationService.registerListener(mListener);
        LocationClientOption defOption = locationService.getDefaultLocationClientOption();
        // Battery_Saving mode is set on the default option before the option is applied through
        // the static setter.
        defOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        LocationService.setLocationOption(defOption);
        locationService.start();// 定位SDK
    }

    /**
     * 停止定位
     */
    private void stopLbsService() {
        if (locationService != null) {
            locationService.stop();
            locationService.unregisterListener(mListener); //注销掉监听
        }
    }

    /**
     * 百度lbs定位后回调监听
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The service stops on the first callback, so only one fix is handled.
            stopLbsService();
            // A null location or a server error skips the located city and just loads the saved
            // list.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                loadAreaToViewPager();
                return;
            }
            Address addr = location.getAddress();
            // Only an address with a city is added; a failure while adding is logged and the pager
            // still loads.
            if (addr != null && addr.city != null) {
                CityInfo city = WeatherUtils.getLbsCity(getActivity(), addr);
                try {
                    WeatherUtils.addLbsCity(city);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadAreaToViewPager();

        }

    };
}
