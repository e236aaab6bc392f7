/*
 * Fills the top weather strip from a WeatherInfo, plus one clickable notice line. The strip shows
 * current temperature, condition, humidity, wind, feels-like temperature and air quality. The
 * layout is inflated with this view as its attached root, so findViewById on this view reaches its
 * children. The notice line shows the first alarm or, failing that, the anomaly title. A tap
 * passes the whole WeatherInfo under "weather" to the matching activity.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.weather.WeatherAlarmActivity;
import com.lormelia.core.weather.WeatherTipsActivity;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.xalmanac.R;

/**
 * 顶部天气信息布局
 */
public class WeatherCardTopView extends LinearLayout {
    /**
     * The notice line is reused across setData calls. Each call that reaches the alarm section
     * replaces its text, visibility and listener.
     */
    private TextView w_alarm_text;
    private Context mContext;

    public WeatherCardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.weather_card_top_view,
                this, true);

        initView();
    }

    private void initView() {
        w_alarm_text = findViewById(R.id.w_alarm_text);
    }

    public void setData(WeatherInfo weatherInfo) {
        // The first exception stops the remaining updates. That can be a null weatherInfo.
        // Fields already set stay, and the alarm section is skipped.
        try {
            if (weatherInfo.realTime != null) {
                WeatherRealTimeInfo realTimeInfo = weatherInfo.realTime;
                // Values are concatenated as given. Wind direction and speed have no separator
                // between them, and humidity gets only the "湿度" prefix.
                setTextViewString(R.id.w_now_tmp, realTimeInfo.tempCurrent + "");
                setTextViewString(R.id.w_now_cond_text, realTimeInfo.weather);
                setTextViewString(R.id.tv_air_humidity, "湿度" + realTimeInfo.humidity);
                setTextViewString(R.id.tv_weather_wind, realTimeInfo.windDirc + realTimeInfo.windSpeed);
                setTextViewString(R.id.tv_feeling_temp, "体感" + realTimeInfo.tempFeel + "°");
                // Without an aqi block, the air text keeps its previous value.
                if (realTimeInfo.aqi != null) {
                    setTextViewString(R.id.w_aqi_text, "空气" + realTimeInfo.aqi.aqi + realTimeInfo.aqi.quality);
                }
            }

            // Only the first alarm is shown. With neither alarms nor an anomaly, the alarm text is
            // hidden.
            if (weatherInfo.alarmList != null && weatherInfo.alarmList.size() > 0) {
                WeatherAlarmInfo alarm = weatherInfo.alarmList.get(0);
                w_alarm_text.setText(alarm.getName());
                w_alarm_text.setVisibility(VISIBLE);
                w_alarm_text.setOnClickListener(v -> {
                    //携带天气数据
                    Bundle bd = new Bundle();
                    bd.putSerializable("weather", weatherInfo);
                    Tools.openActivity(mContext, WeatherAlarmActivity.class, bd);
                });
            } else if (weatherInfo.anomaly != null) {
                // Without an alarm, a coming change of temperature takes its place and opens the tips.
                w_alarm_text.setText(weatherInfo.anomaly.title);
                w_alarm_text.setVisibility(VISIBLE);
                w_alarm_text.setOnClickListener(v -> {
                    Bundle bd = new Bundle();
                    bd.putSerializable("weather", weatherInfo);
                    Tools.openActivity(mContext, WeatherTipsActivity.class, bd);
                });
            } else {
                w_alarm_text.setVisibility(GONE);
                // Clearing the listener stops a tap from opening a page for a notice left over
                // from an earlier call.
                w_alarm_text.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextViewString(int resId, String value) {
        // Missing views are skipped, so a layout without one of these ids does not throw here.
        TextView textView = findViewById(resId);
        if (textView != null) {
            textView.setText(value);
        }
    }
}
