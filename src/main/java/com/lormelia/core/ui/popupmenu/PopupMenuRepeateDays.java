/*
 * Shows a bottom dialog where the user picks how an alarm repeats, then reports the choice to the
 * registered listener. initView binds the views, labels the five options from
 * CommonUtils.getAlarmTypes and wires the clicks. Picking an option updates alarmIndex and the
 * seven-slot days array; only the custom option shows the per-day checkboxes, whose clicks write
 * straight into days. OK hands the listener a map with "index" and "days", then dismisses; cancel
 * dismisses without reporting.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重复周期选择弹窗
 */
public class PopupMenuRepeateDays extends BaseBottomAnimDialog implements View.OnClickListener {

	private LinearLayout layout_middle;
	private TextView tv_title;
	private TextView tv_cancel;
	private TextView tv_ok;

	private TextView tv_one;
	private TextView tv_week;
	private TextView tv_everyday;
	private TextView tv_workday;
	private TextView tv_diy;
	private LinearLayout rg_buttons;
	private CheckBox rb_week0;
	private CheckBox rb_week1;
	private CheckBox rb_week2;
	private CheckBox rb_week3;
	private CheckBox rb_week4;
	private CheckBox rb_week5;
	private CheckBox rb_week6;
	/**
	 * Checkboxes in slot order, so cks[i] and days[i] refer to the same slot; filled in initView
	 * before initEvent attaches listeners through it.
	 */
	private CheckBox[] cks = new CheckBox[7];

	private String[] alarmTypes;// 闹钟类型
	/**
	 * One flag per slot, index 0 to 6. Together with alarmIndex 0 this starts as the first option
	 * with no day set.
	 */
	private boolean[] days = new boolean[]{
			false, false, false, false, false, false, false};
	private int alarmIndex = 0;
	private String tips;
	private Context mContext;

	public PopupMenuRepeateDays(View anchorView) {
		super(anchorView, false);
		mContext = anchorView.getContext();
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_repeateday;
	}

	@Override
	public void initView(View convertView) {
		layout_middle = convertView.findViewById(R.id.layout_middle);
		tv_title = convertView.findViewById(R.id.spinner_title);
		tv_cancel = convertView.findViewById(R.id.tv_cancel);
		tv_ok = convertView.findViewById(R.id.tv_ok);

		tv_one = convertView.findViewById(R.id.tv_one);
		tv_week = convertView.findViewById(R.id.tv_week);
		tv_everyday = convertView.findViewById(R.id.tv_everyday);
		tv_workday = convertView.findViewById(R.id.tv_workday);
		tv_diy = convertView.findViewById(R.id.tv_diy);
		rg_buttons = convertView.findViewById(R.id.rg_buttons);
		rb_week0 = convertView.findViewById(R.id.rb_week0);
		rb_week1 = convertView.findViewById(R.id.rb_week1);
		rb_week2 = convertView.findViewById(R.id.rb_week2);
		rb_week3 = convertView.findViewById(R.id.rb_week3);
		rb_week4 = convertView.findViewById(R.id.rb_week4);
		rb_week5 = convertView.findViewById(R.id.rb_week5);
		rb_week6 = convertView.findViewById(R.id.rb_week6);

		tv_title.setText("重复周期");
		tips = tv_one.getText().toString();

		cks[0] = rb_week0;
		cks[1] = rb_week1;
		cks[2] = rb_week2;
		cks[3] = rb_week3;
		cks[4] = rb_week4;
		cks[5] = rb_week5;
		cks[6] = rb_week6;

		alarmTypes = CommonUtils.getAlarmTypes(mContext);
		// getAlarmTypes must return at least five labels; indices 0 to 4 line up with the
		// alarmIndex values 0 to 4 that onClick assigns.
		tv_one.setText(alarmTypes[0]);
		tv_week.setText(alarmTypes[1]);
		tv_everyday.setText(alarmTypes[2]);
		tv_workday.setText(alarmTypes[3]);
		tv_diy.setText(alarmTypes[4]);

		initEvent();
	}

