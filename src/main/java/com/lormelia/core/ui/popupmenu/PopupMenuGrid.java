/*
 * Shows a bottom dialog with a grid of checkable MenuParamInfo items in single or multi-select
 * mode and reports the selection when confirm is pressed. initView binds the title and buttons and
 * gives the caller's list to the inner adapter. The adapter renders each item as a CheckBox and
 * writes every toggle back onto the item objects. In single mode a tap clears every item before
 * applying the new state, so at most one stays checked. Confirm passes either all checked items or
 * the first checked one, then closes the dialog.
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
 * 网格选择对话框
 * <p/>
 */
public class PopupMenuGrid extends BaseBottomAnimDialog implements OnClickListener {
	private TextView tv_ok;
	private TextView tv_cancel;
    private TextView tv_title;
    private GridView gview;

	private List<MenuParamInfo> menuList;
    private TimeAdapter adapter;
    private boolean isMultiSelect = false;
    private String mTitle = "设置";
    private Context mContext;
	public PopupMenuGrid(View contentView,String title, List<MenuParamInfo> list,boolean isMultiSelect) {
		super(contentView, false);
        this.mContext = contentView.getContext();
        this.isMultiSelect = isMultiSelect;
        this.mTitle = title;
        // A null list becomes an empty one, so the grid shows no cells instead of the adapter
        // receiving null.
        this.menuList = list == null ? new ArrayList<>() : list;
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

        // The button handlers look up the adapter field only at click time, after this method has
        // assigned it.
        initEvent();
        adapter = new TimeAdapter(mContext);
        adapter.setList(menuList);
        gview.setAdapter(adapter);
	}

	private void initEvent() {
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Multi mode sends a list that is empty when nothing is checked. Single mode sends
				// the checked item, or null when the user has cleared it. Cancel sends nothing.
				if (null != listener){
				    if(isMultiSelect){
                        listener.onPopupWindowItemClick(adapter.getSelectList());
                    }else{
                        listener.onPopupWindowItemClick(adapter.getSelectInfo());
                    }
                }

				dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {

	}

    class TimeAdapter extends CommonListAdapter<MenuParamInfo>{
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
         * Returns the first checked item in list order. In single mode there is at most one,
         * because each tap clears the others.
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

            // Cells are recycled, so the check state and colours are reapplied from the model on
            // every bind.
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

            ck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when this runs, so this value is the state
                    // the user just chose.
                    boolean isChecked = ck.isChecked();
                    // Clearing every item and then setting the tapped one keeps single mode
                    // exclusive. Example: item 1 is checked, and tapping item 3 leaves only 3
                    // checked. Tapping the checked item 3 again stores false after the clear, so
                    // nothing is selected.
                    if(!isMultiSelect){
                        for(MenuParamInfo temp : mList){
                            temp.setChecked(false);
                        }
                    }

                    mList.get(position).setChecked(isChecked);
                    // Redraws all cells, because the clear above may have changed items other than
                    // the tapped one.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
