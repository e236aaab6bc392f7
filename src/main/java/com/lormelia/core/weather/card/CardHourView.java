/*
 * Card that fills its HourView with the hourly list and shows when the forecast was published.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.HourView;

public class CardHourView extends LinearLayout
{
	private Context mContext;
	private HourView mHourView;
	private TextView w_publish_time;

	public CardHourView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_hour_view, this,true);
		initView();
	}

	private void initView()
	{
		w_publish_time = findViewById(R.id.w_publish_time);
		mHourView = findViewById(R.id.mHourView);
	}

	public void setData(WeatherInfo info)
	{
		try {
			// The hour list is set first, so it stays shown even if the publish time below fails
			// to format; that failure is only printed.
			mHourView.setList(info.hourList);
			String publishTime = info.publishTime;
			String dateFormat = "MM-dd HH:mm";
			// A publish time from today drops the date and reads as HH:mm, while any other day
			// reads as MM-dd HH:mm, each followed by the publish suffix.
			if(WeatherUtils.isToday(publishTime)){
				dateFormat = "HH:mm";
			}
			publishTime = TimeUtils.formatDateTime(publishTime,dateFormat)+ " 发布";
			w_publish_time.setText(publishTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