	private void initEvent() {
		tv_one.setOnClickListener(this);
		tv_week.setOnClickListener(this);
		tv_everyday.setOnClickListener(this);
		tv_workday.setOnClickListener(this);
		tv_diy.setOnClickListener(this);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("index", alarmIndex);
					// The map holds this same array, not a copy, so a listener that keeps it sees
					// later changes if the dialog is shown again.
					map.put("days", days);
					listener.onPopupWindowItemClick(map);
				}
				dismiss();
			}
		});

		for (int i = 0; i < 7; i++) {
			final int index = i;
			// The box is read after the click has toggled it, so days[index] matches the box after
			// each tap; programmatic setChecked calls elsewhere do not fire this listener and
			// leave days unchanged.
			cks[i].setOnClickListener(v -> days[index] = cks[index].isChecked());
		}
	}

	/**
	 * Each branch records the option index, clears every option's tick drawable with resetCheck,
	 * ticks the clicked one, then sets days and the custom-day panel to match.
	 */
	@Override
	public void onClick(View v) {
		int ckeckbox_selected = R.drawable.ckeckbox_selected;
		if (v.getId() == R.id.tv_one) {
			alarmIndex = 0;
			resetCheck();
			tv_one.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_selected, 0, 0, 0);
			showDiyDay(false);
			resetDays();
			tips = tv_one.getText().toString();
		} else if (v.getId() == R.id.tv_week) {
			alarmIndex = 1;
			resetCheck();
			tv_week.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_selected, 0, 0, 0);
			// Hiding the panel unchecks every box first and days is filled afterwards; because
			// setChecked does not fire the click listeners, days is not overwritten. Result: slots
			// 1 to 5 true, slots 0 and 6 false.
			showDiyDay(false);
			tips = tv_week.getText().toString();
			for (int i = 0; i < days.length; i++) {
				if (i == 0 || i == 6) days[i] = false;
				else days[i] = true;
			}
		} else if (v.getId() == R.id.tv_everyday) {
			alarmIndex = 2;
			resetCheck();
			tv_everyday.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_selected, 0, 0, 0);
			showDiyDay(false);
			tips = tv_everyday.getText().toString();
			for (int i = 0; i < days.length; i++) {
				days[i] = true;
			}
		} else if (v.getId() == R.id.tv_workday) {
			alarmIndex = 3;
			resetCheck();
			tv_workday.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_selected, 0, 0, 0);
			tips = tv_workday.getText().toString();
			for (int i = 0; i < days.length; i++) {
				days[i] = true;
			}
			showDiyDay(false);
		} else if (v.getId() == R.id.tv_diy) {
			alarmIndex = 4;
			resetCheck();
			tv_diy.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_selected, 0, 0, 0);
			showDiyDay(true);
			// Choosing custom again starts over: days is cleared and every box unchecked, so
			// earlier ticks are not kept.
			resetDays();
			for (int i = 0; i < 7; i++) {
				cks[i].setChecked(false);
			}
			tips = tv_diy.getText().toString();
		}

	}

	/**
	 * Only changes the checkbox row and its ticks; days is left alone, so callers reset or fill it
	 * themselves.
	 */
	private void showDiyDay(boolean show) {
		if (show) {
			rg_buttons.setVisibility(View.VISIBLE);
		} else {
			rg_buttons.setVisibility(View.GONE);
			for (int i = 0; i < 7; i++) {
				cks[i].setChecked(false);
			}
		}
	}

	private void resetCheck() {
		int ckeckbox_unselected = R.drawable.ckeckbox_unselected;
		tv_one.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_unselected, 0, 0, 0);
		tv_week.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_unselected, 0, 0, 0);
		tv_everyday.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_unselected, 0, 0, 0);
		tv_workday.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_unselected, 0, 0, 0);
		tv_diy.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_unselected, 0, 0, 0);
	}

	private void resetDays() {
		for (int i = 0; i < days.length; i++) {
			days[i] = false;
		}
		tips = tv_one.getText().toString();
	}
}
