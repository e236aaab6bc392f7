/*
 * Shows the almanac activity terms as category rows, each holding a grid of tappable term chips.
 * newInstance stores a type in the fragment arguments, onCreate reads it back into mType, and that
 * value sets the chip colours and is passed on when a term is tapped. Tapping opens the luck-day
 * page through PageUtils.openLuckDayActy with the term and mType. The outer adapter binds one
 * typeArray row per list position, and each position gets a fresh inner grid adapter for its
 * terms.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

public class ZodiacLuckDayFragment extends BaseFragment{
	/**
	 * Colour pairs for chips: the first pair is used when mType is 0, the second for any other
	 * type.
	 */
	private int txtColor1 = Color.parseColor("#d5443f");
	private int bgColor1 = Color.parseColor("#fff8f0");
	private int txtColor2 = Color.parseColor("#747f85");
	private int bgColor2 = Color.parseColor("#f3f7fa");
	/**
	 * Row order must match the title switch in LuckDayExpandAdapter (index 0 is the first
	 * category, and so on). Empty strings pad the grid and are hidden and made unclickable by
	 * LuckItemExpandAdapter.
	 */
	private String[][] typeArray = {
			{"嫁娶","会亲友","理发","求医","交易","动土","祭祀","安葬",},
			{"嫁娶","纳采","纳婿","安床","会亲友","出行","扫舍","入学","理发","习艺","伐木","栽种","求医","探病","针灸","移徙"},
			{"开市","出货财","赴任","订盟","纳财","立券","交易","置产",},
			{"入宅","盖屋","开渠","动土","作灶","造仓","作梁","上梁","补垣","掘井","","",},
			{"祭祀","求嗣","开光","祈福","入殓","安葬","安香","除服","修坟","行丧","",""}
	};
	private int mType;
	private ListView mExpandableListView;
	private LuckDayExpandAdapter adapter;
	/**
	 * The position becomes the "type" argument, which LuckItemExpandAdapter forwards as the mType
	 * of the detail page.
	 */
	public static ZodiacLuckDayFragment newInstance(int position) {
		ZodiacLuckDayFragment f = new ZodiacLuckDayFragment();
		Bundle b = new Bundle();
		b.putInt("type", position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mType stays 0, giving the first colour pair.
		Bundle getArguments = getArguments();
		if (getArguments != null) {
			mType = getArguments.getInt("type");
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.common_zodiac_fragment_luckday;
	}

	@Override
	protected void initView() {
		mExpandableListView = (ListView) getViewById(R.id.mExpandableListView);

	}

	@Override
	protected void initData() {
		adapter = new LuckDayExpandAdapter(mContext);
		adapter.setList(typeArray);
		mExpandableListView.setAdapter(adapter);
	}

	class LuckDayExpandAdapter extends CommonListAdapter<String[]>{
		public LuckDayExpandAdapter(Context context) {
			super(context);
			mLayoutId = R.layout.common_list_luckday_type;
		}

		@Override
		public void getCommonView(ViewHolder holder, String[] item,int position) {
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			String title = "";
			int mDrawableId = 0;
			// Positions 0 to 4 map to the five typeArray rows; any other position leaves an empty
			// title and drawable id 0.
			switch (position) {
			case 0:
				title = "热门";
				mDrawableId = R.drawable.luckyday_icon_hot;
				break;
			case 1:
				title = "生活";
				mDrawableId = R.drawable.luckyday_icon_life;
				break;
			case 2:
				title = "工商";
				mDrawableId = R.drawable.luckyday_icon_business;
				break;
			case 3:
				title = "建筑";
				mDrawableId = R.drawable.luckyday_icon_building;
				break;
			case 4:
				title = "祭祀";
				mDrawableId = R.drawable.luckyday_icon_sacrifice;
				break;
			default:
				break;
			}
			tv_title.setText(title);
			TextUtils.setDrawable(mContext, tv_title, mDrawableId, 0, 10);
			GridView gv_day = (GridView) holder.getView(R.id.gv_day);
			// Each bind creates a new grid adapter, so a recycled row never shows the terms of its
			// previous position.
			LuckItemExpandAdapter adapter = new LuckItemExpandAdapter(mContext);
			adapter.setList(item);
			gv_day.setAdapter(adapter);
			// Keeps the nested grid from taking focus inside the list row.
			gv_day.setFocusable(false);
			gv_day.setFocusableInTouchMode(false);
		}
		
	}
	class LuckItemExpandAdapter extends CommonListAdapter<String>{
		int mRadius = 5;
		public LuckItemExpandAdapter(Context context) {
			super(context);
			mLayoutId = R.layout.common_zodiac_luckday_list_item;
			// The 5 above is overwritten with 5dp converted to pixels, so corner radius scales
			// with screen density.
			mRadius = ScreenUtils.dp2px(context, 5.0F);
		}

		@Override
		public void getCommonView(ViewHolder holder, String item,int position) {
			holder.setText(R.id.tv_name, item);
			TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			tv_name.setText(item);
			// Padding cells keep their grid slot but are hidden.
			if(item.equals("")){
				tv_name.setVisibility(View.GONE);
			}else{
				tv_name.setVisibility(View.VISIBLE);
			}
			
			// mutate() gives this view its own drawable state, so recolouring one chip does not
			// change other views that share the same background resource.
			GradientDrawable gradientDrawable = (GradientDrawable) tv_name.getBackground().mutate();
			if(mType == 0){
				gradientDrawable.setColor(bgColor1);
				gradientDrawable.setStroke(1, txtColor1);
				gradientDrawable.setCornerRadius(mRadius);
				tv_name.setTextColor(txtColor1);
			}else{
				gradientDrawable.setColor(bgColor2);
				gradientDrawable.setStroke(1, txtColor2);
				gradientDrawable.setCornerRadius(mRadius);
				tv_name.setTextColor(txtColor2);
			}
			
			holder.getConvertView().setOnClickListener((v)->{
				// Taps on hidden padding cells are ignored.
				if(!item.equals("")){
					PageUtils.openLuckDayActy(mContext, item, mType);
				}
			});
		}
		
	}
}
