/*
 * Bottom dialog for choosing a snooze delay from a fixed list of minute values, shown as labels
 * where 0 reads as no snooze. The entry that matches the constructor's minute is preselected. OK
 * sends the chosen minute in a map under the key "minute"; Cancel closes without calling the
 * listener.
 */
package com.lormelia.core.ui.popupmenu;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 推迟提醒选择对话框: how many minutes a snoozed alarm waits (0 = no snooze). The listener gets
 * a map with "minute".
 */
public class PopupMenuSnoozed extends BaseBottomAnimDialog {
    /**
     * Offered delays in minutes; their order is the picker order, and the index read back on OK
     * maps into this array.
     */
    private static final int[] MINUTES = new int[]{0, 5, 10, 15, 20, 30};
    private TextView tv_ok;
    private TextView tv_cancel;
    private TextView tv_title;
    private NumberPickerView mNumberPickerView;
    private int minute;

    public PopupMenuSnoozed(View contentView, int minute) {
        super(contentView, false);
        this.minute = minute;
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
        tv_title.setText("推迟提醒");

        String[] values = new String[MINUTES.length];
        int index = 0;
        for (int i = 0; i < MINUTES.length; i++) {
            values[i] = MINUTES[i] == 0 ? "不推迟" : "推迟" + MINUTES[i] + "分钟";
            // If minute is not in the list, for example 7, index stays 0 and "不推迟" is preselected.
            if (MINUTES[i] == minute) {
                index = i;
            }
        }
        int color = CoreAppData.getThemeColor();
        mNumberPickerView.setSelectedTextColor(color);
        mNumberPickerView.setDividerColor(color);
        mNumberPickerView.setDisplayedValuesAndPickedIndex(values, index, false);

        tv_cancel.setOnClickListener(v -> dismiss());
        tv_ok.setOnClickListener(v -> {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>();
                // The value stored is the Integer from MINUTES, not the label text.
                map.put("minute", MINUTES[mNumberPickerView.getValue()]);
                listener.onPopupWindowItemClick(map);
            }
            dismiss();
        });
    }
}
