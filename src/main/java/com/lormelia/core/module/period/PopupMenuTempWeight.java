/*
 * Two-wheel picker for a body temperature or a weight. The first wheel gives the whole part and
 * the second gives the fractional part. On OK the two picked strings are joined with a dot, parsed
 * as a double and passed to the listener.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;

public class PopupMenuTempWeight extends BaseBottomAnimDialog {

	private Context mContext;
	private String mTitle = "体温";
	private String mUnit = "°C";
	private TextView tv_title;
	private TextView tv_cancel, tv_ok;
	private String[] list1;
	private String[] list2;
	private NumberPickerView mNumberPickerView1;
	private NumberPickerView mNumberPickerView2;

	/**
	 * Type 1 switches the title and unit to weight; any other type keeps the temperature title and
	 * unit.
	 */
	public PopupMenuTempWeight(View parent, int type, String[] list1, String[] list2) {
		super(parent, false);
		this.mContext = parent.getContext();
		this.list1 = list1;
		this.list2 = list2;
		if(type==1) {
			mTitle = "体重";
			mUnit = "KG";
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_peroid_popup_menu_temp;
	}

	@Override
	public void initView(View view) {
		tv_title = Tools.getViewById(view, R.id.spinner_title);
		tv_title.setText(mTitle);
		tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
		tv_ok = Tools.getViewById(view, R.id.tv_ok);

		mNumberPickerView1 = Tools.getViewById(view, R.id.mNumberPickerView1);
		mNumberPickerView2 = Tools.getViewById(view, R.id.mNumberPickerView2);
		mNumberPickerView2.setHintText(mUnit);

		// Both wheels start at their first entry, so the caller orders the lists to put the
		// default value first.
		mNumberPickerView1.setDisplayedValuesAndPickedIndex(list1,0,true);
		mNumberPickerView2.setDisplayedValuesAndPickedIndex(list2,0,true);

		initEvent();
	}

	private void initEvent() {
		tv_ok.setOnClickListener(v -> OK());
		tv_cancel.setOnClickListener(v -> dismiss());
	}

	/**
	 * The wheel values are used as indexes into the arrays; for example, "36" and "5" give 36.5,
	 * while "36" and "05" would give 36.05. The dialog is dismissed only when a listener is set.
	 */
	private void OK(){
		String val1 = list1[mNumberPickerView1.getValue()];
		String val2 = list2[mNumberPickerView2.getValue()];
		double value = Double.parseDouble(val1+"."+val2);
		if (listener != null) {
			listener.onPopupWindowItemClick(value);
			dismiss();
		}
	}
}
