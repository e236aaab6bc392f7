/*
 * Card view showing the zodiac sign of the current year with its description and lucky details.
 * The constructor inflates the layout and looks up the child views. initData then picks the sign
 * and reads its JSON asset, and initLabel and initPair fill the lucky fields from that parsed map.
 * Tapping the card opens SxDocActivity for the picked sign, and the more link opens
 * SxMainActivity.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 生肖view
 * 
 */
public class ShengXiaoView extends FrameLayout{
	private Context mContext;
	private View mRootView;
	private TextView tv_name;
	private TextView tv_detail;
	private TextView tv_luck_number;
	private TextView tv_luck_color;
	private TextView tv_luck_location;
	private TextView tv_luck_friend;
	private ImageView iv_icon;
	/**
	 * Filled by initData during construction and later passed to SxDocActivity on click, so it is
	 * set before any tap can happen.
	 */
	private SxInfo mInfo=null;
	private Gson mGson=new Gson();
	
	public ShengXiaoView(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}
	public ShengXiaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	private void initView(){
		mRootView=View.inflate(mContext, R.layout.sx_card_view, null);
		addView(mRootView);
		iv_icon=(ImageView)findViewById(R.id.iv_icon);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_detail=(TextView)findViewById(R.id.tv_detail);
		tv_luck_number=(TextView)findViewById(R.id.tv_luck_number);
		tv_luck_color=(TextView)findViewById(R.id.tv_luck_color);
		tv_luck_location=(TextView)findViewById(R.id.tv_luck_location);
		tv_luck_friend=(TextView)findViewById(R.id.tv_luck_friend);
		initData();
		initEvent();
	}
	
	private void initEvent(){
		mRootView.setOnClickListener(v->{
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mInfo);
            Tools.openActivity(mContext, SxDocActivity.class, bundle);
        });
		findViewById(R.id.tv_more).setOnClickListener(v -> Tools.openActivity(mContext, SxMainActivity.class));
	}
	
	private void initData(){
		Calendar cal=Calendar.getInstance();
		int year =cal.get(Calendar.YEAR);
		year-=1900;
		// Years are counted from 1900, the first entry of the list: 2024 gives 124 % 12 = 4, the
		// fifth sign in SxConstants order.
		int m=year%12;
		mInfo=SxConstants.getShengXiaoList().get(m);
        iv_icon.setImageResource(mInfo.icon);
		tv_name.setText(mInfo.name);
		String json=FileUtil.getFileStringFromAssets(mContext, mInfo.getAssetsFile());
		// The asset's data object is turned back into JSON and reparsed so it can be read as a
		// plain Map. data.info must exist, because a missing key throws here rather than inside
		// the guarded helpers.
		Map map= mGson.fromJson(json,Map.class);
		json=mGson.toJson(map.get("data"));
		map= mGson.fromJson(json,Map.class);
		String des=map.get("info").toString();
		tv_detail.setText(des);
		
		initLabel(map);
		// initPair runs last, so a pairing entry under biaoQian3 replaces any pairing text set
		// from biaoQian.
		initPair(map);
		
	}
	
	private void initLabel(Map map){
		try {
			String json= mGson.toJson(map.get("biaoQian"));
			List<SxLabelInfo> labelList= mGson.fromJson(json,new TypeToken<List<SxLabelInfo>>(){}.getType());
			for(SxLabelInfo info:labelList){
				if(info.title.contains("幸运数字")){
					tv_luck_number.setText(info.text);
				}else if(info.title.contains("吉祥颜色")){
					tv_luck_color.setText(info.text);
				}else if(info.title.contains("吉祥方位")){
					tv_luck_location.setText(info.text);
				}else if(info.title.contains("宜配")){
					tv_luck_friend.setText(info.text);
				}
			}
		} catch (Exception e) {
			// A parse failure leaves the lucky fields as the layout set them instead of failing
			// the whole view.
			e.printStackTrace();
		}
		
	}
	
	private void initPair(Map map){
		try {
			String json= mGson.toJson(map.get("biaoQian3"));
			List<SxLabelInfo> makeFriendList= mGson.fromJson(json,new TypeToken<List<SxLabelInfo>>(){}.getType());
			for(SxLabelInfo info:makeFriendList){
				if(info.title.contains("宜配")){
					tv_luck_friend.setText(info.text);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
