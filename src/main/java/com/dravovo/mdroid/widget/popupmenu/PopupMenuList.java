/*
 * Shows a bottom menu built from a list of MenuParamInfo entries: initView fills a ListView
 * through the private ItemAdapter, and a row tap hands the entry at that position to the inherited
 * listener, then dismisses. Each row is drawn in its entry's colour, or in the row's original text
 * colours when the entry has none.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.List;

/**
 * Bottom menu with one row per entry, drawn in the entry's colour when it has one. A tap gives
 * the tapped MenuParamInfo to the listener and closes the menu.
 */
public class PopupMenuList extends BaseBottomAnimDialog {
    /**
     * The same list feeds the adapter, and tap positions index straight into it, so the two must
     * stay in step.
     */
    private final List<MenuParamInfo> mMenuList;

    public PopupMenuList(View anchor, List<MenuParamInfo> list) {
        super(anchor, false);
        mMenuList = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_list;
    }

    @Override
    public void initView(View root) {
        ListView listView = (ListView) root.findViewById(R.id.xListView);
        ItemAdapter adapter = new ItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setList(mMenuList);
        // The listener is optional, and the menu closes on every tap whether or not one is set.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onPopupWindowItemClick(mMenuList.get(position));
            }
            dismiss();
        });
    }

    private static class ItemAdapter extends CommonListAdapter<MenuParamInfo> {
        /**
         * These are the text colours of the row layout, captured from the first bound row and
         * reused to reset rows whose entry has no colour.
         */
        private ColorStateList mDefaultColors;

        ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.mdroid_popup_menu_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, int position) {
            TextView tv = holder.getView(R.id.item_name);
            tv.setText(item.getName());
            // Capture happens before any setTextColor call, so the saved colours are unmodified.
            // Rows are recycled, so without this reset a row that once showed a coloured entry
            // would keep that colour.
            if (mDefaultColors == null) {
                mDefaultColors = tv.getTextColors();
            }
            // A colour of 0 means none. For example, an entry with 0xFFFF0000 draws red, and one
            // with 0 gets the default colours back.
            if (item.getColor() != 0) {
                tv.setTextColor(item.getColor());
            } else {
                tv.setTextColor(mDefaultColors);
            }
        }
    }
}
