/*
 * Bottom dialog for choosing an hour and minute on two looping wheels, optionally with an alarm
 * checkbox. Either constructor stores the starting time. Only the four-argument constructor makes
 * the alarm row visible and presets its check state. initView builds the wheels, selects the
 * stored time and wires the buttons. OK reports the chosen values to the listener as a map, then
 * closes the dialog.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.wheelview.WheelView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 时间点选择 */
public class PopupMenuTime extends BaseBottomAnimDialog {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private LinearLayout layout_alarm;
    private WheelView wl_hour;
    private WheelView wl_minutes;
    private CheckBox ck_alarm;

    /**
     * Both constructors overwrite these defaults with their arguments.
     */
    private int hour = 10;
    private int minutes = 0;
    /**
     * Set only by the alarm constructor; it decides whether the checkbox row is shown.
     */
    private boolean showAlarm = false;
    /**
     * Holds the initial check state, then the checkbox state read on OK.
     */
    private boolean ckFlag = false;

    public PopupMenuTime(View anchor, int hour_, int minutes_) {
        super(anchor, false);
        mContext = anchor.getContext();
        this.hour = hour_;
        this.minutes = minutes_;
    }

    /** 带闹钟设置提醒 */
    public PopupMenuTime(View anchor, int hour_, int minutes_, boolean alarm) {
        super(anchor, false);
        mContext = anchor.getContext();
        this.hour = hour_;
        this.minutes = minutes_;
        showAlarm = true;
        ckFlag = alarm;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_time;
    }

    @Override
    public void initView(View rootView) {
        initWheelView(rootView);

        tv_title = rootView.findViewById(R.id.spinner_title);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        layout_alarm = rootView.findViewById(R.id.layout_alarm);
        ck_alarm = rootView.findViewById(R.id.ck_alarm);

        tv_title.setText("时间");

        // The stored hour and minute are used as wheel indices, so entry i of each array stands
        // for value i.
        wl_hour.setCurrentItem(hour);
        wl_minutes.setCurrentItem(minutes);

        if (showAlarm) {
            layout_alarm.setVisibility(View.VISIBLE);
            ck_alarm.setChecked(ckFlag);
        }

        initEvent();
    }

    private void initWheelView(View rootView) {
        Calendar.getInstance();
        wl_hour = rootView.findViewById(R.id.wl_hour);
        wl_minutes = rootView.findViewById(R.id.wl_minutes);

        ArrayWheelAdapter<String> wa = new ArrayWheelAdapter<String>(mContext, CoreConstants.hourArray);
        wl_hour.setViewAdapter(wa);
        wa.setTextSize(38);
        // A cyclic wheel wraps from its last entry back to the first when scrolled.
        wl_hour.setCyclic(true);

        wa = new ArrayWheelAdapter<String>(mContext, CoreConstants.minutesArray);
        wl_minutes.setViewAdapter(wa);
        wa.setTextSize(38);
        wl_minutes.setCyclic(true);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
                dismiss();
            }
        });
    }

    private void ok() {
        // With no listener set, OK only closes the dialog.
        if (listener != null) {
            // The current index is taken as the value itself, matching how initView selected the
            // start time: index 9 on the hour wheel reports hour 9.
            hour = wl_hour.getCurrentItem();
            minutes = wl_minutes.getCurrentItem();
            // This is read even when the alarm row is hidden. In that case nothing here has set
            // the checkbox, so the value is its state as inflated.
            ckFlag = ck_alarm.isChecked();
            // The keys are "hour" and "minutes", both boxed as Integer, and "alarm", boxed as
            // Boolean.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hour", hour);
            map.put("minutes", minutes);
            map.put("alarm", ckFlag);
            listener.onPopupWindowItemClick(map);
        }
    }
}
