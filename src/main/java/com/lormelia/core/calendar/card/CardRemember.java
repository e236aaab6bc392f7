/*
 * Lists reminder entries of the Brithday type in a card whose title shows their count.
 * Construction inflates the layout and points the more link at adding such a reminder and the
 * title at the list of them. setData fills the list from whatever the caller passes in.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardRememberAdapter;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

/**
 * 纪念日
 */
public class CardRemember extends FrameLayout {
	
	private Context mContext;
	private View mRootView;
	private TextView tv_title,tv_more;
	private MyListView mListView;
	private Date mDate;

	public CardRemember(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public CardRemember(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_remember, null);
		addView(mRootView);
		mListView =Tools.getViewById(mRootView, R.id.mListView);
		tv_title = Tools.getViewById(mRootView, R.id.tv_title);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		// A null date is passed, so the add page gets no preset day.
		tv_more.setOnClickListener(v->{
			PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Brithday.getType(), null);
		});
		mRootView.findViewById(R.id.layout_title).setOnClickListener(v->{
			PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType());
		});
	}
	
	/**
	 * 提醒数据
	 */
	public void setData(List<RememberInfo> mList){
		// A null list counts as 0 in the title, e.g. "节日(0)". An adapter is attached only for a
		// non-empty list; an empty call detaches it so no earlier rows remain.
		tv_title.setText("节日("+(mList == null ? 0 : mList.size())+")");
		// A new adapter is built on every call, even for an empty list, where it is then
		// discarded.
		CardRememberAdapter adapter = new CardRememberAdapter(mContext);
		if(mList != null && mList.size() > 0){
			adapter.setList(mList);
			mListView.setAdapter(adapter);
		} else {
			mListView.setAdapter(null);
		}
	}
}
