/*
 * Bottom dialog for adding or editing one attendance entry, with a type picker fed by
 * WorkConstants.getAttendanceType(), hour and minute pickers, and a note field. initView looks up
 * the views, then initData fills the pickers from the passed AttendanceInfo, or from a new one set
 * to the first type, and initEvent wires the buttons. Confirming copies the picked type, time and
 * note into that same AttendanceInfo and hands it to listener in a map with type 0. A confirmed
 * deletion hands it over with type 1, and the delete button is shown only when an existing entry
 * was passed in.
 */
package com.lormelia.core.module.work.attendance;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带按钮的弹出菜单
 *
 */
public class PopupMenuAttendanceAdd extends BaseBottomAnimDialog implements
        View.OnClickListener {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private MItemView item_type;
    private EditText et_txt;
    private TextView btn_delete;

    @Override
    public int getLayoutId() {

        return R.layout.common_module_work_popup_menu_attendance_add;
    }

    private String mTitle = "设置";
    private Context mContext;
    /**
     * 无
     */
    private String[] noValue = {"0"};

    private String[] typeArray = null;
    private NumberPickerView typePickerView;
    private List<AttendanceTypeInfo> typeList;
    private NumberPickerView hourPickerView;
    private NumberPickerView minutesPickerView;
    private String[] hourValue;
    private String[] minutesValue;
    /**
     * Entry being edited; null from the caller means add mode, and initData then replaces it with
     * a fresh object, so after initView it is never null.
     */
    private AttendanceInfo mWorkInfo;

    public PopupMenuAttendanceAdd(View anchorView, String title,
                                  AttendanceInfo workInfo) {
        super(anchorView, false);
        mContext = anchorView.getContext();
        this.mTitle = title;
        this.mWorkInfo = workInfo;
    }

    @Override
    public void initView(View mDialogView) {
        tv_title = (TextView) findViewById(R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        item_type = (MItemView) findViewById(R.id.item_type);
        typePickerView = (NumberPickerView) findViewById(R.id.typePickerView);
        hourPickerView = (NumberPickerView) findViewById(R.id.hourPickerView);
        minutesPickerView = (NumberPickerView) findViewById(R.id.minutesPickerView);
        et_txt = (EditText) findViewById(R.id.et_txt);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        // Caps the note at 50 characters as it is typed.
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_txt.setHint("备注,最多输入60字符");
        initData();
        initEvent();

    }

    private void initData() {
        typeList = WorkConstants.getAttendanceType();

        typeArray = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            typeArray[i] = typeList.get(i).getName();
        }

        // Existing entry: show delete and preload its note with the cursor at the end.
        if (mWorkInfo != null) {
            btn_delete.setVisibility(View.VISIBLE);
            et_txt.setText(mWorkInfo.getTxt());
            et_txt.setSelection(et_txt.getText().length());
        } else {
            // A new entry defaults to the first attendance type, so typeList must hold at least
            // one item here.
            mWorkInfo = new AttendanceInfo();
            mWorkInfo.setColor(typeList.get(0).getColor());
            mWorkInfo.setName(typeList.get(0).getName());
        }
        item_type.setSubTitleText(mWorkInfo.getName());
        // Finds the picker row whose name matches the entry; a name not in the list leaves the
        // picker on row 0.
        int indexType = 0;
        for (int i = 0; i < typeArray.length; i++) {
            if (typeArray[i].equals(mWorkInfo.getName())) {
                indexType = i;
                break;
            }
        }

        int indexHour = 0;

        // Hours run 0 to 24 inclusive (25 rows), so each row index equals its value, e.g.
        // getHour() of 8 selects index 8; an hour outside 0..24 leaves index 0.
        hourValue = new String[25];
        for (int i = 0; i <= 24; i++) {
            hourValue[i] = String.valueOf(i);
            if (i == mWorkInfo.getHour()) {
                indexHour = i;
            }
        }
        int indexMinutes = 0;
        // Minutes run 0 to 59 with index equal to value; an out-of-range minute leaves index 0.
        minutesValue = new String[60];
        for (int i = 0; i <= 59; i++) {
            minutesValue[i] = String.valueOf(i);
            if (i == mWorkInfo.getMinute()) {
                indexMinutes = i;
            }
        }

        typePickerView.setDisplayedValuesAndPickedIndex(typeArray, indexType,
                true);
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, indexHour,
                true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue,
                indexMinutes, true);
    }

    private void initEvent() {
        item_type.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(view -> dismiss());
        tv_ok.setOnClickListener(view -> OK());

        et_txt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                //编辑框获得焦点时，清除该标志以便弹出输入法
                PopupMenuAttendanceAdd.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete) {
            delete();
        }

    }

    /**
     * Reads the three picker positions and turns the time rows back into numbers; because each
     * label equals its index, index 7 parses to 7.
     */
    private void OK() {
        int indexType = typePickerView.getValue();
        int indexHour = hourPickerView.getValue();
        int indexMinutes = minutesPickerView.getValue();
        int hour = Integer.parseInt(hourValue[indexHour]);
        int minutes = Integer.parseInt(minutesValue[indexMinutes]);

        // A zero duration (0 h 0 min) is rejected with a toast and nothing is saved.
        if (hour == 0 && minutes == 0) {
            MToast.showShort(mContext, "请选择时长");
            return;
        }
        // The name was already set in initData, so this only stops an entry whose stored name is
        // empty.
        if (mWorkInfo.getName().equals("")) {
            MToast.showShort(mContext, "请选择类别");
            return;
        }
        // Writes into the same object passed to the constructor, so an edited entry is changed in
        // place before the listener sees it.
        mWorkInfo.setName(typeList.get(indexType).getName());
        mWorkInfo.setColor(typeList.get(indexType).getColor());
        mWorkInfo.setHour(hour);
        mWorkInfo.setMinute(minutes);
        mWorkInfo.setTxt(et_txt.getText().toString());
        // The popup closes only when a listener is set; without one the button leaves it open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }

    /**
     * Asks for confirmation before reporting mWorkInfo as deleted.
     */
    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a button other than BUTTON_POSITIVE reports type 1 and closes the
                        // popup; the alert itself is dismissed for any button.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            if (listener != null) {
                                listener.onPopupWindowItemClick(getResult(1));
                                dismiss();
                            }

                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the listener payload: key type holds 0 for save or 1 for delete, and key info holds
     * mWorkInfo.
     */
    private Map getResult(int type) {
        Map map = new HashMap();
        map.put("type", type);
        map.put("info", mWorkInfo);
        return map;
    }
}
