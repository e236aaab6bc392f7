/*
 * Shows a fixed grid of luck-day entries taken from CeSuanConstants.ZodiacLuckDay and sends taps
 * to detail pages. Construction inflates the layout, binds the grid adapter once, and points both
 * the title and the more link at ZodiacLuckDayActivity. The grid adapter then decides for each
 * cell whether to open that same activity or a page for the item's URL.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.utils.PageUtils;

/**
 * 星座运势--吉日
 */
public class CardLuckDay extends FrameLayout {
	private Context mContext;
	private View mRootView;
	private TextView tv_title,tv_more;
	private MyGridView gview;
	private CardToolsAdapter adapter;
	
	public CardLuckDay(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	public CardLuckDay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	/**
	 * Both constructors call this, so the card is fully filled during construction and needs no
	 * later data call. The grid list comes from a constant rather than from a request.
	 */
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_luckday, null);
		addView(mRootView);
		tv_title = Tools.getViewById(mRootView, R.id.tv_title);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		gview = Tools.getViewById(mRootView, R.id.gview);
		adapter = new CardToolsAdapter(mContext);
		adapter.setList(CeSuanConstants.ZodiacLuckDay);
		gview.setAdapter(adapter);
		
		tv_title.setOnClickListener(v-> Tools.openActivity(mContext, ZodiacLuckDayActivity.class));
		tv_more.setOnClickListener(v-> Tools.openActivity(mContext, ZodiacLuckDayActivity.class));
	}

    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {

        public CardToolsAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder helper, final ToolsInfo item, int position) {
            helper.setText(R.id.tv_name,item.getName());
            helper.setImageResource(R.id.iv_icon,item.getIcon());
            // The first cell (position 0) opens ZodiacLuckDayActivity, just like the header links.
            // Every other cell opens its own URL through PageUtils.openLuckDayActy with a 0
            // argument, so reordering the constant list changes which entry gets the activity.
            final int index = position;
            helper.getConvertView().setOnClickListener(v->{
                if(index == 0){
                    Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
                }else{
                    PageUtils.openLuckDayActy(mContext,item.getUrl(),0);
                }
            });
        }

    }
}
