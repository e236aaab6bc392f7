/*
 * Card for the top row: it writes the current temperature, weather, humidity, wind, felt
 * temperature and air quality into text views by id. It also shows the first weather alarm, if
 * any, as a tappable line. Tapping that line opens WeatherAlarmActivity with the whole WeatherInfo
 * in its extras.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.WeatherAlarmActivity;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;

import java.util.List;

//显示第一排信息
public class CardTopView extends LinearLayout
{
	private Context mContext;
	private TextView w_alarm_text;

	public CardTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_top_view, this,true);
		initView();
	}

	private void initView()
	{
		w_alarm_text = findViewById(R.id.w_alarm_text);
	}

	public void setData(WeatherInfo info)
	{
		try {
			//实时天气信息
			if(info.realTime != null){
				WeatherRealTimeInfo realInfo = info.realTime;
				// Without realTime these views keep their previous text.
				setTextViewString(R.id.w_now_tmp, realInfo.tempCurrent +"");
				setTextViewString(R.id.w_now_cond_text,realInfo.weather);
				setTextViewString(R.id.tv_air_humidity, "湿度"+realInfo.humidity);
				// Direction and speed are joined with no separator.
				setTextViewString(R.id.tv_weather_wind, realInfo.windDirc+ realInfo.windSpeed);
				setTextViewString(R.id.tv_feeling_temp, "体感"+realInfo.tempFeel+"°");
				// The air-quality line is only set when realTime.aqi is present.
				if(realInfo.aqi != null){
					setTextViewString(R.id.w_aqi_text,"空气"+realInfo.aqi.aqi+ realInfo.aqi.quality);
				}
			}
			
			List<WeatherAlarmInfo> alarmList = info.alarmList;
			// With no alarms the alarm text is hidden.
			if(alarmList != null && alarmList.size() > 0){
				WeatherAlarmInfo alarmInfo = alarmList.get(0);
				w_alarm_text.setText(alarmInfo.getName());
				w_alarm_text.setVisibility(View.VISIBLE);
				// The click listener is replaced on each call, so it always carries the latest
				// info, which is put in the bundle as a Serializable under the key "weather".
				w_alarm_text.setOnClickListener((v)->{
					Bundle data = new Bundle();
					data.putSerializable("weather", info);
					Tools.openActivity(mContext, WeatherAlarmActivity.class, data);
				});
			} else {
				w_alarm_text.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the text of the view with this id, skipping ids the layout does not contain.
	 */
	private void setTextViewString(int id, String content)
	{
		TextView textView = (TextView) findViewById(id);
		if (textView != null)
		{
			textView.setText(content);
		}
	}
}
