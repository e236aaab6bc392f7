/*
 * Shows the lunar-hour periods of one day, each with its favourable and unfavourable activities, a
 * luck mark, a conflict line and deity directions. initView sets the title and share icon, then
 * calls initData only when an "info" ZodiacInfo extra is present. initData loads the period rows
 * for that day's id from DbZodiac, stamps each with one character from the day's comma-separated
 * jiShi string, and scrolls to the current lunar hour. TimeAdapter derives each row's gan-zhi from
 * the day's gan-zhi and the row position, looks up that gan-zhi's details, and highlights the row
 * that matches the current hour code.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.Lauar;

import java.util.List;

public class ZodiacShiChenActivity extends BaseActivity{
	
	private ListView mListView;
	private TimeAdapter adapter;
	private ZodiacInfo info;
	/**
	 * Current lunar-hour code; TimeAdapter treats it as one-based by comparing it with position +
	 * 1.
	 */
	private int scCode = 0;

	private PopupMenuShare mShareDialog;
	@Override
	protected int getLayoutId() {
		return R.layout.common_zodiac_activity_shichen;
	}

	@Override
	protected void initView() {
		setActionBarTitle("时辰宜忌");
		showLeftIcon();
		initShare();
		try {
			// Without the extra nothing is loaded, and mListView and adapter stay unset. An
			// exception in initData is caught here and only printed.
			if (getIntent().hasExtra("info")) {
				info = (ZodiacInfo) getIntent().getSerializableExtra("info");
				initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		scCode = Lauar.getLunarHourIndex();
		mListView = getViewById(R.id.mListView);
		adapter = new TimeAdapter(mContext, info.getDayGz(), scCode);
		// The i-th comma-separated entry is paired with the i-th database row, and only its first
		// character is kept, so an entry "abc" becomes "a". A row count larger than the entry
		// count throws, and initView catches it.
		String[] jsStrs = info.getJiShi().split(",");
		List<ZodiacInfo> data = DbZodiac.getZodiacShiChenYJList(mContext, info.getId());
		int index = 0;
		for (ZodiacInfo item : data) {
			item.setJiShi(jsStrs[index].substring(0, 1));
			index++;
		}
		adapter.setList(data);
		mListView.setAdapter(adapter);
		// Code 3 scrolls to index 2, the third row, which TimeAdapter also highlights; a code of 0
		// leaves the list at the top.
		if(scCode > 0){
			mListView.setSelection(scCode-1);
		}
	}

	private void initShare() {
		// In the weather app the share icon stays in its default state and no click is attached.
		if (AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.weather.getType())) {
			return;
		}
		ImageView title_imgv_right_icon = getViewById(R.id.title_imgv_right_icon);
		title_imgv_right_icon.setImageResource(R.drawable.ic_fun_share);
		title_imgv_right_icon.setVisibility(View.VISIBLE);
		title_imgv_right_icon.setOnClickListener((v)->{
				share(v);
		});
	}
	private String createImage(){
		// Captures the list through ScreenShot.getListViewBitmap and returns the cache path
		// written by BitmapUtils.
		Bitmap bitmap = ScreenShot.getListViewBitmap(this, mListView);
		return BitmapUtils.saveAsBitmapToCache(this, bitmap);
	}
	private void share(View v) {
		mShareDialog = new PopupMenuShare(v);
		mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(Object obj) {
				String imgPath = createImage();
				mShareDialog.shareImagePath(imgPath);
			}
		});
		mShareDialog.show();
	}
	class TimeAdapter extends CommonListAdapter<ZodiacInfo> {
		private String dayGZ = "";
		public int currentCode = 0;

		public TimeAdapter(Context mContext, String dayGZ, int code) {
			super(mContext);
			this.mContext = mContext;
			mLayoutId = R.layout.common_zodiac_list_item_shichenyiji;
			this.dayGZ = dayGZ;
			currentCode = code;
		}

		@Override
		public void getCommonView(ViewHolder holder, ZodiacInfo item, int position) {
			// The gan-zhi comes from the row position, not from the item, so the database rows
			// must be in lunar-hour order for labels and data to line up.
			String ganZhi = Lauar.getLunarHourGanZhi(dayGZ, position);
			holder.setText(R.id.tv_ganzhi_shichen, ganZhi + "时");
			ZodiacInfo info = DbZodiac.getGanZhi(mContext, ganZhi);
			// A null or empty value shows "无".
			if (item.getYi() != null && !item.getYi().equals("")) {
				holder.setText(R.id.tv_huangli_yi, item.getYi());
			}else{
				holder.setText(R.id.tv_huangli_yi, "无");
			}
			if (item.getJi() != null && !item.getJi().equals("")) {
				holder.setText(R.id.tv_huangli_ji, item.getJi());
			}else{
				holder.setText(R.id.tv_huangli_ji, "无");
			}
			// When no gan-zhi record is found, the conflict and deity fields are not set for this
			// bind.
			if (info != null) {
				holder.setText(R.id.tv_chongsha, info.getChongSha());
				String shenWZ = "财神-"+info.getCaiShen() + " "
						+ "福神-"+info.getFuShen() + " "
						+ "喜神-"+ info.getXiShen() + " ";
				holder.setText(R.id.tv_shen_wz, shenWZ);
			}

			holder.setText(R.id.tv_time, Lauar.getLunarHourString(position));
			MButton tv_jx = holder.getView(R.id.tv_jx);
			tv_jx.setText(item.getJiShi());
			// Only "吉" gets the orange background; every other mark gets the dark one.
			if (item.getJiShi().equals("吉")) {
				tv_jx.setNormalBackgroundColor(Color.parseColor("#fc7146"));
			} else {
				tv_jx.setNormalBackgroundColor(Color.parseColor("#121212"));
			}
			// Backgrounds are set in both branches so a recycled row loses an earlier highlight.
			if (currentCode == position + 1) {
				holder.setBackgroundColor(R.id.layout_root, Color.parseColor("#fefaef"));
			} else {
				holder.setBackgroundColor(R.id.layout_root, Color.parseColor("#ffffff"));
			}
		}
	}

}
