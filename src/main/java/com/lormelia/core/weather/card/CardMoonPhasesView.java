/*
 * Card that inflates the moon phase layout and gives its MoonRiseView two fixed times.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherMoonInfo;
import com.lormelia.core.weather.views.MoonRiseView;

import java.util.List;

public class CardMoonPhasesView extends LinearLayout
{
	private Context mContext;
	//月相图
	private MoonRiseView mMoonRiseView;

	public CardMoonPhasesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_moon_phaser, this,true);
		initView();
	}

	private void initView()
	{
		mMoonRiseView = findViewById(R.id.mMoonRiseView); 
		// The times 04:00 and 18:00 are set once at construction, before any data arrives, so the
		// view is drawn with them from the start.
		mMoonRiseView.setData("04:00","18:00");
	}

	public void setData(List<WeatherMoonInfo> list)
	{
		
	}
	
}
