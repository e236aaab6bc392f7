/*
 * Shows a titled bottom list of string values with a radio mark on the row equal to the checked
 * value; each row label is the value followed by the unit. initView sets the title, hides OK,
 * fills the list through ItemAdapter and scrolls near the checked row. A row tap wraps the raw
 * value in a ParamInfo for the inherited listener and dismisses.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

/**
 * Titled bottom list of values with a radio mark on the current one; each row shows the value
 * followed by the unit. A tap gives a ParamInfo with the tapped value to the listener and closes
 * the list.
 */
public class PopupMenuRadio extends BaseBottomAnimDialog {
    private final String mTitle;
    private final String[] mValues;
    private final String mChecked;
    private final String mUnit;

    /**
     * This is the object passed to the listener on a tap; value is the entry without the unit.
     */
    public static class ParamInfo {
        public String value;
    }

    public PopupMenuRadio(View anchor, String title, String[] values, String checked, String unit) {
        super(anchor, false);
        mTitle = title;
        mValues = values;
        mChecked = checked;
        // A null unit becomes empty, so value + mUnit never appends the text "null".
        mUnit = unit == null ? "" : unit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_radio;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.spinner_title)).setText(mTitle);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // A tap commits at once, so OK is not needed. INVISIBLE rather than GONE keeps the
        // button's space in the layout.
        root.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
        ListView listView = root.findViewById(R.id.xListView);
        ItemAdapter adapter = new ItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setList(mValues);
        // Scrolls so the checked value has two rows above it. With the match at index 5, row 3
        // becomes the first visible row; a match at 0 or 1 clamps to 0. If the value occurs twice
        // the last match wins; if it is absent nothing scrolls.
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i].equals(mChecked)) {
                listView.setSelection(Math.max(0, i - 2));
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                ParamInfo info = new ParamInfo();
                info.value = mValues[position];
                listener.onPopupWindowItemClick(info);
            }
            dismiss();
        });
    }

    private class ItemAdapter extends CommonListAdapter<String> {
        ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.mdroid_popup_menu_radio_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, String value, int position) {
            holder.setText(R.id.item_name, value + mUnit);
            // The radio state is recomputed on every bind because rows are recycled.
            holder.setChecked(R.id.rb_check, value.equals(mChecked));
        }
    }
}
