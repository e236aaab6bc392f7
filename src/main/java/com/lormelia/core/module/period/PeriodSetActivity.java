/*
 * Shows and edits the user's period settings: cycle length, period duration, start date and an
 * on/off switch. initView loads the settings from preferences as JSON and falls back to defaults.
 * It then fills the rows through initData and wires the click handlers. Each popup changes the
 * shared mPeriodInfo in memory and calls initData again to refresh the subtitles. Nothing is
 * stored until save writes the settings to preferences, posts the refresh events and closes the
 * screen.
 */
package com.lormelia.core.module.period;

import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuRadio;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 经期设置
 */
public class PeriodSetActivity extends BaseActivity {

    /**
     * Checked state starts from the "sp_card_period" preference and is written back only when the
     * settings are saved.
     */
    private CheckBox ck_switch_card_period;
    private MItemView mtv_cycle;
    private MItemView mtv_days;
    private MItemView mtv_begtime;
    private MButton btn_save;

    private PopupMenuRadio mPopupMenuRadio;
    private PopupMenuDate mPopupMenuDate;

    /**
     * Single in-memory copy of the settings that every popup edits; it is non-null once initView
     * has run.
     */
    private PeriodInfo mPeriodInfo = null;
    /**
     * Cycle choices of 20 to 40 days; the chosen entry goes through Integer.parseInt, so each
     * entry must be a plain integer string.
     */
    private String[] cycleValues = {"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
            , "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    /**
     * Duration choices of 3 to 10 days, parsed the same way as the cycle values.
     */
    private String[] daysValues = {"3", "4", "5", "6", "7", "8", "9", "10"};

    /**
     * Used only to set the switch's initial state; later toggles are read from the checkbox
     * itself.
     */
    private boolean periodFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.common_period_activity_set;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生理期");
        showLeftIcon();

        ck_switch_card_period = this.getViewById(R.id.ck_switch_card_period);
        mtv_cycle = this.getViewById(R.id.mtv_cycle);
        mtv_days = this.getViewById(R.id.mtv_days);
        mtv_begtime = this.getViewById(R.id.mtv_begtime);
        btn_save = this.getViewById(R.id.btn_save);
        btn_save.setNormalBackgroundColor(CoreAppData.getThemeColor());

        periodFlag = PrefsUtil.getBoolean("sp_card_period", false);
        ck_switch_card_period.setChecked(periodFlag);

        // An empty string means nothing has been saved yet; a JSON parse failure is only logged,
        // which leaves mPeriodInfo null.
        String json = PrefsUtil.getString("pref_menstruation_info");
        if (!json.equals("")) {
            try {
                mPeriodInfo = CoreAppData.getGson().fromJson(json, PeriodInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both the nothing-saved case and the unparsable case end up with a default PeriodInfo, so
        // later code can use mPeriodInfo without null checks.
        if (mPeriodInfo == null) {
            mPeriodInfo = new PeriodInfo();
        }

        initData();
        initEvent();
    }

    /**
     * Rebuilds all three subtitles from mPeriodInfo; for example, a cycle of 28 is shown as "28天".
     */
    private void initData() {
        mtv_cycle.setSubTitleText(mPeriodInfo.cycle + "天");
        mtv_days.setSubTitleText(mPeriodInfo.durationDay + "天");
        mtv_begtime.setSubTitleText(TimeUtils.formatDate(mPeriodInfo.beginTime));
    }

    private void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        mtv_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuRadio(view, 0);
            }
        });
        mtv_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuRadio(view, 1);
            }
        });
        mtv_begtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuDate(view);
            }
        });
    }


    /**
     * Type 0 edits the cycle and any other type edits the duration; the current int becomes a
     * string, for example 28 becomes "28", so the popup can preselect the matching entry.
     */
    private void showPopupMenuRadio(View view, int type) {
        String[] values;
        String checkVal;
        String title = "";
        if (type == 0) {
            values = cycleValues;
            checkVal = mPeriodInfo.cycle + "";
            title = "月经周期";
        } else {
            values = daysValues;
            checkVal = mPeriodInfo.durationDay + "";
            title = "月经天数";
        }
        mPopupMenuRadio = new PopupMenuRadio(view, title, values, checkVal, "天");
        mPopupMenuRadio.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                PopupMenuRadio.ParamInfo info = (PopupMenuRadio.ParamInfo) object;
                if (type == 0) {
                    // The chosen value is stored in memory only; it is saved when the save button
                    // is pressed.
                    mPeriodInfo.cycle = Integer.parseInt(info.value);
                } else {
                    mPeriodInfo.durationDay = Integer.parseInt(info.value);
                }
                initData();
            }
        });
        mPopupMenuRadio.show();
    }

    private void showPopupMenuDate(View view) {
        // The current time is captured when the popup opens, so the future-date check compares
        // against that moment, not the moment of confirmation.
        long curtime = Calendar.getInstance().getTimeInMillis();
        mPopupMenuDate = new PopupMenuDate(view, "月经开始日期", false,
                TimeUtils.formatDateTime(mPeriodInfo.beginTime));
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // The date popup is expected to report a HashMap that holds the picked text under
                // "date".
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                String dateText = map.get("date").toString();
                Date date = TimeUtils.getDate(dateText);
                long timeMills = TimeUtils.getTimeInMillisByDate(dateText);
                // Today or an earlier moment is accepted; a later date shows a toast and leaves
                // beginTime unchanged.
                if (timeMills <= curtime) {
                    mPeriodInfo.beginTime = date;
                    initData();
                } else {
                    MToast.showShort(mContext, "不能选择一个未来时间");
                }
            }
        });
        mPopupMenuDate.show();
    }

    //保存
    private void save() {
        // The settings JSON, the switch state and a marker that the settings have been saved are
        // written before the two refresh events are posted, and then the screen is closed.
        PrefsUtil.setString("pref_menstruation_info", CoreAppData.getGson().toJson(mPeriodInfo));
        PrefsUtil.setBoolean("sp_card_period", ck_switch_card_period.isChecked());
        PrefsUtil.setBoolean("pref_period_set", true);
        // 刷新生理期数据
        EventBus.getDefault().post(new CommonEvent.MenstruationEvent());
        // 刷新日历提示
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        onBackPressed();
    }

    /**
     * Stores only the switch state and posts a calendar refresh, without writing the cycle,
     * duration or start date.
     */
    private void peroid() {
        PrefsUtil.setBoolean("sp_card_period", ck_switch_card_period.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

}
