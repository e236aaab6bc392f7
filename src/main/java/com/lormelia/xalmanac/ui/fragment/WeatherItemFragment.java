/*
 * Shows one city's weather page, whose visibility is reported through setUserVisibleHint. The city
 * arrives serialized in the arguments and is read lazily by fetchArguments. Forecast data then
 * flows into mWeatherInfo and from there into seven card views and a video card. In
 * onActivityCreated, the forecast cached on the city is shown first. A refresh starts when nothing
 * is cached, or when the page becomes visible and WeatherUtils judges the data stale.
 * Pull-to-refresh calls getWeatherData, whose success path stores the forecast back on the city
 * and redraws. Scroll blur, weather effects and located-city updates are announced through the
 * default EventBus.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyScrollView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.lormelia.core.weather.WeatherRainMapActivity;
import com.lormelia.core.weather.WeatherVideoActivity;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.card.CardDay15View;
import com.lormelia.core.weather.card.CardHourView;
import com.lormelia.core.weather.card.CardIndexView;
import com.lormelia.core.weather.card.CardPm25View;
import com.lormelia.core.weather.card.CardTodayTomorrow;
import com.lormelia.core.weather.card.CardWindView;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.PullRefreshLayout;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.widget.WeatherCardTopView;

import org.greenrobot.eventbus.EventBus;

public class WeatherItemFragment extends com.lormelia.core.weather.BaseFragment {

    /**
     * Key under which makeInstance stores the serialized CityInfo in the arguments bundle.
     */
    private static final String BUNDLE_EXTRA_AREA = "BUNDLE_EXTRA_AREA";

    /**
     * Inflated once and then reused on later onCreateView calls, so the card fields below keep
     * pointing at the same views.
     */
    private View mRootView;

    private CityInfo mCityInfo;
    private WeatherCardTopView mCardTopView;
    private CardTodayTomorrow mCardTodayTomorrow;
    private CardHourView mCardHourView;
    private CardDay15View mCardDay15View;
    private CardPm25View mCardPm25View;
    private CardWindView mCardWindView;
    private CardIndexView mCardIndexView;

    private PullRefreshLayout pullRefreshLayout;
    /**
     * Forecast currently shown. It stays null until cached data from the city or a successful
     * request arrives, and it lives on the fragment, so it outlives view recreation.
     */
    private WeatherInfo mWeatherInfo;
    private MyScrollView mScrollView;
    private ShimmerTextView tv_rain;
    private Shimmer shimmer;

    /**
     * A null city puts nothing in the bundle, so mCityInfo stays null. onActivityCreated and
     * checkRefresh then return early, getCityName gives "" and getWeatherData only stops the spinner.
     */
    public static WeatherItemFragment makeInstance(CityInfo mCityInfo) {
        WeatherItemFragment mFragment = new WeatherItemFragment();
        Bundle bundle = new Bundle();
        if (mCityInfo != null) {
            bundle.putSerializable(BUNDLE_EXTRA_AREA, mCityInfo);
        }
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Reads the city only while mCityInfo is still null, so onCreate, getCityName and
     * onActivityCreated can all call it in any order. Any exception while reading or casting, for
     * example from missing arguments, is printed and leaves the city null.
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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls return the same view, just
        // scrolled back to the top.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.weather_child_fragment, null);
            pullRefreshLayout = mRootView.findViewById(R.id.w_PullRefreshLayout);
            mCardTodayTomorrow = mRootView.findViewById(R.id.mCardTodayTomorrow);
            mCardTopView = mRootView.findViewById(R.id.mCardTopView);
            mCardHourView = mRootView.findViewById(R.id.mCardHourView);
            mCardDay15View = mRootView.findViewById(R.id.mCardDay15View);
            mCardPm25View = mRootView.findViewById(R.id.mCardPm25View);
            mCardWindView = mRootView.findViewById(R.id.mCardWindView);
            mCardIndexView = mRootView.findViewById(R.id.mCardIndexView);
            mScrollView = mRootView.findViewById(R.id.w_WeatherScrollView);
            tv_rain = mRootView.findViewById(R.id.tv_rain);
            shimmer = new Shimmer();
            //开始动画
            shimmer.start(tv_rain);

            // Tapping the rain label opens the rain map screen with a fixed title, the radar page
            // address and sharing turned off.
            tv_rain.setOnClickListener(v -> {
                String url = "https://operatepreciseweather.xqtianqi.com/operate/radar/#/index";
                Bundle bundle = new Bundle();
                bundle.putString("title", "全国降水云图");
                bundle.putString("url", url);
                bundle.putBoolean("share", false);
                Tools.openActivity(getActivity(), WeatherRainMapActivity.class, bundle);
            });

            mScrollView.setOnScrollListener(scrollY -> {
                try {
                    //背景模糊处理。
                    float alpha = (float) scrollY / (ScreenUtils.getScreenHeight(getActivity()) / 2);
                    EventBus.getDefault().post(new WeatherEvent.WeatherBlurViewEvent(alpha));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Each pull-to-refresh gesture reloads both the forecast and the rain summary.
            pullRefreshLayout.setOnRefreshListener(this::getWeatherData);

            // If a forecast is already held when the view is first built, the cards are filled at
            // once rather than waiting for a request.
            if (mWeatherInfo != null) {
                updateWeatherUI();
            }
        } else {
            // For a reused view, the scroll reset is posted so it runs on the view's message queue
            // rather than immediately.
            mScrollView.post(() -> mScrollView.scrollTo(0, 0));
        }
        return mRootView;
    }

    /**
     * 父类调用
     */
    @Override
    public String getTitle() {
        return getCityName();
    }

    /**
     * 父类调用
     */
    @Override
    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }

    /**
     * Starts two independent requests: the forecast and the short rain summary. Without a city only
     * the spinner is stopped. Only the forecast callbacks stop the refresh spinner, on both success
     * and error.
     */
    protected void getWeatherData() {
        if (mCityInfo == null) {
            pullRefreshLayout.setRefreshing(false);
            return;
        }
        ApiWeather.getWeatherInfo(getActivity(), mCityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo mWeatherInfo) {
                pullRefreshLayout.setRefreshing(false);
                // The callback parameter shadows the field, so the field is assigned through
                // WeatherItemFragment.this. The forecast is then written onto the city and saved
                // through WeatherUtils.updateCity before the redraw.
                WeatherItemFragment.this.mWeatherInfo = mWeatherInfo;
                mCityInfo.setWeatherInfo(WeatherItemFragment.this.mWeatherInfo);
                WeatherUtils.updateCity(mCityInfo);
                // The calendar's weather card shows the located city.
                if (mCityInfo.isLbs) {
                    EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(mCityInfo));
                }
                //更新天气界面。
                updateWeatherUI();
            }

            @Override
            public void onError(int status, String error) {
                pullRefreshLayout.setRefreshing(false);
            }
        });

        // Rain summary errors are ignored, and the label keeps its current text.
        ApiWeather.getRainInfo(getActivity(), mCityInfo.cityCode, new ApiDataCallback<WeatherRainInfo>() {
            @Override
            public void onSuccess(WeatherRainInfo weatherRainInfo) {
                // The label changes only when desc is non-empty, and it then shows short_desc
                // followed by ">>>"; a short_desc of "X" becomes "X>>>".
                if (weatherRainInfo.desc != null && !weatherRainInfo.desc.equals("")) {
                    tv_rain.setText(weatherRainInfo.short_desc + ">>>");
                }
            }

            @Override
            public void onError(int status, String error) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the city early, so getTitle and later lifecycle calls see it.
        fetchArguments();
    }

    /**
     * Used as the page title. It is an empty string when the fragment was made without a city.
     */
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
        if (this.mCityInfo == null) {
            return;
        }
        // Runs only while no forecast is held: it takes the one cached on the city and shows it.
        // If the city has none, mWeatherInfo stays null and the refresh below starts.
        if (mWeatherInfo == null) {
            mWeatherInfo = this.mCityInfo.getWeatherInfo();
            //更新天气界面。
            updateWeatherUI();
        }
        if (mWeatherInfo == null) {
            postRefresh();
        }
    }

    /**
     * Shows the refresh spinner after 100 ms, but only when the view exists and the network is
     * available. Without a network nothing happens, and the page keeps whatever it shows.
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

    /**
     * Only becoming visible matters here: it checks staleness and reposts this page's weather
     * effect.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当前是否可见。
        if (isVisibleToUser) {
            checkRefresh();
            postWeatherChange();
        }
    }

    /**
     * The tab's background effect follows the shown page's weather now.
     */
    private void postWeatherChange() {
        // Posts only for the page the user sees, and only once real-time data exists. The effect
        // code comes from the current weather via WeatherUtils.getEffectCode, and the first event
        // argument is always 0.
        if (getUserVisibleHint() && mWeatherInfo != null && mWeatherInfo.realTime != null) {
            int effect = WeatherUtils.getEffectCode(mWeatherInfo.realTime.weather);
            EventBus.getDefault().post(new WeatherEvent.WeatherChangeEvent(0, effect));
        }
    }

    /**
     * Refreshes only when the page is visible and WeatherUtils.isNeedUpdate says the held
     * forecast, which may be null, needs it.
     */
    private void checkRefresh() {
        if (this.mCityInfo == null) {
            return;
        }
        if (getUserVisibleHint() && WeatherUtils.isNeedUpdate(mWeatherInfo)) {
            postRefresh();
        }
    }

    /**
     * Card errors are printed instead of thrown, so a bad field in a response cannot escape into
     * the lifecycle or network callback that called this.
     */
    private void updateWeatherUI() {
        try {
            updateWeatherCards();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked by updateVideo; while it is true, the video card is left exactly as it is.
     */
    private boolean srcShift = false;

    /**
     * Every card receives the same forecast object; after them, the background effect and the
     * video card are refreshed.
     */
    private void updateWeatherCards() {
        if (mWeatherInfo == null) return;

        mCardTopView.setData(this.mWeatherInfo);
        mCardTodayTomorrow.setData(this.mWeatherInfo);
        mCardHourView.setData(this.mWeatherInfo);
        mCardWindView.setData(this.mWeatherInfo);
        mCardDay15View.setData(this.mWeatherInfo);
        mCardPm25View.setData(this.mWeatherInfo);
        mCardIndexView.setData(this.mWeatherInfo);
        postWeatherChange();
        updateVideo();
    }

    /**
     * When the forecast has a video, the card shows its cover image, and tapping the cover opens
     * the video screen. Otherwise the card is hidden. The listener reads mWeatherInfo at tap time,
     * so it opens whichever video is held then.
     */
    private void updateVideo() {
        CardView card_video = mRootView.findViewById(R.id.card_video);
        if (srcShift) {
            return;
        }
        if (mWeatherInfo.video != null) {
            card_video.setVisibility(View.VISIBLE);
            ImageView iv_cover = mRootView.findViewById(R.id.iv_cover);
            Glide.with(getActivity()).load(mWeatherInfo.video.coverImage).into(iv_cover);
            iv_cover.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", mWeatherInfo.video);
                Tools.openActivity(getActivity(), WeatherVideoActivity.class, bundle);
            });
        } else {
            card_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rain label animation started in onCreateView. shimmer stays null if no view
        // was ever built.
        if (shimmer != null) {
            shimmer.cancel();
        }
    }
}
