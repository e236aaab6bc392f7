package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/** 事件类型选择 */
public class PopupMenuTodoEvent extends BaseBottomAnimDialog {
    private Context mContext;
    private ItemAdapter adapter;
    private List<MenuParamInfo> menuList;
    private GridView mGridView;

    public PopupMenuTodoEvent(View anchor) {
        super(anchor, false);
        this.mContext = anchor.getContext();
        // Fetched at construction, before any view exists, and bound to the grid in initView.
        menuList = CoreConstants.TodoEventList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_todo;
    }

    @Override
    public void initView(View rootView) {
        // Looks the grid up through the dialog's own findViewById rather than through rootView.
        mGridView = findViewById(R.id.mGridView);
        initEvent();
        //初始化适配器
        adapter = new ItemAdapter(mContext);
        adapter.setList(menuList);
        mGridView.setAdapter(adapter);
    }

    private void initEvent() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    class ItemAdapter extends CommonListAdapter<MenuParamInfo> {

        /** 获取选中的item */
        public List<MenuParamInfo> getSelectList() {
            List<MenuParamInfo> list = new ArrayList<MenuParamInfo>();
            for (MenuParamInfo pMenuParamInfo : mList) {
                if (pMenuParamInfo.isChecked()) {
                    list.add(pMenuParamInfo);
                }
            }
            return list;
        }

        /**
         * Returns the first checked entry in list order, or null when none is checked.
         */
        public MenuParamInfo getSelectInfo() {
            for (MenuParamInfo pMenuParamInfo : mList) {
                if (pMenuParamInfo.isChecked()) {
                    return pMenuParamInfo;
                }
            }
            return null;
        }

        public ItemAdapter(Context pContext) {
            super(pContext);
            this.mContext = pContext;
            this.mLayoutId = R.layout.common_todo_event_list_item;
        }

        @Override
        public void getCommonView(ViewHolder pCommonViewHolder, final MenuParamInfo pMenuInfo, int pPosition) {
            ImageView iv_icon = pCommonViewHolder.getView(R.id.iv_icon);
            TextView tv_name = pCommonViewHolder.getView(R.id.tv_name);
            tv_name.setText(pMenuInfo.getName());
            // The value is narrowed to int and used as a drawable resource id, so each entry's
            // value must hold one.
            iv_icon.setImageResource((int) pMenuInfo.getValue());
            pCommonViewHolder.getConvertView().setOnClickListener(v -> {
                // Without a listener a tap does nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onPopupWindowItemClick(pMenuInfo);
                    dismiss();
                }
            });
        }
    }
}
