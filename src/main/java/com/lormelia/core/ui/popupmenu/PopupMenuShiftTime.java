/*
 * Bottom dialog that edits one AlarmShiftInfo for a single day of a shift cycle: hour, minute, a
 * three-way day setting, an enable checkbox, and a title picked from a grid. The constructor only
 * stores its inputs. initView receives the inflated root view, fills the pickers from info, builds
 * the grid from a de-duplicated copy of the list, then wires the buttons. The info object is
 * shared with the caller and edited in place. A grid tap changes its title at once, while OK
 * writes the picker and checkbox values back and hands the same object to the listener under the
 * key "info".
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmShiftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** 设置班期倒班的闹钟 */
public class PopupMenuShiftTime extends BaseBottomAnimDialog {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private LinearLayout layout_alarm;
    private NumberPickerView hourPickerView;
    private NumberPickerView minutesPickerView;
    private NumberPickerView dayPickerView;
    private CheckBox ck_alarm;
    private GridView mGridView;

    /**
     * Source of the grid entries; it is only copied into a HashSet, so the list itself is not
     * changed here.
     */
    private List<AlarmShiftInfo> aList = null;
    /**
     * The entry being edited; it is the same object the caller passed in, so every change made
     * here is visible through the caller's reference.
     */
    private AlarmShiftInfo info = null;
    /**
     * Zero-based day index; the title shows it one-based.
     */
    private int mPosition = 0;
    private String[] hourValue;
    private String[] minutesValue;
    private String[] daysValue;
    private ShiftAdapter adapter;
    /**
     * When true the title grid is hidden, though it is still built and filled.
     */
    private boolean isShift = false;

    public PopupMenuShiftTime(View anchor, int position, AlarmShiftInfo pAlarmShiftInfo,
                              List<AlarmShiftInfo> alarmShiftInfos, boolean isShift) {
        super(anchor, false);
        this.mContext = anchor.getContext();
        this.info = pAlarmShiftInfo;
        this.aList = alarmShiftInfos;
        this.mPosition = position;
        this.isShift = isShift;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_shift_time;
    }

    @Override
    public void initView(View rootView) {
        initWheelView(rootView);

        tv_title = (TextView) rootView.findViewById(R.id.spinner_title);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
        layout_alarm = (LinearLayout) rootView.findViewById(R.id.layout_alarm);
        ck_alarm = (CheckBox) rootView.findViewById(R.id.ck_alarm);
        mGridView = (GridView) rootView.findViewById(R.id.mGridView);

        // Position 2 with title "A" gives "第3天 (A)"; a null or empty title adds no suffix.
        String title = "第" + (mPosition + 1) + "天";
        if (null != info.title && !info.title.equals("")) {
            title += " (" + info.title + ")";
        }
        tv_title.setText(title);

        layout_alarm.setVisibility(View.VISIBLE);
        ck_alarm.setChecked(info.enabled);
        //去重复
        HashSet<AlarmShiftInfo> h = new HashSet<AlarmShiftInfo>(aList);
        adapter = new ShiftAdapter(mContext);
        // A HashSet drops entries that are equal under AlarmShiftInfo's equals and hashCode, and
        // it does not keep insertion order, so the grid order may differ from aList.
        adapter.setList(new ArrayList<AlarmShiftInfo>(h));
        mGridView.setAdapter(adapter);

        initEvent();

        if (isShift) {
            mGridView.setVisibility(View.GONE);
        }
    }

