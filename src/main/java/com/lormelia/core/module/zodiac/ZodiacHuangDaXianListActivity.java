/*
 * Lists the saved draws from DbLingQian in a ListView that shows an empty view when there are no
 * rows. Each row shows the slip number, the formatted date and the result; tapping it opens the
 * detail screen with the record as the "info" extra. A long press opens a delete/cancel popup, and
 * delete removes the record from the database by id and from the adapter. Without a network only
 * the empty message changes.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ZodiacHuangDaXianListActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout empty_view;
    private TextView emptyText;

    private ItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("我的灵签记录");

        mListView = (ListView) getViewById(R.id.mListView);
        empty_view = (LinearLayout) getViewById(R.id.empty_view);
        emptyText = (TextView) getViewById(R.id.emptyText);

        // With setEmptyView the ListView shows empty_view by itself whenever the adapter has no
        // rows.
        mListView.setDividerHeight(1);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setEmptyView(empty_view);

        // Without a network the message is set; records from the local database are still
        // loaded.
        if (!NetUtils.isNetworkAvailable(mContext)){
            emptyText.setText("没有网络");
            initData();
            initEvent();
            return;
        }

        initData();
        initEvent();
    }

    private void initData() {
        // Loaded only from initView, so records saved while this screen is open appear only after
        // the activity is created again.
        List<LQ_HDXInfo> list = DbLingQian.getList(null);
        adapter.setList(list);
    }

    private void initEvent(){

    }

    /**
     * Binds each LQ_HDXInfo to common_zodiac_huangdaxian_detail_item and owns the delete popup,
     * which is built once and shared by all rows.
     */
    class ItemAdapter extends CommonListAdapter<LQ_HDXInfo> {

        private PopupMenuList mPopupMenuList;
        private List<MenuParamInfo> menuList;

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_zodiac_huangdaxian_detail_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final LQ_HDXInfo info, final int i) {
            // The number is wrapped as " 【 第N 】", so qianNum 12 shows " 【 第12 】"; the date uses
            // the pattern yyyy-MM-dd HH:mm.
            holder.setText(R.id.tv_num," 【 第"+info.qianNum+" 】");
            holder.setText(R.id.tv_date, TimeUtils.formatDate(info.date,"yyyy-MM-dd HH:mm"));
            holder.setText(R.id.tv_title, info.xiongji +"签");

            // Listeners are set again on every bind because row views are reused, so each lambda
            // captures the record of the row as currently bound.
            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
            });

            holder.getConvertView().setOnLongClickListener(v -> {
                showPopupMenuDelete(v,info);
                return true;
            });
        }

        /**
         * The menu items and the PopupMenuList are created on the first long press and reused, so
         * the popup keeps the first pressed view as its anchor; the click listener is replaced on
         * each call so it acts on the record just pressed.
         */
        private void showPopupMenuDelete(View clickView,LQ_HDXInfo info) {
            // 创建菜单
            if (menuList == null) {
                menuList = new ArrayList<>();
                menuList.add(new MenuParamInfo("删除",1, Color.parseColor("#e53247")));
                menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
            }
            if (mPopupMenuList == null) {
                mPopupMenuList = new PopupMenuList(clickView, menuList);
            }
            mPopupMenuList.setOnPopupWindowClickListener(o -> {
                // Menu values are 1 for delete and 0 for cancel; any value other than 1 does
                // nothing.
                int value = (int) ((MenuParamInfo)o).getValue();
                if (value == 1){
                    //真删除
                    DbLingQian.delete(info.id);
                    // Runs after the database delete so the list drops the row without reloading
                    // from the database.
                    remove(info);
                    MToast.showShort(mContext,"成功删除");
                }
            });
            mPopupMenuList.show();
        }
    }
}
