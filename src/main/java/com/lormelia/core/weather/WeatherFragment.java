/*
 * Shows one city's weather as a stack of cards inside a pull-to-refresh scroll view. The city
 * reaches the fragment through makeInstance's arguments and is read lazily by fetchArguments.
 * onActivityCreated first shows the weather already stored on the city and starts a refresh only
 * if there is none. A pull-to-refresh, or becoming visible with stale data, runs getWeatherData,
 * which redraws every card through updateWeatherUI on success. The root view is inflated once and
 * kept in a field, and scroll progress and weather changes are broadcast over EventBus.
 */
package com.lormelia.core.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyScrollView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.card.CardDay15View;
import com.lormelia.core.weather.card.CardHourView;
import com.lormelia.core.weather.card.CardIndexView;
import com.lormelia.core.weather.card.CardPm25View;
import com.lormelia.core.weather.card.CardTopView;
import com.lormelia.core.weather.card.CardWindView;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.PullRefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class WeatherFragment extends BaseFragment {

    /**
     * Argument key under which makeInstance stores the serialized CityInfo and fetchArguments
     * reads it back.
     */
    private final static String BUNDLE_EXTRA_AREA = "BUNDLE_EXTRA_AREA";

    private View mRootView;
    private PullRefreshLayout pullRefreshLayout;

    private CardTopView mCardTopView;
    private CardHourView mCardHourView;
    private CardDay15View mCardDay15View;
    private CardWindView mCardWindView;

    private CityInfo mCityInfo;
    private WeatherInfo mWeatherInfo;
    private MyScrollView mScrollView;
    private CardPm25View mCardPm25View;
    private CardIndexView mCardIndexView;
    private AdNativeImage mAdNativeImage;
    private ShimmerTextView tv_rain;
    private Shimmer shimmer;
    /**
     * Set in onCreateView when the app's package name equals the shift source type. When true, the
     * rain label is hidden, no scroll-blur events are sent, and updateVideo shows no video.
     */
    private boolean srcShift = false;

    /**
     * A null city leaves the bundle empty, so mCityInfo stays null. getWeatherData then only
     * clears the spinner, and getTitle returns "".
     */
    public static WeatherFragment makeInstance(CityInfo cityInfo) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        if (cityInfo != null) {
            bundle.putSerializable(BUNDLE_EXTRA_AREA, cityInfo);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments at most once, because later calls see a non-null mCityInfo. Any failure,
     * such as missing arguments, is printed and leaves mCityInfo null. It is called from onCreate,
     * getCityName and onActivityCreated, so a title can be produced even before onCreate has run.
     */
    private void fetchArguments() {
        if (mCityInfo == null) {
            try {
                mCityInfo = (CityInfo) getArguments().getSerializable(BUNDLE_EXTRA_AREA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //just for override
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so when the fragment's view is created again, the same cards
        // and listeners are returned. The else branch only posts a scroll back to the top, which
        // runs after the reused view is laid out.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.weather_fragment, null);
            pullRefreshLayout = mRootView.findViewById(R.id.w_PullRefreshLayout);
            mCardTopView = mRootView.findViewById(R.id.mCardTopView);
            mCardHourView = mRootView.findViewById(R.id.mCardHourView);
            mCardDay15View = mRootView.findViewById(R.id.mCardDay15View);
            mCardPm25View = mRootView.findViewById(R.id.mCardPm25View);
            mCardWindView = mRootView.findViewById(R.id.mCardWindView);
            mCardIndexView = mRootView.findViewById(R.id.mCardIndexView);
            mScrollView = mRootView.findViewById(R.id.w_WeatherScrollView);
            mAdNativeImage = mRootView.findViewById(R.id.mAdImageView);
            tv_rain = mRootView.findViewById(R.id.tv_rain);
            shimmer = new Shimmer();
            shimmer.start(tv_rain);
            // The ad card starts hidden unless getHuaWeiParams is true. showAdImage later shows it
            // only when an ad loads and the same flag is true.
            if (!MBaseAppData.getHuaWeiParams()) {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.GONE);
            }
            srcShift = AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.shift.getType());
            if (srcShift) {
                tv_rain.setVisibility(View.GONE);
            }
            tv_rain.setOnClickListener(v -> {
                PageUtils.openWebActivity(getActivity(), "https://operatepreciseweather.xqtianqi.com/operate/radar/#/index", "全国降水云图", false, false);
            });

            //shift 来源的应用不发送滚动模糊事件
            if (!srcShift) {
                mScrollView.setOnScrollListener(scrollY -> {
                    try {
                        // Progress is measured against half the screen height. For example, on a
                        // 2000-pixel screen, maxH is 1000, so scrollY 500 gives 0.5 and scrollY
                        // 1500 gives 1.5, since the value is not clamped. Any exception is printed
                        // and that event is skipped.
                        float maxH = ScreenUtils.getScreenHeight(getActivity()) / 2;
                        float scal = scrollY / maxH;
                        EventBus.getDefault().post(new WeatherEvent.WeatherBlurViewEvent(scal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            pullRefreshLayout.setOnRefreshListener(() -> getWeatherData());
            // Draws weather that is already held onto the card views just found, because
            // updateWeatherCards needs these fields to be set.
            if (mWeatherInfo != null) {
                updateWeatherUI();
            }
        } else {
            mScrollView.post(() -> {
                mScrollView.scrollTo(0, 0);
            });
        }
        return mRootView;
    }

    private void showAd() {
        if (WeatherAppData.showAd) {
            if (mAdNativeImage != null) {
                mAdNativeImage.onRefresh(getActivity());
            }
        }
    }

    /**
     * 联网获取天气数据
     */
    protected void getWeatherData() {
        // Without a city only the refresh indicator is cleared. Two independent requests are made, and only the
        // weather request clears the refresh indicator. A successful result is stored in the city
        // and persisted, so onActivityCreated can later show it without the network.
        if (mCityInfo == null) {
            pullRefreshLayout.setRefreshing(false);
            return;
        }
        ApiWeather.getWeatherInfo(getActivity(), mCityInfo.cityCode,
                new ApiDataCallback<WeatherInfo>() {
                    @Override
                    public void onSuccess(WeatherInfo weatherInfo) {
                        pullRefreshLayout.setRefreshing(false);
                        mWeatherInfo = weatherInfo;
                        mCityInfo.setWeatherInfo(mWeatherInfo);
                        WeatherUtils.updateCity(mCityInfo);
                        updateWeatherUI();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        pullRefreshLayout.setRefreshing(false);
                    }
                });

        ApiWeather.getRainInfo(getActivity(), mCityInfo.cityCode,
                new ApiDataCallback<WeatherRainInfo>() {
                    @Override
                    public void onSuccess(WeatherRainInfo weatherRainInfo) {
                        // The label changes only when desc is non-empty, and the text shown is
                        // short_desc followed by ">>>". Otherwise, and on error, the label keeps
                        // its earlier text.
                        if (weatherRainInfo.desc != null && !weatherRainInfo.desc.equals("")) {
                            tv_rain.setText(weatherRainInfo.short_desc + ">>>");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchArguments();
    }

    public String getCityName() {
        fetchArguments();
        if (mCityInfo == null) {
            return "";
        }
        return mCityInfo.getTitle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchArguments();
        if (mCityInfo == null) {
            return;
        }
        // Uses weather cached on the city when nothing has been loaded yet. updateWeatherUI does
        // nothing if the city has no weather either.
        if (mWeatherInfo == null) {
            mWeatherInfo = mCityInfo.getWeatherInfo();
            updateWeatherUI();
        }
        // Still no weather after checking the cache, so a network refresh is requested.
        if (mWeatherInfo == null) {
            postRefresh();
        }
        // Runs after onCreateView in the lifecycle, so mAdNativeImage has already been found.
        showAdImage();
    }

    /**
     * Does nothing before the view exists or when no network is available. Otherwise it calls the
     * layout's two-argument setRefreshing after 100 ms. Exceptions are printed and swallowed.
     */
    private void postRefresh() {
        if (pullRefreshLayout != null) {
            try {
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    pullRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.setRefreshing(true, true);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, its data is checked for staleness.
        if (isVisibleToUser) {
            checkRefresh();
        }
    }

    /**
     * mCityInfo can still be null if visibility changes before onCreate. WeatherUtils.isNeedUpdate
     * decides whether the held weather is old enough to refresh.
     */
    private void checkRefresh() {
        if (mCityInfo == null) {
            return;
        }
        if (getUserVisibleHint() && WeatherUtils.isNeedUpdate(mWeatherInfo)) {
            postRefresh();
        }
    }

    /**
     * Any exception from a card is printed and not thrown. The cards after the failing one keep
     * their old content.
     */
    private void updateWeatherUI() {
        try {
            updateWeatherCards();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新天气信息
     */
    private void updateWeatherCards() {
        // With no weather, no change event is posted and the cards keep their current content.
        if (mWeatherInfo == null) {
            return;
        }

        //发送天气变化事件
        EventBus.getDefault().post(new WeatherEvent.WeatherChangeEvent(0, 0));

        mCardTopView.setData(mWeatherInfo);
        mCardHourView.setData(mWeatherInfo);
        mCardWindView.setData(mWeatherInfo);
        mCardDay15View.setData(mWeatherInfo);
        mCardPm25View.setData(mWeatherInfo);
        mCardIndexView.setData(mWeatherInfo);
    }

    /**
     * 更新天气视频信息
     * srcShift 时不显示视频
     */
    private void updateVideo() {
        // The card is looked up before the srcShift check, so under srcShift its visibility is
        // left as the layout sets it. mWeatherInfo must be non-null here.
        CardView cardVideo = mRootView.findViewById(R.id.card_video);
        if (srcShift) {
            return;
        }
        if (mWeatherInfo.video != null) {
            cardVideo.setVisibility(View.VISIBLE);
            ImageView coverView = mRootView.findViewById(R.id.iv_cover);
            Glide.with(getActivity())
                    .load(mWeatherInfo.video.coverImage)
                    .into(coverView);
            // Passes the video object to WeatherVideoActivity under the "info" key.
            coverView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", mWeatherInfo.video);
                Tools.openActivity(getActivity(), WeatherVideoActivity.class, bundle);
            });
        } else {
            cardVideo.setVisibility(View.GONE);
        }
    }


    @Override
    public String getTitle() {
        return getCityName();
    }

    /**
     * May be null until the city cache or a network response provides data.
     */
    @Override
    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the native ad each time the fragment resumes, but only when
        // WeatherAppData.showAd is set.
        showAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shimmer animation started in onCreateView. The field is null if the view was
        // never created.
        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    /**
     * Only registers the load listener. The ad load itself is started by showAd in onResume.
     */
    private void showAdImage() {
        mAdNativeImage.setOnLoadCompleteListener(isSucces -> {
            if (isSucces && MBaseAppData.getHuaWeiParams()) {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.GONE);
            }
        });
    }

    private void showAdVideo() {
    }
}
