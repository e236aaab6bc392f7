/*
 * Bottom dialog for setting the reminder time and note of one TrainTicketInfo. initView finds the
 * views, fills the note field and the two pickers from the info, then wires the buttons. OK copies
 * the picked hour, minute and note back into that same info object and passes it to the listener
 * in a map with type 0; the delete button, after a confirmation dialog, uses type 1. The caller
 * reads the "type" and "info" keys from that map, so the keys are shared with it.
 */
package com.lormelia.core.module.trainticket;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

public class PopupMenuTrainTicket extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_ok;
    private NumberPickerView hourPickerView, minutesPickerView;
    private String mTitle = "提醒";
    private String[] hourValue;
    private String[] minutesValue;
    private Context mContext;
    /**
     * Edited in place and returned through getResult; when info is null, initData creates an empty
     * one so OK always has something to write to.
     */
    private TrainTicketInfo mInfo;
    private EditText et_txt;

    public PopupMenuTrainTicket(View parent, String title, TrainTicketInfo info) {
        super(parent, false);
        mContext = parent.getContext();
        this.mTitle = title;
        this.mInfo = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_trainticket_popup_menu;
    }

    @Override
    public void initView(View view) {
        tv_title = Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);
        hourPickerView = Tools.getViewById(view, R.id.hourPickerView);
        minutesPickerView = Tools.getViewById(view, R.id.minutesPickerView);
        et_txt = Tools.getViewById(view, R.id.et_txt);
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_txt.setHint("备注,最多输入60字符");
        Tools.getViewById(view, R.id.btn_delete).setOnClickListener(this);
        initData();
        initEvent();
    }

    private void initData() {
        if (mInfo != null) {
            et_txt.setText(mInfo.txt);
            et_txt.setSelection(et_txt.getText().length());
        } else {
            mInfo = new TrainTicketInfo();
        }

        // Holds 24 entries, "0" to "23", where entry i is the text of i. The picked index is the
        // stored hour, or stays 0 if none matches.
        hourValue = new String[24];
        int index = 0;
        for (int i = 0; i <= 23; i++) {
            hourValue[i] = String.valueOf(i);
            if(i == mInfo.getHour()){
                index = i;
            }
        }
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, index, true);

        minutesValue = new String[60];
        // If the stored minutes match none of 0 to 59, the minute picker starts at 5 rather than
        // 0.
        int index1 = 5;
        for (int i = 0; i <= 59; i++) {
            minutesValue[i] = String.valueOf(i);
            if(i == mInfo.minutes){
                index1 = i;
            }
        }
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, index1, true);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenuTrainTicket.this.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OK();
            }
        });

        et_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 此处为得到焦点时的处理内容
                    // Clearing FLAG_ALT_FOCUSABLE_IM when the note field gains focus lets the
                    // dialog window interact with the input method, so the soft keyboard can
                    // appear.
                    PopupMenuTrainTicket.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_delete) {
            delete();
        }
    }

    private void OK() {
        // 选择小时
        int hourIndex = hourPickerView.getValue();
        // 选择分钟
        int minutesIndex = minutesPickerView.getValue();

        // Each entry's text equals its index, so these parse back to the picked numbers; for
        // example, index 7 gives 7.
        int selectHour = Integer.parseInt(hourValue[hourIndex]);
        int selectMinutes = Integer.parseInt(minutesValue[minutesIndex]);

        // A time of 00:00 is refused with a toast and nothing is written to the info.
        if (selectHour == 0 && selectMinutes == 0) {
            MToast.showShort(mContext, "请选择提醒时间");
            return;
        }

        mInfo.setHour(selectHour);
        mInfo.setMinutes(selectMinutes);
        mInfo.setTxt(et_txt.getText().toString());

        // The dialog closes only when a listener is set; without one, the info is still updated
        // but the dialog stays open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            PopupMenuTrainTicket.this.dismiss();
        }
    }

    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE && listener != null) {
                    listener.onPopupWindowItemClick(getResult(1));
                    PopupMenuTrainTicket.this.dismiss();
                }
                // The confirmation dialog is closed whichever button was pressed.
                dialog.dismiss();
            }
        });
    }

    /**
     * type is 0 for a save and 1 for a delete; the raw map carries the mInfo field itself.
     */
    private Map getResult(int type) {
        Map map = new HashMap();
        map.put("type", type);
        map.put("info", this.mInfo);
        return map;
    }
}