    private void initWheelView(View rootView) {
        hourPickerView = (NumberPickerView) rootView.findViewById(R.id.hourPickerView);
        minutesPickerView = (NumberPickerView) rootView.findViewById(R.id.minutesPickerView);
        dayPickerView = (NumberPickerView) rootView.findViewById(R.id.dayPickerView);

        int colorPrimary = CoreAppData.getThemeColor();

        hourPickerView.setSelectedTextColor(colorPrimary);
        hourPickerView.setDividerColor(colorPrimary);
        hourPickerView.setHintTextColor(colorPrimary);
        minutesPickerView.setSelectedTextColor(colorPrimary);
        minutesPickerView.setDividerColor(colorPrimary);
        minutesPickerView.setHintTextColor(colorPrimary);
        dayPickerView.setSelectedTextColor(colorPrimary);
        dayPickerView.setDividerColor(colorPrimary);
        dayPickerView.setHintTextColor(colorPrimary);

        hourValue = CoreConstants.hourArray;
        minutesValue = CoreConstants.minutesArray;
        daysValue = CoreConstants.shiftAlarmDaysArray;

        // Hour and minute are used directly as picker indices, so entry i of each array must hold
        // value i for the time to survive the round trip through ok().
        int hour = info.hour;
        int minutes = info.minute;
        // info.day maps to the day picker index as -1 → 0, 1 → 2 and anything else → 1; ok()
        // applies the reverse, so a day value outside -1..1 comes back as 0.
        int days = 1;
        if (info.day == -1) {
            days = 0;
        } else if (info.day == 1) {
            days = 2;
        }

        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, hour, true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, minutes, true);
        dayPickerView.setDisplayedValuesAndPickedIndex(daysValue, days, false);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_ok.setOnClickListener(v -> {
            ok();
            dismiss();
        });
    }

    /**
     * With no listener set, nothing is written back, but the OK handler still closes the dialog.
     */
    private void ok() {
        if (listener != null) {
            // Takes the displayed text rather than the index and parses it as a decimal integer,
            // so each picker entry must be numeric or parseInt throws.
            info.hour = Integer.parseInt(hourPickerView.getContentByCurrValue());
            info.minute = Integer.parseInt(minutesPickerView.getContentByCurrValue());
            int day = dayPickerView.getValue();
            int days = 0;
            if (day == 0) {
                days = -1;
            } else if (day == 2) {
                days = 1;
            }
            info.day = days;
            info.enabled = ck_alarm.isChecked();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("info", info);
            listener.onPopupWindowItemClick(map);
        }
    }

    /**
     * Grid of distinct shift titles. The entry whose title equals info.title is drawn in the theme
     * colour, and tapping any entry makes its title the selected one.
     */
    class ShiftAdapter extends CommonListAdapter<AlarmShiftInfo> {

        public ShiftAdapter(Context pContext) {
            super(pContext);
            this.mContext = pContext;
            this.mLayoutId = R.layout.common_popup_menu_shift_time_itemtype;
        }

        @Override
        public void getCommonView(ViewHolder pCommonViewHolder, final AlarmShiftInfo pAlarmShiftInfo, int pPosition) {
            TextView tv = (TextView) pCommonViewHolder.getView(R.id.item_name);
            // mutate() gives this view its own drawable state, so recolouring one cell does not
            // recolour other cells sharing the same background; the cast requires the item
            // background to be a GradientDrawable.
            GradientDrawable gradientDrawable = (GradientDrawable) tv.getBackground().mutate();
            tv.setText(pAlarmShiftInfo.title);
            // A null info.title highlights no entry.
            if (info.title != null && info.title.equals(pAlarmShiftInfo.title)) {
                gradientDrawable.setColor(CoreAppData.getThemeColor());
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                gradientDrawable.setColor(Color.parseColor("#fff4f4f4"));
                tv.setTextColor(Color.parseColor("#333333"));
            }
            tv.setOnClickListener(v -> {
                // Writes straight into the shared info, so the new title stays even if the dialog
                // is then cancelled.
                info.title = pAlarmShiftInfo.title;
                // Choosing the rest entry "休息" also unchecks the alarm.
                if (pAlarmShiftInfo.title.equals("休息")) {
                    ck_alarm.setChecked(false);
                }
                // Redraws all cells so the highlight moves to the tapped entry.
                notifyDataSetChanged();
            });
        }
    }
}
