/*
 * Shows one month of bookkeeping records. loadData queries the month that holds mCurrentDate,
 * groups the records for an expandable list, and totals spending, income and balance into three
 * header views. The month can change through the date popup on the title, a BillDetailEvent,
 * refresh or the newInstance argument, and each path reloads afterwards. EventBus subscriptions
 * registered in initView reload the list when a record changes and toggle the login prompt on user
 * events; they are unregistered in onDestroy. Pull-to-refresh also reloads.
 */
package com.lormelia.core.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.MyExpandableListView;
import com.dravovo.mdroid.views.MyScrollView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailExpandAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailFragment extends BaseFragment {
	private TextView tv_income, tv_spend, tv_balance;
	private MyExpandableListView mExpandableListView;
	private LinearLayout emptyView;
	private PopupMenuDate mPopupMenuDate;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Year at the moment initView runs; it is set once there and later month switches leave it
	 * alone.
	 */
	public int mCurrentYear = 0;
	private TextView actionbar_title;
	/**
	 * Date passed to DbFinancical.getMonthList on each load; every path that sets it, except
	 * refresh, also moves cal so the title matches.
	 */
	private Date mCurrentDate = new Date();
	/**
	 * Totals are reset to zero and rebuilt from the record list on every loadData call.
	 */
	private double incomeCount = 0, spendCount = 0, balance = 0;
	private DetailExpandAdapter adapter;
	/**
	 * Calendar that setTitle formats; BillDetailEvent and the date popup move it together with
	 * mCurrentDate.
	 */
	public Calendar cal;
	private MyScrollView mScrollView;
	private LinearLayout layout_login_alarm;

	/**
	 * Stores the month to show under the "date" key, which initView reads after first defaulting
	 * to today.
	 */
	public static DetailFragment newInstance(Date date) {
		DetailFragment fragment = new DetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("date", date);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.account_fragment_report_detail;
	}

	@Override
	protected void initView() {
		// EventBus throws if the same subscriber registers twice, so this check lets initView run
		// again on a live instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setActionBarTitle(getString(R.string.app_name));
		mScrollView = (MyScrollView) getViewById(R.id.mScrollView);
		layout_login_alarm = ((LinearLayout) getViewById(R.id.layout_login_alarm));
		tv_income = ((TextView) getViewById(R.id.tv_income));
		tv_spend = ((TextView) getViewById(R.id.tv_spend));
		tv_balance = ((TextView) getViewById(R.id.tv_balance));
		mSwipeLayout = ((SwipeRefreshLayout) getViewById(R.id.swipe_container));
		emptyView = (LinearLayout) getViewById(R.id.emptyView);
		mExpandableListView = ((MyExpandableListView) getViewById(R.id.mExpandableListView));

		// initEvent sets listeners on mSwipeLayout and layout_login_alarm, so it must run after
		// both are looked up above.
		initEvent();

		actionbar_title = ((TextView) getViewById(R.id.actionbar_title));
		actionbar_title.setSingleLine(false);
		TextUtils.setDrawable(mContext, actionbar_title, R.drawable.arrow_down_white, 2, 3);

		cal = Calendar.getInstance();
		mCurrentDate = cal.getTime();
		mCurrentYear = cal.get(Calendar.YEAR);
		setTitle();
		actionbar_title.setVisibility(View.VISIBLE);
		actionbar_title.setOnClickListener(v -> showPopupMenuDate(v));
		showRightButton("记一笔", v -> AccountUtil.openAdd(getActivity()));

		// With no date in the arguments, mCurrentDate keeps the current date set above.
		try {
			// If the fragment was built without newInstance, getArguments returns null, and the
			// exception thrown here is caught below, leaving today's month in place.
			Date date = (Date) getArguments().getSerializable("date");
			if (date != null) {
				mCurrentDate = date;
				cal.setTime(date);
				setTitle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter must exist before loadData, which hands it the grouped list.
		adapter = new DetailExpandAdapter(mContext);
		loadData();
		initAlarm();
	}

	private void initAlarm() {
		// The prompt that opens the login screen shows only while no user is logged in;
		// onUserEvent re-runs this check.
		if (MBaseAppData.isLogin()) {
			layout_login_alarm.setVisibility(View.GONE);
		} else {
			layout_login_alarm.setVisibility(View.VISIBLE);
		}
	}

	private void initEvent() {
		mSwipeLayout.setOnRefreshListener(() -> {
			loadData();
		});
		layout_login_alarm.setOnClickListener(v -> {
			Intent intent = new Intent();
			// The login activity is started by a class name built from the app's package, so this
			// module needs no compile-time reference to it.
			intent.setClassName(mContext, AppUtils.getAppPackageName(mContext) + ".ui.module.user.UserLoginActivity");
			mContext.startActivity(intent);
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView so the bus stops delivering events to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
		loadData();
		// After a record changes, the list is reloaded and the scroll view jumps back to the top.
		mScrollView.scrollTo(0, 0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(MDroidEvent.UserEvent event) {
		initAlarm();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBillDetailEvent(FinancicalEvent.BillDetailEvent event) {
		int year = event.getYear();
		int month = event.getMonth();
		// Day is forced to 1 before year and month change so a day such as 31 cannot roll over:
		// March 31 moved to February would otherwise land in early March.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		// The event month is 1-based while Calendar.MONTH is 0-based, so event month 3 becomes 2,
		// which is March.
		cal.set(Calendar.MONTH, month - 1);
		mCurrentDate = cal.getTime();
		setTitle();
		loadData();
	}

	private void setTitle() {
		String str = TimeUtils.formatDate(cal.getTime(), "yyyy年MM月");
		actionbar_title.setText(str);
	}

	private void showPopupMenuDate(View v) {
		// The popup opens on mCurrentDate, and setHideDay limits the choice to year and month.
		mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(mCurrentDate));
		mPopupMenuDate.setHideDay(true);
		mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(Object obj) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (HashMap<String, Object>) obj;
				boolean lunarMode = (boolean) map.get("lunarMode");
				// The chosen date arrives as a string under "date" and is parsed into both
				// mCurrentDate and cal so the query and the title agree.
				String date = map.get("date").toString();
				mCurrentDate = TimeUtils.getDate(date);
				cal.setTime(mCurrentDate);
				setTitle();
				loadData();
			}
		});
		mPopupMenuDate.show();
	}

	/**
	 * Changes only the month that loadData queries; cal and the title stay as they were.
	 */
	public void refresh(Date currentDate) {
		this.mCurrentDate = currentDate;
		loadData();
	}

	public void loadData() {
		incomeCount = 0;
		spendCount = 0;
		balance = 0;
		List<FinancialInfo> list = DbFinancical.getMonthList(mCurrentDate);
		if (list == null || list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		List<FinancialGroupInfo> groupList = AccountUtil.getFinancialGroup(list);

		// Type 0 counts as spending and every other type counts as income.
		for (FinancialInfo info : list) {
			if (info.getType() == 0) {
				spendCount += info.getMoney();
			} else {
				incomeCount += info.getMoney();
			}
		}
		adapter.setList(groupList);
		// Setting the adapter again after setList and then expanding each group leaves every group
		// open after each load.
		mExpandableListView.setAdapter(adapter);
		for (int i = 0; i < groupList.size(); i++) {
			mExpandableListView.expandGroup(i);
		}

		// Stops the pull-to-refresh spinner; this has no visible effect when the load did not come
		// from a pull.
		mSwipeLayout.setRefreshing(false);

		String countSpendStr = AccountUtil.formatPrice(spendCount);
		// Amounts above 10000 are shown in units of 万, so 25000 becomes formatPrice(2.5) followed
		// by 万. Exactly 10000 stays unscaled because the test is strict.
		if (spendCount > 10000) {
			countSpendStr = AccountUtil.formatPrice(spendCount / 10000) + "万";
		}
		tv_spend.setText(countSpendStr);

		String countIncomeStr = AccountUtil.formatPrice(incomeCount);
		if (incomeCount > 10000) {
			countIncomeStr = AccountUtil.formatPrice(incomeCount / 10000) + "万";
		}
		tv_income.setText(countIncomeStr);

		balance = incomeCount - spendCount;

		// The balance is formatted from its absolute value and the sign is added below. A balance
		// of -300 shows as "-" plus formatPrice(300), and zero gets no sign.
		String countBalanceStr = AccountUtil.formatPrice(Math.abs(balance));
		if (Math.abs(balance) > 10000) {
			countBalanceStr = AccountUtil.formatPrice((Math.abs(balance)) / 10000) + "万";
		}
		if (balance > 0) {
			tv_balance.setText("+" + countBalanceStr);
		} else if (balance < 0) {
			tv_balance.setText("-" + countBalanceStr);
		} else {
			tv_balance.setText(countBalanceStr);
		}
	}

	private void initCountMoney() {

	}

}
