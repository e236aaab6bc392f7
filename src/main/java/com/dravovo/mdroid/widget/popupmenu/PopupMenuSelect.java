/*
 * Shows a titled bottom list of MenuParamInfo entries in a mode fixed at construction. In single
 * mode a row tap goes through onItemClick, which hands the entry to the inherited listener and
 * dismisses, and OK is hidden. In multi mode a tap flips the entry's checked flag and redraws, and
 * OK gathers the checked entries, in list order, into a new List for the listener. Checked flags
 * live in the caller's MenuParamInfo objects, so they start from whatever those objects hold and
 * remain set after the list closes.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled bottom list. Single mode: a tap gives the tapped MenuParamInfo to the listener and
 * closes the list. Multi mode: taps tick entries (MenuParamInfo.setChecked) and "确定" gives the
 * List of ticked entries.
 */
public class PopupMenuSelect extends BaseBottomAnimDialog {
    private final String mTitle;
    private final List<MenuParamInfo> mMenuList;
    /**
     * Chooses both the tap behaviour and whether the row checkboxes and OK react.
     */
    private final boolean isMutilMode;
    /**
     * Kept so onItemClick can redraw after a toggle. It is assigned in initView, which runs before
     * any row exists to be tapped.
     */
    private ItemAdapter adapter;

    public PopupMenuSelect(View anchor, String title, List<MenuParamInfo> list, boolean mutilMode) {
        super(anchor, false);
        mTitle = title;
        mMenuList = list;
        isMutilMode = mutilMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_select;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.spinner_title)).setText(mTitle);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        View tv_ok = root.findViewById(R.id.tv_ok);
        if (isMutilMode) {
            tv_ok.setOnClickListener(v -> {
                if (listener != null) {
                    // Entries already checked when the list opened count too, because the flags
                    // are read from the entries rather than from this session's taps.
                    List<MenuParamInfo> checked = new ArrayList<>();
                    for (MenuParamInfo info : mMenuList) {
                        if (info.isChecked()) checked.add(info);
                    }
                    listener.onPopupWindowItemClick(checked);
                }
                dismiss();
            });
        } else {
            tv_ok.setVisibility(View.INVISIBLE);
        }
        ListView listView = root.findViewById(R.id.xListView);
        adapter = new ItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setList(mMenuList);
    }

    private void onItemClick(MenuParamInfo item) {
        if (isMutilMode) {
            // Flips the flag in place on the caller's entry; Cancel does not undo it.
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
        } else {
            if (listener != null) {
                listener.onPopupWindowItemClick(item);
            }
            dismiss();
        }
    }

    private class ItemAdapter extends CommonListAdapter<MenuParamInfo> {
        ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.mdroid_popup_menu_select_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, int position) {
            holder.setText(R.id.item_name, item.getName());
            // The checkbox is shown only in multi mode, and only then is it synced to the flag.
            holder.setVisible(R.id.ck_box, isMutilMode);
            if (isMutilMode) {
                holder.setChecked(R.id.ck_box, item.isChecked());
            }
            // The click is set on the row layout at every bind, capturing the current item, so a
            // recycled row acts on the entry it now shows.
            holder.setOnClickListener(R.id.layout_item, v -> onItemClick(item));
        }
    }
}
