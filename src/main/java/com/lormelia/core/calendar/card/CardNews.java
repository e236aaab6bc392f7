/*
 * Shows the first three news items in a list card. Construction inflates the layout, points the
 * title at NewsActivity and at once requests page 1 with 3 items. The callback passes the result
 * to setData, which reveals card_rootview and attaches a new NewsAdapter.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.module.news.NewsActivity;
import com.lormelia.core.module.news.NewsAdapter;

import java.util.List;

public class CardNews extends FrameLayout {
	
	private Context mContext;
	private View mRootView;
	private LinearLayout emptyView;
	
	private TextView emptyText;
	private TextView tv_more;
	private RelativeLayout layout_title;

	private MyListView mListView;

	public CardNews(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CardNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_news, null);
		addView(mRootView);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		layout_title = Tools.getViewById(mRootView, R.id.layout_title);
		mListView = Tools.getViewById(mRootView, R.id.mListView);
		emptyText = Tools.getViewById(mRootView, R.id.emptyText);
		
		layout_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.openActivity(mContext, NewsActivity.class);
			}
		});
		
		initData();
	}

	/**
	 * Errors are ignored, so a failed request leaves the card in the initial state its layout
	 * gives it.
	 */
	private void initData() {
		ApiNews.getNewsList("", 1, 3, new ApiDataCallback<List<NewsInfo>>() {
			@Override
			public void onSuccess(List<NewsInfo> data) {
				setData(data);
			}
			@Override
			public void onError(int code, String errMessage) {
			}
		});
	}

	/**
	 * A null or empty list returns before visibility is touched, so a list shown earlier stays
	 * attached. A non-empty list replaces the adapter with a new one on every call.
	 */
	public void setData(List<NewsInfo> dataList) {
		if(dataList == null || dataList.size() <= 0){
			return;
		}
		Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
		NewsAdapter adapter = new NewsAdapter(mContext);
		if (dataList != null && dataList.size() > 0) {
			adapter.setList(dataList);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * Overrides the NewsActivity listener set in initView; a null listener keeps it.
	 */
	public void setTitleClick(OnClickListener listener) {
		RelativeLayout layout_title = findViewById(R.id.layout_title);
		if (listener != null) {
			layout_title.setOnClickListener(listener);
		}
	}

	/**
	 * A null listener leaves emptyText's click handling unchanged.
	 */
	public void setAddClick(OnClickListener listener) {
		if (listener != null) {
			emptyText.setOnClickListener(listener);
		}
	}
}
