/*
 * Bottom dialog that shows the zodiac signs from SxConstants in a grid and reports the tapped
 * sign. initView builds the list and adapter, then wires the clicks. A tap hands that position's
 * SxInfo to the inherited listener, if one is set, and closes the dialog. The cancel button only
 * closes it.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.R;

import java.util.List;

/**
 * 生肖菜单
 * 
 */
public class PopupMenuSx extends BaseBottomAnimDialog {
	private Context mContext;
	private GridView mGridView;
	private XButton btn_cancel;
	private ItemAdapter adapter;
	private List<SxInfo>list;
	
	public PopupMenuSx(View anchorView){
		 super(anchorView,false);
		 // The context is taken from the anchor view because the adapter created in initView needs
		 // it.
		 mContext=anchorView.getContext();
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.common_popup_menu_constellation;
	}
	
	@Override
	public void initView(View mRootView){
		mGridView=findViewById(R.id.mGridView);
		list=SxConstants.getShengXiaoList();
		adapter=new ItemAdapter(mContext, list);
		mGridView.setAdapter(adapter);
		btn_cancel=findViewById(R.id.btn_cancel);
		initEvent();
	}
	
	private void initEvent() {
		mGridView.setOnItemClickListener((parent, view, position, id) -> {
            SxInfo info = list.get(position);
            if (listener != null) {
                listener.onPopupWindowItemClick(info);
            }
            dismiss();
        });
		btn_cancel.setOnClickListener(v -> dismiss());
	}
	
	class ItemAdapter extends CommonListAdapter<SxInfo>{
		
		public ItemAdapter(Context context,List<SxInfo> mList) {
			super(context);
			this.mContext=context;
			mLayoutId=R.layout.common_astro_popup_list_item;
			this.mList=mList;
		}

		@Override
		public void getCommonView(ViewHolder holderh, SxInfo item, int position) {
			holderh.setImageResource(R.id.iv_bg, item.icon);
			holderh.setText(R.id.tv_name, item.name);
			// The shared item layout has a day line, but this grid shows only icon and name, so
			// the day line is hidden.
			holderh.setVisible(R.id.tv_day, false);
		}
		
	}
	
}
