/*
 * Shows a bottom dialog with a looping wheel of day counts and returns the chosen count as a
 * string. The constructor turns the caller's current value into a wheel position. initView builds
 * the wheel and starts it at that position, and confirm reads the current item back out of the
 * same array.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.wheelview.WheelView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lormelia.core.R;

import org.xutils.x;

/**
 * 提前提醒天数选择对话框
 *
 */
public class PopupMenuDateFront extends BaseBottomAnimDialog implements OnClickListener {
	private TextView tv_ok;
	private TextView tv_cancel;
	private TextView tv_title;
	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_datefront;
	}
	private Context mContext;
	private WheelView wl_time;

	/**
	 * The values offered on the wheel. Wheel positions index this array both when the start
	 * position is set and when the result is read.
	 */
	String[] timeArray = {"0","1","2","3","7","15","30"};

	int num = 0;

	int snooed_count = 3; // 稍后提醒次数，默认3次

	public PopupMenuDateFront(View contentView,int timepos) {
		super(contentView, false);
		mContext = contentView.getContext();

		// Finds the position of timepos in timeArray; for example, 7 gives 4. A value that is not
		// in the array leaves num at 0, so the wheel starts on the first entry.
		for(int i=0;i<timeArray.length;i++){
		    if(Integer.parseInt(timeArray[i]) == timepos){
		        num = i;
		        break;
            }
        }
	}

	@Override
	public void initView(View view) {
		x.view().inject(this, view);
		tv_title = view.findViewById(R.id.spinner_title);
		tv_cancel = view.findViewById(R.id.tv_cancel);
		tv_ok = view.findViewById(R.id.tv_ok);
		wl_time = view.findViewById(R.id.wl_time);

		tv_title.setText("提前提醒");

        initWheelView(view);
		initEvent();
	}

	private void initWheelView(View view) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, timeArray);
		wl_time.setViewAdapter(adapter);
		adapter.setTextSize(30);
		// Cyclic mode makes scrolling past the last value wrap around to the first.
		wl_time.setCyclic(true);

        wl_time.setCurrentItem(num);
	}

	private void initEvent() {
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener receives the string itself, such as "15", not its position, so it
				// must parse the string if it needs a number.
				if (null != listener)
					listener.onPopupWindowItemClick(timeArray[wl_time.getCurrentItem()]);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
