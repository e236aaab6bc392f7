/*
 * Lets the user create a spending or income category. The "type" extra (0 for spending, anything
 * else for income) picks the title and is stored on a new FinancialTypeInfo. Icons are shown as
 * groups in an expandable list, each group holding one GridView, and tapping an icon writes its
 * resource id into the shared mFinancialTypeInfo. save checks for a name and an icon before
 * handing the record to AccountUtil.addType and closing.
 */
package com.lormelia.core.account.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonExpandListAdapter;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoneyTypeAddActivity extends MBaseActivity {
	private EditText et_name;
	private ExpandableListView mExpandableListView;
	private ItemExpandAdapter adapter;
	/**
	 * Record under construction: the type extra, icon taps and save each fill part of it.
	 */
	private FinancialTypeInfo mFinancialTypeInfo;
	private int mType = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.account_activity_money_type_add;
	}

	@Override
	protected void initView() {
		mFinancialTypeInfo = new FinancialTypeInfo();
		mType = getIntent().getIntExtra("type", 0);
		showLeftIcon();
		if (mType == 0) {
			setActionBarTitle("添加支出类别");
		} else {
			setActionBarTitle("添加收入类别");
		}
		showRightButton("完成", v -> save());

		mFinancialTypeInfo.setType(mType);
		et_name = (EditText) findViewById(R.id.et_name);
		mExpandableListView = ((ExpandableListView) findViewById(R.id.mExpandableListView));
		adapter = new ItemExpandAdapter(mContext);
		mExpandableListView.setAdapter(adapter);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		List<IconInfo> list = new ArrayList<>();
		// Builds 10 groups of 15 entries each, all using the same drawable and the same group
		// title.
		for (int i = 0; i < 10; i++) {
			List<Integer> childList = new ArrayList<>();
			for (int j = 0; j < 15; j++) {
				childList.add(R.drawable.account_ic_cost_type_0);
			}
			IconInfo info = new IconInfo("理财", childList);
			list.add(info);
		}
		adapter.setList(list);
		// Every group is expanded so that all icon grids are visible at once.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	private void save() {
		// The name is trimmed first, so input made only of spaces counts as empty.
		mFinancialTypeInfo.setName(et_name.getText().toString().trim());
		if (mFinancialTypeInfo.getName() == null || mFinancialTypeInfo.getName().equals("")) {
			MToast.showShort(mContext, "请输入类别名称");
		} else if (mFinancialTypeInfo.getResId() == 0) {
			MToast.showShort(mContext, "请选择图别图标");
		} else {
			AccountUtil.addType(mFinancialTypeInfo);
			finish();
		}
	}

	/**
	 * A group of icon resource ids under one heading; the whole id list is shown in a single grid.
	 */
	class IconInfo implements Serializable {
		public String name;
		public List<Integer> resIdList;

		IconInfo(String name, List<Integer> resIdList) {
			this.name = name;
			this.resIdList = resIdList;
		}
	}

	class ItemExpandAdapter extends CommonExpandListAdapter<IconInfo> {

		public ItemExpandAdapter(Context context) {
			super(context);
			mList = new ArrayList<>();
			mLayoutGroupId = R.layout.account_listitem_icon_type_head;
			mLayoutChildId = R.layout.account_listitem_icon_type;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Indexes the id list directly; because each group reports one child, the list only
			// ever asks for childPosition 0.
			return mList.get(groupPosition).resIdList.get(childPosition);
		}

		@Override
		public int getChildrenCount(int i) {
			// Each group has a single child row that holds the grid for all of its icons, so the
			// count is 1 whatever the size of resIdList.
			return 1;
		}

		@Override
		public void getCommonGroupView(ViewHolder holder, IconInfo data, boolean isExpanded, int groupPosition) {
			holder.setText(R.id.tv_name, data.name);
		}

		@Override
		public void getCommonChildView(ViewHolder holder, IconInfo data, boolean isExpanded, int groupPosition, int childPosition) {
			GridView mGridView = (GridView) holder.getView(R.id.mGridView);
			// A new IconAdapter is created every time a child row is bound.
			IconAdapter iconAdapter = new IconAdapter(mContext);
			mGridView.setAdapter(iconAdapter);
			iconAdapter.setList(data.resIdList);
			// Turning off focus on the grid keeps it from taking focus away from the surrounding
			// list rows.
			mGridView.setFocusable(false);
			mGridView.setFocusableInTouchMode(false);
		}
	}

	class IconAdapter extends CommonListAdapter<Integer> {

		public IconAdapter(Context context) {
			super(context);
			this.mLayoutId = R.layout.account_icon_type_gv_item;
		}

		@Override
		public void getCommonView(ViewHolder holder, Integer data, int pos) {
			holder.setImageResource(R.id.icon, data);
			// The last icon tapped wins; a tap only sets resId and changes nothing on screen.
			holder.getConvertView().setOnClickListener(v -> {
				mFinancialTypeInfo.setResId(data);
			});
		}

	}
}
