/*
 * Shows up to four wallpaper thumbnails in a grid card. setDate requests an image list from
 * ApiImage and hands it to setData. setData reveals card_rootview and, when more than four images
 * come back, picks four distinct ones at random. Tapping a thumbnail opens the wallpaper detail
 * with that image and up to four that follow it in the adapter; tapping the title opens
 * WallPaperActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 壁纸
 */
public class CardPics extends FrameLayout {
	private Context mContext;
	private View mRootView;
	private TextView tv_more;
	private RelativeLayout layout_title;
	private MyGridView mMyGridView;

	public CardPics(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public CardPics(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_pics, null);
		this.addView(mRootView);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		layout_title = Tools.getViewById(mRootView, R.id.layout_title);
		mMyGridView = Tools.getViewById(mRootView, R.id.mMyGridView);
		layout_title.setOnClickListener(v->WallPaperActivity.open(mContext,false,true,false));
	}
	
	/**
	 * The success callback turns a null list into an empty one, so on this path setData never
	 * takes its hide branch. Errors are ignored.
	 */
	public void setDate(Date date){
		ApiDataCallback<List<ImageInfo>> callback = new ApiDataCallback<List<ImageInfo>>() {
			@Override
			public void onSuccess(List<ImageInfo> data) {
				if(data == null){
					data = new ArrayList<>();
				}
				setData(data);
			}

			@Override
			public void onError(int code, String errMessage) {

			}
		};

		ApiImage.getImageList_Android("5109e05248d5b9368bb559dc",0, 4,1,callback);
	}
	
	/**
	 * Only a null list hides the card; an empty list still shows it with an empty grid.
	 */
	public void setData(List<ImageInfo> mList) {
		if(mList != null){
			View card_rootview = Tools.getViewById(mRootView, R.id.card_rootview);
			card_rootview.setVisibility(View.VISIBLE);
			ItemAdapter mAdatper = new ItemAdapter(mContext);
			mMyGridView.setAdapter(mAdatper);
			// Random draws repeat until four different items are collected, so the order of the
			// four shown is random as well. With four or fewer items the list is shown as it is,
			// in its original order.
			if(mList.size() > 4){
				int cnt = 0;
				List<ImageInfo> tempList = new ArrayList<>();
				while (cnt < 4) {
					// The index ranges from 0 to size-1; for 6 items that is 0 to 5. Distinctness
					// is checked with contains, which uses ImageInfo equality.
					ImageInfo cls = mList.get((int)(Math.random() * mList.size()));
					if(!tempList.contains(cls)){
						tempList.add(cls);
						cnt++;
					}
				}
				mAdatper.setList(tempList);
			}else{
				mAdatper.setList(mList);
			}
		}else{
			View card_rootview = Tools.getViewById(mRootView, R.id.card_rootview);
			card_rootview.setVisibility(View.GONE);
		}

	}

	class ItemAdapter extends CommonListAdapter<ImageInfo> {

		public ItemAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.common_card_list_item_pic;
		}

		@Override
		public void getCommonView(ViewHolder helper, final ImageInfo item, int position) {
			/* 恰当的尺寸 */
			ViewGroup.LayoutParams lp = null;
			ImageView iv_thumb = helper.getView(R.id.iv_thumb);
			/* 背景 */
			iv_thumb.setBackgroundResource(R.color.divider_color);
			// 设置高度
			lp = iv_thumb.getLayoutParams();
			// Each thumbnail is forced to 100dp tall whatever the image size, with divider_color
			// behind it while Glide loads the small thumbnail.
			lp.height = ScreenUtils.dp2px(mContext, 100);
			iv_thumb.setLayoutParams(lp);
			String url = item.getThumbSmall();
			Glide.with(mContext).load(url).into(iv_thumb);
			
			final int i = position;
			helper.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects up to five items starting at the clicked position and stops at the
					// adapter's end: clicking position 2 of 4 passes items 2 and 3.
					int id = i;
					int indexEnd = id + 5;
					List<ImageInfo> list = new ArrayList<>();
					for(int cnt = getCount(); id < indexEnd && id < cnt;id ++){
						list.add((ImageInfo) getItem(id));
					}
					WallPaperUtils.openDetail(mContext, list);
				}
			});
		}
	}
}
