package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.period.PeriodInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 经期提示
 */
public class CardPeroid extends FrameLayout {
	private int cYear,cMonth,cDay;
	private int mYear,mMonth,mDay;
	private Calendar cal;
	private PeriodInfo mm = null; //记录信息 
	/**
	 * 本月月经期开始时间
	 */
	private Date thisMonthBeginDay;
	private Context mContext;
	private View mRootView;
	private TextView tv_title,tv_current_type,tv_current_day,tv_next_day;
	
	public CardPeroid(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CardPeroid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_peroid, null);
		addView(mRootView);
		tv_title = Tools.getViewById(mRootView, R.id.tv_title);
		tv_current_type = Tools.getViewById(mRootView, R.id.tv_current_type);
		tv_current_day = Tools.getViewById(mRootView, R.id.tv_current_day);
		tv_next_day = Tools.getViewById(mRootView, R.id.tv_next_day);
		initEvent();
		Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
	}

	private void initEvent(){
		mRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.openActivity(mContext, PeriodActivity.class);
			}
		});
	}
	
	/**
	 * 设置日期
	 * @param date
	 */
	public void setDate(Date date){
		// The order matters. initMenstruation fills mm, then getBegTime moves mm.beginTime forward
		// and sets thisMonthBeginDay. Only after that is a fresh PeriodInfo built from that start
		// with the saved cycle and duration.
		initMenstruation();
		getBegTime();
		PeriodInfo mm = new PeriodInfo(thisMonthBeginDay, this.mm.cycle, this.mm.durationDay);
		initData(mm);
	}
	
	/**
	 * init data from SharedPreferences
	 * 初始化保存的月经期数据
	 */
	private void initMenstruation() {
		// The saved JSON is read from "pref_menstruation_info". mm is replaced only on a
		// successful parse, so a value from an earlier call survives an empty preference. A
		// default PeriodInfo is used only when mm is still null.
		String menstruation = PrefsUtil.getString("pref_menstruation_info");
		if (!menstruation.equals("")) {
			try {
				mm = CoreAppData.getGson().fromJson(menstruation, PeriodInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mm == null) {
			mm = new PeriodInfo();
		}
	}
	
	/**
	 * 获取当前月的月经开始日期
	 */
	private void getBegTime() {
		// This method calls itself, adding mm.cycle days to mm.beginTime until the date falls in
		// the current year and month. For example, Jan 5 with a 28-day cycle becomes Feb 2, then
		// Mar 2. It only moves forward, and it changes mm.beginTime in place. A start past this
		// month (one skipped over, or set ahead) or a cycle of 0 days is taken as it is.
		Calendar cal = Calendar.getInstance();
		cYear = cal.get(Calendar.YEAR);
		cMonth = cal.get(Calendar.MONTH) + 1;
		cDay = cal.get(Calendar.DATE);
		cal.setTime(mm.beginTime);
		int y2 = cal.get(Calendar.YEAR);
		int m2 = cal.get(Calendar.MONTH) + 1;
		if ((y2 == cYear && m2 == cMonth) || y2 * 12 + m2 > cYear * 12 + cMonth || mm.cycle <= 0) {
			//当前日期的月级,月经期开始日期
			thisMonthBeginDay = mm.beginTime;
		} else {
			cal.add(Calendar.DATE, mm.cycle);
			mm.beginTime = cal.getTime();
			getBegTime();
		}
	}
	
	protected void initData(PeriodInfo info) {
		// The title shows the start date and the cycle and duration in days. The remaining texts
		// come from the fields of the PeriodInfo passed in.
		String tv_showtext = "上次记录时间:" + TimeUtils.formatDate(info.beginTime);
		tv_showtext += "\n周期为:" + info.cycle + "天" + ",经期为:" + info.durationDay + "天";
		tv_title.setText(tv_showtext);
		tv_current_type.setText(info.tipsTypeMsg);
		tv_current_day.setText(info.tipsTypeDay);
		tv_next_day.setText("剩" + info.diffNextDay + "天");
	}
}
