/*
 * List adapter for the weather life indexes. It binds the icon, name and level text of each row,
 * and makes the row open WeatherIndexActivity with the item under extra "index".
 */
package com.lormelia.core.weather.adapter;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.WeatherIndexActivity;
import com.lormelia.core.weather.model.WeatherIndexInfo;

/**
 * The life-index grid of the weather page: icon, name and level. Tapping one opens its
 * explanation in WeatherIndexActivity.
 */
public class WeatherIndexAdapter extends CommonListAdapter<WeatherIndexInfo> {

    public WeatherIndexAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.weather_item_index;
    }

    @Override
    public void getCommonView(ViewHolder holder, WeatherIndexInfo item, int position) {
        holder.setImageResource(R.id.iv_icon, item.resId);
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_value, item.value);
        // The listener is set again on every bind and replaces the one from an earlier item, so a
        // recycled row opens the item it now shows.
        holder.getConvertView().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", item);
            Tools.openActivity(mContext, WeatherIndexActivity.class, bundle);
        });
    }
}
