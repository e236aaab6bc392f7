/*
 * Shows a bottom dialog with a wheel picker of city names taken from
 * CoreConstants.getCarLimitCity(). The picker starts on the entry whose city_key matches the key
 * passed to the constructor. Confirm passes the CarLimitInfo at the picked position to the
 * listener, and both buttons close the dialog.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.CarLimitInfo;

import java.util.List;

/**
 * 限行城市选择对话框
 * <p>
 */
public class PopupMenuCarLimit extends BaseBottomAnimDialog {
    private TextView tv_ok;
    private TextView tv_cancel;
    private TextView tv_title;
    private NumberPickerView mNumberPickerView;
    private String[] mArray;
    /**
     * Key of the city to preselect, compared with each entry's city_key.
     */
    private String city_key = "";
    private Context mContext;

    public PopupMenuCarLimit(View contentView, String city_key) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.city_key = city_key;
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

        tv_title.setText("限行城市");

        initWheelView(view);
        initEvent();
    }

    private void initWheelView(View view) {
        List<CarLimitInfo> list = CoreConstants.getCarLimitCity();
        mArray = new String[list.size()];
        int i = 0;
        int j = 0;
        for(CarLimitInfo info : list){
            mArray[i++] = info.city_name;
            // By this point i has already moved past the current entry, hence i - 1. With no match
            // j stays 0 and the first city is shown. With several matches the last one wins.
            if(info.city_key.equals(city_key)){
                j = i - 1;
            }
        }

        mNumberPickerView.setDisplayedValuesAndPickedIndex(mArray,j,false);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_ok.setOnClickListener(v -> {
            if (null != listener){
                // The picker's value is used as an index into a fresh call to getCarLimitCity(),
                // so that list must come back in the same order it had when the wheel was filled.
                CarLimitInfo carLimitInfo = CoreConstants.getCarLimitCity().get(mNumberPickerView.getValue());
                listener.onPopupWindowItemClick(carLimitInfo);
            }

            dismiss();
        });
    }
}
