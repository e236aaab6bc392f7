/*
 * Card that shows the air quality of the current conditions: an AqiView driven by the index and
 * the quality text, plus four pollutant readings.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.AqiView;

public class CardPm25View extends LinearLayout
{
	private Context mContext;
	private AqiView mAqiView;

	public CardPm25View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_pm25, this,true);
		initView();
	}

	private void initView()
	{
		mAqiView = findViewById(R.id.mAqiView);
	}

	public void setData(WeatherInfo info)
	{
		try {
			// A null info, realTime or aqi throws here; the exception is printed and the card
			// keeps its previous values.
			WeatherAqiInfo airInfo = info.realTime.aqi;
			mAqiView.setData(airInfo.aqi,airInfo.quality);
			setTextViewString(R.id.w_aqi_detail_text,airInfo.quality);
			// Each reading is the raw value followed by the unit, so a pm25 of 35 reads as
			// 35μg/m³.
			setTextViewString(R.id.w_aqi_pm25,airInfo.pm25+"μg/m³");
			setTextViewString(R.id.w_aqi_pm10,airInfo.pm10+"μg/m³");
			setTextViewString(R.id.w_aqi_so2,airInfo.so2+"μg/m³");
			setTextViewString(R.id.w_aqi_no2,airInfo.no2+"μg/m³");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the text of the view with this id, and does nothing when the layout has no such view.
	 */
	private void setTextViewString(int id, String content)
	{
		TextView textView = findViewById(id);
		if (textView != null)
		{
			textView.setText(content);
		}
	}
}
