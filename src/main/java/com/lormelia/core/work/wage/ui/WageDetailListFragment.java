/*
 * Lists one month's overtime or leave records, chosen by the type argument: 0 selects the overtime
 * adapter and 1 the leave adapter. newInstance packs the type and a date into the arguments.
 * initView reads them and attaches one adapter, and initData loads the date's month through
 * setDate. Both adapters share one row layout and fill the same four text fields differently.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WageDetailListFragment extends BaseFragment {

	private ListView mListView;
	private LinearLayout empty_view;
	private TextView emptyText;

	private ItemJbAdapter mJbAdapter = null;
	private ItemQjAdapter mQjAdapter = null;
	/**
	 * Any type other than 0 or 1 leaves the list without an adapter, and setDate then loads
	 * nothing.
	 */
	private int mType = -1;//0加班 1请假
	private Calendar mCal = null;

	public static WageDetailListFragment newInstance(int type, Date date) {
		WageDetailListFragment fragment = new WageDetailListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putSerializable("date", date);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mdroid_common_listview;
	}

	@Override
	protected void initView() {
		mCal = Calendar.getInstance();
		mType = getArguments().getInt("type");
		// A missing date makes setTime throw, and a value of another type fails the cast; both are
		// caught here, so mCal keeps the current time from Calendar.getInstance().
		try {
			Date date= (Date) getArguments().getSerializable("date");
			mCal.setTime(date);
		}catch (Exception e){
			e.printStackTrace();
		}

		empty_view = getViewById(R.id.empty_view);
		emptyText = getViewById(R.id.emptyText);
		emptyText.setText("暂无数据");
		TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty, 1);

		mListView = getViewById(R.id.mListView);
		// The empty view with its "no data" text appears whenever the attached adapter has no
		// rows.
		mListView.setEmptyView(empty_view);

		// Both adapters are built so that setDate can fill either one, but only the one matching
		// mType is attached.
		mJbAdapter = new ItemJbAdapter(mContext);
		mQjAdapter = new ItemQjAdapter(mContext);
		if (mType == 0) {
			mListView.setAdapter(mJbAdapter);
		} else if (mType == 1) {
			mListView.setAdapter(mQjAdapter);
		}
	}

	@Override
	protected void initData() {
		setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
	}

	/**
	 * month is 1-based, as initData passes MONTH + 1. The method can be called again to switch the
	 * shown month.
	 */
	public void setDate(int year, int month) {
		if (mType == 0) {
			List<WageJbInfo> list = WageUtils.getWageJbList(year, month);
			mJbAdapter.setList(list);
		} else if (mType == 1) {
			List<WageQjInfo> list = WageUtils.getWageQjList(year, month);
			mQjAdapter.setList(list);
		}
	}

	class ItemQjAdapter extends CommonListAdapter<WageQjInfo> {

		public ItemQjAdapter(Context mContext) {
			super(mContext);

			this.mContext = mContext;
			this.mLayoutId = R.layout.common_wage_listitem;
		}

		@Override
		public void getCommonView(ViewHolder helper, WageQjInfo item, int position) {
			showQj(helper, item, position);
		}

		/**
		 * 请假的数据
		 *
		 * @param helper
		 * @param item
		 * @param position
		 */
		private void showQj(ViewHolder helper, WageQjInfo item, int position) {
			WageItemInfo itemInfo = item.getItemInfo();
			String dayOfWeek = TimeUtils.getWeekOfDate(item.date);
			// Leave rows reuse the overtime layout: tv_scheme shows the holiday field in brackets,
			// and tv_money shows hours instead of money.
			helper.setText(R.id.tv_day, item.date + " " + dayOfWeek);
			helper.setText(R.id.tv_scheme, "[ " + itemInfo.holiday + " ]");

			double count = WageUtils.formatHour(itemInfo.hour, itemInfo.minute);
			helper.setText(R.id.tv_money, count + "小时");
			helper.setText(R.id.tv_memo, itemInfo.getTxt());
		}
	}

	class ItemJbAdapter extends CommonListAdapter<WageJbInfo> {

		public ItemJbAdapter(Context mContext) {
			super(mContext);

			this.mContext = mContext;
			this.mLayoutId = R.layout.common_wage_listitem;
		}

		@Override
		public void getCommonView(ViewHolder helper, WageJbInfo item, int position) {
			showJb(helper, item, position);
		}

		/**
		 * 加班的数据
		 *
		 * @param helper
		 * @param item
		 * @param position
		 */
		private void showJb(ViewHolder helper, WageJbInfo item, int position) {
			WageItemInfo itemInfo = item.getItemInfo();
			String dayOfWeek = TimeUtils.getWeekOfDate(item.date);
			helper.setText(R.id.tv_day, item.date + " " + dayOfWeek);
			String multiple = itemInfo.getWageMultipleInfo().multiple + "倍";
			double h = WageUtils.formatHour(itemInfo.getHour(), itemInfo.getMinute());
			// The scheme text is the pay multiplier followed by the formatted hours, joined by " |
			// ".
			String hour = multiple + " | " + h + "小时";
			helper.setText(R.id.tv_scheme, "[ " + hour + " ]");

			// The row shows the stored amount; it is not recomputed from the hours or the
			// multiplier.
			double money = itemInfo.money;
			String s = StringUtils.decimalFormat(money);
			helper.setText(R.id.tv_money, "¥" + s);
			helper.setText(R.id.tv_memo, itemInfo.getTxt());
		}
	}
}
