/*
 * Shows a bottom dialog that lists the given strings under an optional title. It reports the
 * tapped row's index to the base class's listener, then closes. The constructor copies the array
 * into a list, initView binds it through MyAdapter, and initEvent attaches the click handler.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒选择弹出窗口
 */
public class PopupMenuNotify extends BaseBottomAnimDialog {

    private Context mContext;
    private String mTitle;
    private List<String> myArrayList;// 设置数据集
    private ListView xListView;
    private TextView tv_title;

    public PopupMenuNotify(View anchor, String title, String[] array) {
        super(anchor,false);
        this.mContext = anchor.getContext();
        this.mTitle = title;
        // 设置List集合的内容
        myArrayList = new ArrayList<>();
        // A null array throws here; an empty one gives an empty list.
        for (int i = 0; i < array.length; i++) {
            myArrayList.add(array[i]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_list;
    }

    @Override
    public void initView(View view) {
        xListView = view.findViewById(R.id.xListView);
        tv_title = view.findViewById(R.id.spinner_title);
        tv_title.setText(mTitle);
        // setText has already run, so a null or empty title leaves an empty view, which is then
        // hidden.
        if (mTitle == null || mTitle.equals("")) {
            tv_title.setVisibility(View.GONE);
        }
        MyAdapter mMyAdapter = new MyAdapter(mContext, myArrayList);
        xListView.setAdapter(mMyAdapter);
        xListView.setDividerHeight(0);

        initEvent();
    }

    private void initEvent() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is passed; it matches the index in the constructor's array
                // because the list keeps that order.
                if (listener != null) {
                    listener.onPopupWindowItemClick(position);
                }
                // Dismisses on every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * Its constructor fills the base adapter's context, layout and list fields directly instead of
     * passing them to super.
     */
    class MyAdapter extends CommonListAdapter<String> {

        public MyAdapter(Context context, List<String> mList) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_popup_menu_list_item;
            this.mList = mList;
        }

        @Override
        public void getCommonView(ViewHolder holder, String data, int position) {
            TextView tv = holder.getView(R.id.item_name);
            tv.setText(data);
            // Rows 0 to 3 get fixed background colours with white text; rows from index 4 get no
            // colour here and keep whatever the item view already has.
            switch (position) {
                case 0:
                    tv.setBackgroundColor(Color.parseColor("#fe9d00"));
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    break;
                case 1:
                    tv.setBackgroundColor(Color.parseColor("#000000"));
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    break;
                case 2:
                    tv.setBackgroundColor(Color.parseColor("#fd3b2f"));
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    break;
                case 3:
                    tv.setBackgroundColor(Color.parseColor("#0bb8f4"));
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    break;
            }
        }
    }

}
