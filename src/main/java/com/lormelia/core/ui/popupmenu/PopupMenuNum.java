/*
 * Bottom dialog for picking a shift cycle length of 1 to 31 days on a number picker. It starts at
 * the value given to the constructor and passes the choice to the listener as an Integer when OK
 * is tapped.
 */
package com.lormelia.core.ui.popupmenu;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

/**
 * 轮班天数选择对话框: the number of days of a shift cycle. The listener gets the Integer picked.
 */
public class PopupMenuNum extends BaseBottomAnimDialog {
    private static final int MAX_DAYS = 31;
    private TextView tv_ok;
    private TextView tv_cancel;
    private TextView tv_title;
    private NumberPickerView mNumberPickerView;
    /**
     * Days to preselect; only initView reads it, when it builds the picker.
     */
    private int num;

    public PopupMenuNum(View contentView, int num) {
        super(contentView, false);
        this.num = num;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_carlimit;
    }

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.spinner_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        mNumberPickerView = view.findViewById(R.id.mNumberPickerView);
        tv_title.setText("轮班天数");

        // Entry i shows i + 1 days.
        String[] values = new String[MAX_DAYS];
        for (int i = 0; i < MAX_DAYS; i++) {
            values[i] = String.valueOf(i + 1);
        }
        int color = CoreAppData.getThemeColor();
        mNumberPickerView.setSelectedTextColor(color);
        mNumberPickerView.setDividerColor(color);
        mNumberPickerView.setHintTextColor(color);
        mNumberPickerView.setHintText("天");
        // The picked index is days minus one, clamped to the list. For example, 5 gives index 4
        // ("5"), 0 or less gives index 0 ("1"), and 40 gives index 30 ("31").
        mNumberPickerView.setDisplayedValuesAndPickedIndex(values, Math.max(0, Math.min(MAX_DAYS, num) - 1), false);

        tv_cancel.setOnClickListener(v -> dismiss());
        tv_ok.setOnClickListener(v -> {
            if (listener != null) {
                // getValue() is read as the picked index, so adding one turns it back into a day
                // count.
                listener.onPopupWindowItemClick(mNumberPickerView.getValue() + 1);
            }
            dismiss();
        });
    }
}
