/*
 * Shows one weather page per stored city in a pager, layered over a background image, a weather
 * effect overlay and a blur view, each updated by event-bus messages. initView starts the
 * location-permission check. If permission is already held, or the request is denied, the pager is
 * built straight from the stored city list. Only a freshly granted request starts the location
 * service, whose listener stops it, stores the located city and then builds the pager.
 * loadAreaToViewPager may run many times, from location results and city events, and each run
 * builds a new adapter and returns to the first page.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.lormelia.core.weather.WeatherCityManagerActivity;
import com.lormelia.core.weather.adapter.WeatherFragmentAdapter;
import com.lormelia.core.weather.effect.EffectUtil;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.widget.MxxViewPager;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabWeatherFragment extends MBaseFragment {
    /**
     * Both fine and coarse location are checked and requested together as one group.
     */
    private final String[] LBS_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * This flag is only read in initData, so it must be set before initData runs to show the left
     * icon.
     */
    public boolean hasAty = false;

    private MxxViewPager viewPager;
    private WeatherFragmentAdapter adapter;

    private ImageView ivEffect;
    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_bg;
    private BlurView mBlurView;

    /*--- LBS ---*/
    private LocationService locationService;
    private PopupMenuShare mShareDialog;

    @Override
    public void initView() {
        this.iv_back = getViewById(R.id.title_imgv_left_icon);
        this.iv_share = getViewById(R.id.title_imgv_right_icon);
        this.viewPager = getViewById(R.id.main_viewpager);
        iv_bg = getViewById(R.id.iv_bg);
        ivEffect = getViewById(R.id.ivEffect);
        mBlurView = getViewById(R.id.mBlurView);
        mBlurView.setBlurredView(iv_bg);
        // The blur layer starts fully transparent, and onBlurViewAlphaEvent later raises its
        // alpha.
        mBlurView.setAlpha(0);

        // When permission is already held, this call builds the pager at once, before initEvent
        // has attached the click handlers.
        requestLbsPermissions();

        initEvent();
    }

    @Override
    protected void initData() {
        if (hasAty) {
            showLeftIcon();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar is made transparent once the hosting activity exists, so the background
        // image shows behind it.
        setStatusBar(getResources().getColor(android.R.color.transparent));
    }

    public void setBlurViewAlpha(float mAlpha) {
        mBlurView.setAlpha(mAlpha);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCityEvent(WeatherEvent.WeatherCityEvent event) {
        loadAreaToViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlurViewAlphaEvent(WeatherEvent.WeatherBlurViewEvent event) {
        setBlurViewAlpha(event.getAlpha());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherChangeEvent(WeatherEvent.WeatherChangeEvent event) {
        int bgResId = event.getBgResId();
        int effectResId = event.getEffectId();
        iv_bg.setImageResource(bgResId);
        // The effect drawable comes from the Kotlin companion object of EffectUtil and is chosen
        // by the event's effect id.
        ivEffect.setImageDrawable(EffectUtil.Companion.getEffect(getContext(), effectResId));
    }


    /**
     * A null stored list is treated as a first run: the default city is saved and used as the only
     * page. A non-null empty list produces a pager with no pages.
     */
    public void loadAreaToViewPager() {
        List<CityInfo> cityInfoList = WeatherUtils.getCityList();
        if (cityInfoList == null) {
            CityInfo defaultCityInfo = WeatherUtils.getDefaultCityInfo();
            WeatherUtils.addCity(defaultCityInfo);
            cityInfoList = new ArrayList<>();
            cityInfoList.add(defaultCityInfo);
        }


        // The array holds one page per city, in stored order; for example three saved cities give
        // three WeatherItemFragment pages.
        com.lormelia.core.weather.BaseFragment[] fragments = new com.lormelia.core.weather.BaseFragment[cityInfoList.size()];
        for (int i = 0; i < cityInfoList.size(); i++) {
            CityInfo diyCity = cityInfoList.get(i);
            fragments[i] = WeatherItemFragment.makeInstance(diyCity);
        }

        adapter = new WeatherFragmentAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // Every rebuild jumps back to the first city, even if the user was looking at another
        // page.
        viewPager.setCurrentItem(0, false);
        // The tag stores the city count as an Integer for code that reads it from the pager.
        viewPager.setTag(cityInfoList.size());
    }


    private void initEvent() {

        iv_back.setOnClickListener((view) -> {
            getActivity().onBackPressed();
        });

        // The right-hand icon opens the city manager.
        iv_share.setOnClickListener(view -> {
            Tools.openActivity(getActivity(), WeatherCityManagerActivity.class);
        });
        getViewById(R.id.mxxPagerTitleStrip).setOnClickListener(view -> {

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check in stopLbsService covers the case where location was never started.
        stopLbsService();
    }

    public void updateCurDrawerType() {

    }

    private String createImage() {
        FrameLayout view = getViewById(R.id.root_view);
        // The bitmap matches the root view's size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw. RGB_565 drops the alpha channel and uses two
        // bytes per pixel.
        Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas();
        cv.setBitmap(mBitmap);
        view.draw(cv);

        return BitmapUtils.saveAsBitmapToCache(getActivity(), mBitmap);
    }

    private void showShareMenu(View view) {
        mShareDialog = new PopupMenuShare(view);
        mShareDialog.setOnPopupWindowClickListener(item -> {
            // Any item chosen in the share menu renders the current screen to a cached image and
            // shares that file's path.
            String imgPath = createImage();
            mShareDialog.shareImagePath(imgPath);
        });
        mShareDialog.show();
    }


    /*--LBS--*/

    /**
     * 1.请求权限，判断是否具有位置权限，没有则申请权限
     */
    private void requestLbsPermissions() {
        // When permission is already held, the stored cities are shown without starting the
        // location service.
        if (!XXPermissions.isGranted(getActivity(), LBS_PERMISSIONS)) {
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
                            // A denial still builds the pager from the stored cities, so the
                            // screen is never left empty because of the permission.
                            loadAreaToViewPager();
                        }
                    });
        } else {
            loadAreaToViewPager();
        }
    }

    /**
     * 2. 定位服务启动起来
     * 3. 注册定位结果的监听器
     */
    private void startLbsService() {
        locationService = new LocationService(getActivity());
        //注册监听函数
        locationService.registerListener(mListener);
        LocationClientOption option = locationService.getDefaultLocationClientOption();
        // The default options are kept except for the mode, which is switched to battery saving.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationService.setLocationOption(option);
        //启动百度定位ing...
        locationService.start();
    }

    /*---LBS---*/

    private void stopLbsService() {
        // locationService stays null unless startLbsService ran.
        if (locationService != null) {
            locationService.stop();
            locationService.unregisterListener(mListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_main;
    }

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Stopping first means only the first location result is handled.
            stopLbsService();

            // A server error, a missing address or a missing city skips saving the location, but
            // the pager is still built below.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                Address address = location.getAddress();
                if (address != null && address.city != null) {
                    CityInfo cityInfo = WeatherUtils.getLbsCity(getActivity(), address);
                    // A failure while storing the located city is printed and ignored, so the
                    // pager still loads from whatever list is stored.
                    try {
                        WeatherUtils.addLbsCity(cityInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            loadAreaToViewPager();
        }

    };
}
