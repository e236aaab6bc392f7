/*
 * Card that shows two day summaries side by side, using entries 1 and 2 of the WeatherInfo day
 * list as today and tomorrow. Each half shows a temperature range, an icon for the starting
 * weather, the weather text and an air quality label. A tap on either half reports 1 or 2 to an
 * optional listener.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.AqiTextView;

import java.util.List;

public class CardTodayTomorrow extends LinearLayout
{
	private Context mContext;
	
	//今日
    private RelativeLayout layout_today;
    private ImageView iv_wea_today;
    private AqiTextView tv_wea_today_air;
    private TextView tv_wea_today_temp;
    private TextView tv_today_weather;
	//明日
    private RelativeLayout layout_tomorrow;
    private ImageView iv_wea_tomorrow;
    private AqiTextView tv_wea_tomorrow_air;
    private TextView tv_wea_tomorrow_temp;
    private TextView tv_tomorrow_weather;
    
    private OnWeatherItemClickListener weatherItemClickListener;
	
	public CardTodayTomorrow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_today_tomorrow, this,true);
		initView();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	private void initView()
	{
		tv_wea_today_air = findViewById(R.id.tv_wea_today_air);
		tv_wea_tomorrow_air = findViewById(R.id.tv_wea_tomorrow_air);
		
		iv_wea_today = findViewById(R.id.iv_wea_today);
		iv_wea_tomorrow = findViewById(R.id.iv_wea_tomorrow);
		tv_wea_today_temp = findViewById(R.id.tv_wea_today_temp);
		
		tv_wea_tomorrow_temp = findViewById(R.id.tv_wea_tomorrow_temp);
		tv_today_weather = findViewById(R.id.tv_today_weather);
		tv_tomorrow_weather = findViewById(R.id.tv_tomorrow_weather);

		layout_today = findViewById(R.id.layout_today);
		layout_tomorrow = findViewById(R.id.layout_tomorrow);

		// The numbers passed to click match the dayList index each half shows.
		layout_today.setOnClickListener((view)->{
			click(1);
		});
		layout_tomorrow.setOnClickListener((view)->{
			click(2);
		});
		
	}
	
	/**
	 * Does nothing when no listener is set; the field is read at tap time, so a listener set after
	 * construction still works.
	 */
	private void click(int index){
		if (weatherItemClickListener != null) {
			weatherItemClickListener.onItemClick(index);
		}
	}
	
	public void setData(WeatherInfo info)
	{
		List<WeatherDayInfo> dayList = info.dayList;
		// At least three entries are needed; with fewer the card is left unchanged.
		if (dayList != null && dayList.size() > 2)
		{
			WeatherDayInfo todayInfo = dayList.get(1);
			WeatherDayInfo tomorrowInfo = dayList.get(2);
			
			// A day with tempMin 12 and tempMax 20 reads as 12° ~20°.
			tv_wea_today_temp.setText(todayInfo.tempMin + "° ~" + todayInfo.tempMax + "°");
			tv_wea_tomorrow_temp.setText(tomorrowInfo.tempMin + "° ~" + tomorrowInfo.tempMax + "°");
			iv_wea_today.setImageResource(WeatherUtils.getCommonIconDrawableId(todayInfo.weatherStart));
			iv_wea_tomorrow.setImageResource(WeatherUtils.getCommonIconDrawableId(tomorrowInfo.weatherStart));
			
			// When start and end weather are equal a single word is shown; otherwise they are
			// joined, so A then B reads as A转B. weatherStart must be non-null, because setData
			// catches nothing.
			if (todayInfo.weatherStart.equals(todayInfo.weatherEnd))
			{
				tv_today_weather.setText(todayInfo.weatherStart);
			} else
			{
				tv_today_weather.setText(todayInfo.weatherStart + "转" + todayInfo.weatherEnd);
			}
			
			if (tomorrowInfo.weatherStart.equals(tomorrowInfo.weatherEnd))
			{
				tv_tomorrow_weather.setText(tomorrowInfo.weatherStart);
			} else
			{
				tv_tomorrow_weather.setText(tomorrowInfo.weatherStart + "转" + tomorrowInfo.weatherEnd);
			}
			
			// Each day's aqi must be present; a null one throws out of setData after the other
			// views have already been filled.
			tv_wea_today_air.setData(todayInfo.aqi.quality);
			tv_wea_tomorrow_air.setData(tomorrowInfo.aqi.quality);
		}
	}
	
    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener){
        this.weatherItemClickListener = listener;
    }
	
    public interface OnWeatherItemClickListener{
        void onItemClick(int position);
    }
}
