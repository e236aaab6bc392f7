/*
 * Shared base for this module's activities built on MBaseActivity. It closes itself when an
 * EventBus finish event names its exact class. It picks a background or status-bar colour from the
 * running app's package name. It shows a full-screen insert ad only when the CoreAppData flag
 * allows it.
 */
package com.lormelia.core.ui;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends MBaseActivity {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent finishEvent) {
        // The comparison uses the runtime class name, so only instances of that exact class
        // finish; a subclass instance has its own name and does not match.
        if (finishEvent.getClsName().equals(this.getClass().getName())) {
            finish();
        }
    }

    public void setMainBg() {
        boolean isXCalendar = AppUtils.getAppPackageName(this).equals(MBaseConstants.AppSource.xcalendar.getType());
        boolean isXAlmanac = AppUtils.getAppPackageName(this).equals(MBaseConstants.AppSource.xalmanac.getType());
        boolean isXDays = AppUtils.getAppPackageName(this).equals(MBaseConstants.AppSource.xdays.getType());
        boolean isWeather = AppUtils.getAppPackageName(this).equals(MBaseConstants.AppSource.weather.getType());
        // The almanac package gets a drawable, looked up by name, set on root_layout. The calendar
        // package gets only a status-bar colour. Any other package changes nothing.
        if (isXAlmanac) {
            int resId = ResourceUtils.getIdByName(this, "drawable", "bg_home_main");
            findViewById(R.id.root_layout).setBackgroundResource(resId);
        } else if (isXCalendar) {
            setStatusBar(getResources().getColor(R.color.astro_main_bg));
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInsertAd() {
        if (CoreAppData.getHuaWeiParams()) {
            showInsertFullAd(this);
        }
    }
}
