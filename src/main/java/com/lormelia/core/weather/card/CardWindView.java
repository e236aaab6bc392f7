/*
 * Card that feeds the AstroView with sunrise, sunset, starting wind direction and wind force, all
 * taken from entry 1 of the day list.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.AstroView;

public class CardWindView extends LinearLayout
{
	private Context mContext;
	private AstroView mAstroView;

	public CardWindView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_wind, this,true);
		initView();
	}

	private void initView()
	{
		mAstroView = findViewById(R.id.mAstroView);
	}

	public void setData(WeatherInfo info)
	{
		try {
			// At least two entries are needed; with fewer the view is left as it was.
			if(info.dayList != null && info.dayList.size() > 1){
				WeatherDayInfo dayInfo = info.dayList.get(1);
				String direction = dayInfo.windDircStart;
				// The force is the text before "级", so "3级" gives 3. A range such as "3-4级" gives
				// its first value, 3.
				int windPower = Integer.parseInt(dayInfo.windSpeedStart.split("级")[0].split("[-~～]")[0].trim());
				// Sunrise and sunset strings are passed on as they are, with no parsing here.
				String sunUp = dayInfo.sunRise;
				String sunDown = dayInfo.sunDown;
				
				mAstroView.setData(sunUp, sunDown, direction, windPower);
			}
		} catch (Exception e) {
			// A windSpeedStart with no leading number makes parseInt throw; the exception is
			// printed and the AstroView is not updated.
			e.printStackTrace();
		}
	}

	private void setTextViewString(int id, String content)
	{
		TextView textView = (TextView) findViewById(id);
		if (textView != null)
		{
			textView.setText(content);
		}
	}
}
