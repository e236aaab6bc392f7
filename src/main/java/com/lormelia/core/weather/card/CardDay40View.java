/*
 * Card that turns a ForecastTrendInfo into two short texts: a temperature trend and a count of
 * rain days.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.ForecastTrendInfo;

public class CardDay40View extends LinearLayout
{
	private Context mContext;
	private TextView tv_trend_temp;
	private TextView tv_trend_rain;

	public CardDay40View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_day40_view, this,true);
		initView();
	}

	private void initView() {
		tv_trend_temp = findViewById(R.id.tv_trend_temp);
		tv_trend_rain = findViewById(R.id.tv_trend_rain);
	}

	public void setData(ForecastTrendInfo info)
	{
		try {
			// Checks run in order and each later match overwrites the text: low or high first,
			// then falling, then rising, so low_days 2 with up_days 3 shows the rising text for 3
			// days.
			if(info.low_days > 0){
				tv_trend_temp.setText(info.low_days + "天持续低温");
			} else if(info.high_days > 0){
				tv_trend_temp.setText(info.high_days + "天持续高温");
			}
			
			if(info.down_days > 0){
				tv_trend_temp.setText(info.down_days + "天连续降温");
			}
			if(info.up_days > 0){
				tv_trend_temp.setText(info.up_days + "天连续升温");
			} else if (info.low_days == 0 && info.high_days == 0 && info.down_days == 0) {
				// The steady text is used only when every counter is zero; a positive low or high
				// count with no rise or fall keeps its earlier text.
				tv_trend_temp.setText("温度较平稳");
			}
			
			tv_trend_rain.setText(info.rain_days+"天降水");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
