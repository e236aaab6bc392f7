/*
 * Card that inflates its layout, styles the WeatherView inside it, and gives that chart the day
 * list of a WeatherInfo; a tap on a chart item reaches an optional listener as the item's position
 * alone.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.WeatherView;

public class CardDay15View extends LinearLayout
{
	private Context mContext;
	private WeatherView mWeatherView;
	
	private OnWeatherItemClickListener weatherItemClickListener;

	public CardDay15View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_day15_view, this,true);
		initView();
	}

	private void initView()
	{
		mWeatherView = findViewById(R.id.mWeatherView);
		// The chart style is set once here: line type, line width, six columns, and separate
		// colours for the day and night lines.
		mWeatherView.setLineType(1);
		mWeatherView.setLineWidth(3);
		mWeatherView.setColumnNumber(6);
		mWeatherView.setDayAndNightLineColor(Color.parseColor("#edcc4b"), Color.parseColor("#93cdd8"));
		
		// The listener field is read at tap time, so a listener set after construction still gets
		// taps; the clicked view and the day info are not passed on.
		mWeatherView.setOnWeatherItemClickListener((clickView, position, dayWeatherInfo) -> {
            if(weatherItemClickListener != null){
                weatherItemClickListener.onItemClick(position);
            }
        });
	}

	public void setData(WeatherInfo info)
	{
		try {
			mWeatherView.setList(info.dayList);
		} catch (Exception e) {
			// A null info, or a failure inside setList, is printed and swallowed, and the chart
			// keeps its previous list.
			e.printStackTrace();
		}
	}
	
	public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener){
        this.weatherItemClickListener = listener;
    }
	
    public interface OnWeatherItemClickListener{
        void onItemClick(int position);
    }
}
