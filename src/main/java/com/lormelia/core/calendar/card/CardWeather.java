/*
 * A card that shows a city's current weather and a short forecast. It is fed by
 * WeatherEvent.WeatherDataEvent over EventBus or by a direct call to getDate. getDate stores the
 * city in mCityInfo, shows its name, and either draws the weather already held by the CityInfo or
 * fetches it through ApiWeather and then draws it. mCityInfo and mWeatherInfo are the state that
 * getWeather and updateWeatherUI share. The card registers with EventBus when attached and
 * unregisters when detached, and taps post a CommonEvent.CardClickEvent instead of opening a
 * screen.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWeather extends FrameLayout {
    private View mRootView;
    private CityInfo mCityInfo;
    private WeatherInfo mWeatherInfo;
    /**
     * Holds the name last chosen for display and starts at a fixed default until getDate runs.
     */
    private String CityName = "北京";
    private TextView tv_city;
    private Context mContext;

    public CardWeather(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // This check and the one in onAttachedToWindow both test isRegistered first, so the card
        // is never registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        // The feed makes the card with the 1-arg constructor, which does not register; and a
        // card detached and attached again must register again.
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a card that is off screen, and
        // onAttachedToWindow registers it again.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_weather, null);
        addView(mRootView);
        tv_city = Tools.getViewById(mRootView, R.id.tv_city);
        initEvent();
    }

    private void initEvent() {
        // Clicks go to whatever subscribes to CardClickEvent; the card itself opens nothing.
        mRootView.setOnClickListener(v -> EventBus.getDefault().post(new CommonEvent.CardClickEvent(3, null)));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so getDate can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWeatherEvent(WeatherEvent.WeatherDataEvent event) {
        getDate(event.mCityInfo);
    }

    public void getDate(CityInfo cityInfo) {
        // A null city is ignored, so the last city and weather shown stay in place.
        if (cityInfo == null) {
            return;
        }
        mCityInfo = cityInfo;
        CityName = cityInfo.city;
        // A non-empty district takes precedence over the city; a null or empty district falls back
        // to the city name.
        if (cityInfo.district != null && !cityInfo.district.equals("")) {
            CityName = cityInfo.district;
        }
        tv_city.setText(CityName);
        // Weather already held by the CityInfo avoids a network call. getWeather runs only when it
        // is null and reads mCityInfo, so mCityInfo must be assigned first.
        mWeatherInfo = cityInfo.getWeatherInfo();
        if (mWeatherInfo != null) {
            updateWeatherUI();
        } else {
            getWeather();
        }
    }

    private void updateWeatherUI() {
        try {
            // The whole body sits in a try, so an exception such as a short or missing dayList
            // stops drawing without crashing. Views filled before the exception keep their new
            // values.
            WeatherRealTimeInfo realTime = mWeatherInfo.realTime;
            if (realTime != null) {
                setTextViewString(R.id.weather_condition, realTime.weather);
                setTextViewString(R.id.weather_temprature, realTime.tempCurrent + "°");
                setTextViewString(R.id.weather_wind, realTime.windDirc + realTime.windSpeed);
                setTextViewString(R.id.weather_aqi, "空气湿度 " + realTime.humidity);
            }
            List<WeatherDayInfo> list = mWeatherInfo.dayList;
            // dayList entries 2, 3 and 4 fill forecast slots 1, 2 and 3; for example, entry 3
            // fills the second slot's date, text and icon.
            for (int i = 2; i <= 5; i++) {
                WeatherDayInfo weatherDayInfo = list.get(i);
                String cond = weatherDayInfo.weatherStart + "." + weatherDayInfo.tempMin + "°/" + weatherDayInfo.tempMax + "° ";
                int iconId = WeatherUtils.getColorCondIconDrawableId(weatherDayInfo.weatherStart);
                if (i == 2) {
                    setTextViewString(R.id.weather_forecast_date_1, WeatherUtils.prettyDate(weatherDayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_1, cond);
                    setImageViewId(R.id.weather_forecast_img_1, iconId);
                } else if (i == 3) {
                    setTextViewString(R.id.weather_forecast_date_2, WeatherUtils.prettyDate(weatherDayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_2, cond);
                    setImageViewId(R.id.weather_forecast_img_2, iconId);
                } else if (i == 4) {
                    setTextViewString(R.id.weather_forecast_date_3, WeatherUtils.prettyDate(weatherDayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_3, cond);
                    setImageViewId(R.id.weather_forecast_img_3, iconId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getWeather() {
        // The network result replaces mWeatherInfo and redraws the card, while onError leaves the
        // card unchanged.
        ApiWeather.getWeatherInfo(mContext, mCityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo data) {
                mWeatherInfo = data;
                updateWeatherUI();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * An id that is missing from the layout is skipped, so the remaining views are still drawn.
     */
    private void setTextViewString(int id, String str) {
        TextView tv = mRootView.findViewById(id);
        if (null != tv) {
            tv.setText(str);
        }
    }

    private void setImageViewId(int id, int iconid) {
        ImageView iv = mRootView.findViewById(id);
        if (null != iv) {
            iv.setImageResource(iconid);
        }
    }
}
