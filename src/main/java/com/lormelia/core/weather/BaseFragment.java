/*
 * Abstract base for fragments that a hosting Activity tells when they are selected. Subclasses
 * supply a page title and the WeatherInfo they show, and a helper shows a short toast against the
 * fragment's Activity.
 */
package com.lormelia.core.weather;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lormelia.core.weather.model.WeatherInfo;

public abstract class BaseFragment extends Fragment {

    /** 由Activity调用通知该页面被选中 */
    public abstract void onSelected();

    /** 返回页面标题 */
    public abstract String getTitle();

    public abstract WeatherInfo getWeatherInfo();

    protected void notifyActivityUpdate() {
        if (getUserVisibleHint()) {
            getActivity();
        }
    }

    protected void toast(String des) {
        Toast.makeText(getActivity(), des, Toast.LENGTH_SHORT).show();
    }
}
