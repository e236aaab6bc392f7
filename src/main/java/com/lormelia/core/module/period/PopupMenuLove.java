/*
 * Bottom dialog that asks for confirmation about a given day. Its title shows the formatted date
 * and the weekday. OK reports true to the registered listener and closes the dialog, while Cancel
 * only closes it.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.Date;

public class PopupMenuLove extends BaseBottomAnimDialog {

	private Context mContext;
	private String mTitle = "设置";

	private TextView tv_title;
	private TextView tv_cancel, tv_ok;

	public PopupMenuLove(View parent, Date date) {
		super(parent,false);
		this.mContext = parent.getContext();
	    // Replaces the default title with the date, two spaces and the weekday name.
	    mTitle = TimeUtils.formatDate(date)+"  "+TimeUtils.getWeekOfDate(date);
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_peroid_popup_menu_love;
	}

	@Override
	public void initView(View view) {
		tv_title = Tools.getViewById(view, R.id.spinner_title);
		tv_title.setText(mTitle);
		tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
		tv_ok = Tools.getViewById(view, R.id.tv_ok);

		initEvent();
	}

	private void initEvent() {
		tv_ok.setOnClickListener(v -> OK());
		tv_cancel.setOnClickListener(v -> dismiss());
	}

	/**
	 * The dialog is dismissed whether or not a listener is registered.
	 */
	private void OK(){
		if (listener != null) {
			listener.onPopupWindowItemClick(true);
		}
		dismiss();
	}


}
