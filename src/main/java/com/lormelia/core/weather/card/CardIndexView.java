/*
 * Card that shows weather indices in a three-column grid, converting the raw index list with
 * WeatherUtils and wrapping the result in a WeatherIndexAdapter.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.adapter.WeatherIndexAdapter;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

public class CardIndexView extends LinearLayout
{
	private Context mContext;
	private MyGridView mGridView;

	public CardIndexView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.weather_card_index, this,true);
		initView();
	}

	private void initView()
	{
		mGridView = findViewById(R.id.w_gv_index);
	}

	public void setData(WeatherInfo info)
	{
		try {
			List<WeatherIndexInfo> list = WeatherUtils.getWeatherIndexList(info.indexList);
			// Each call builds a new adapter and replaces the grid's adapter, so new data is never
			// merged with earlier data.
			WeatherIndexAdapter adapter = new WeatherIndexAdapter(mContext);
			adapter.setList(list);
			mGridView.setNumColumns(3);
			// Keeps the grid itself from taking focus.
			mGridView.setFocusable(false);
			mGridView.setAdapter(adapter);
		} catch (Exception e) {
			// Any failure, such as a null info, is printed, and the grid keeps its previous
			// adapter.
			e.printStackTrace();
		}
	}

	private void setTextViewString(int id, String content)
	{
		TextView textView = findViewById(id);
		if (textView != null)
		{
			textView.setText(content);
		}
	}
}
