/*
 * Shows a bottom dialog with a grid of checkable MenuParamInfo items and reports the choice when
 * the confirm button is pressed. initView binds the title and buttons, then hands the caller's
 * list to the inner adapter, which draws each item as a CheckBox and writes every toggle back onto
 * the item objects. On confirm the listener gets either every checked item or the first checked
 * one, depending on isMultiSelect. An optional index set through setIsLock makes that one item
 * exclusive of all the others.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择对话框
 * <p/>
 */
public class PopupMenuAlarm extends BaseBottomAnimDialog implements OnClickListener {
	private TextView tv_ok;
	private TextView tv_cancel;
    private TextView tv_title;
    private GridView gview;

	private List<MenuParamInfo> menuList;
    private TimeAdapter adapter;
    private boolean isMultiSelect = false;
    private String mTitle = "设置";
    private Context mContext;
    /**
     * Index of the exclusive item, or -1 to turn that rule off. When set, it must be a valid
     * position in the list, because the click handler reads mList at this index.
     */
    private int isLock = -1;
	/**
	 * A null list is replaced with an empty one, so the adapter always receives a list.
	 */
	public PopupMenuAlarm(View contentView,String title, List<MenuParamInfo> list,boolean isMultiSelect) {
		super(contentView, false);
        this.mContext = contentView.getContext();
        this.isMultiSelect = isMultiSelect;
        this.mTitle = title;
        this.menuList = list == null ? new ArrayList<>() : list;
	}

	public void setIsLock(int index){
		isLock = index;
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_grid;
	}

	@Override
	public void initView(View view) {
        tv_title = Tools.getViewById(view,R.id.spinner_title);
		tv_title.setText(mTitle);
		tv_cancel = Tools.getViewById(view,R.id.tv_cancel);
		tv_ok = Tools.getViewById(view,R.id.tv_ok);

        gview = Tools.getViewById(view,R.id.gview);

        // The button handlers read the adapter field only when clicked, so wiring them before the
        // adapter is created below still works.
        initEvent();
        adapter = new TimeAdapter(mContext);
        List<String> templist = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            templist.add("sss");
        }
        adapter.setList(menuList);
        gview.setAdapter(adapter);
	}

	private void initEvent() {
		tv_cancel.setOnClickListener(v -> dismiss());
		// Multi-select mode passes a list of every checked item, which is empty when none is
		// checked. Single mode passes the first checked item in list order, or null. The dialog
		// closes whether or not a listener is set.
		tv_ok.setOnClickListener(v -> {
            if(listener != null){
                if(isMultiSelect){
                    listener.onPopupWindowItemClick(adapter.getSelectList());
                }else{
                    listener.onPopupWindowItemClick(adapter.getSelectInfo());
                }
            }

            dismiss();
        });
	}
	@Override
	public void onClick(View v) {

	}

    class TimeAdapter extends CommonListAdapter<MenuParamInfo>{
        private int currentPosition = -1;

        public List<MenuParamInfo> getSelectList() {
            List<MenuParamInfo> list = new ArrayList<>();
            for (MenuParamInfo param : mList){
                if(param.isChecked()){
                    list.add(param);
                }
            }
            return list;
        }

        /**
         * Scans in list order and returns the first checked item, so when several are checked the
         * lowest position wins.
         */
        public MenuParamInfo getSelectInfo() {
            List<MenuParamInfo> list = new ArrayList<>();
            for (MenuParamInfo param : mList){
                if(param.isChecked()){
                    return param;
                }
            }
            return null;
        }

        public TimeAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo bean , int position) {
            CheckBox ck = holder.getView(R.id.ck_name);
            ck.setText(bean.getName());

            // Cells are recycled, so the check state and colours are rebuilt from the model on
            // every bind instead of being kept on the view.
            ck.setChecked(bean.isChecked());
            int color1 =  Color.parseColor("#ea5513");
            int color0 = Color.parseColor("#f2f2f2");
            if(ck.isChecked()){
                ck.setBackgroundColor(color1);
                ck.setTextColor(Color.parseColor("#ffffff"));
            }else{
                ck.setBackgroundColor(color0);
                ck.setTextColor(Color.parseColor("#2e2e2e"));
            }

            ck.setOnClickListener(v -> {
                // A CheckBox toggles itself before its click listener runs, so this is already the
                // new state, and it is stored back on the model.
                boolean isChecked = ck.isChecked();
                mList.get(position).setChecked(isChecked);
                // Only checking an item triggers the exclusive rule; unchecking never does.
                // Example with isLock 0: items 1 and 2 are checked, and tapping 0 clears every
                // item and leaves only 0 checked; tapping 2 afterwards checks 2 and unchecks 0.
                // Single mode does not clear other items here, so several can be checked at once.
                if(isChecked && isLock > -1){//锁定
                    if(position == isLock){
                        for(MenuParamInfo temp : mList){
                            temp.setChecked(false);
                        }
                        mList.get(position).setChecked(true);
                    }else{
                        mList.get(isLock).setChecked(false);
                    }
                };
                // Redraws every cell so that changes the rule above made to other items become
                // visible.
                notifyDataSetChanged();
            });
        }
    }
}
