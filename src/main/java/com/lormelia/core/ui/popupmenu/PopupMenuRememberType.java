/*
 * Shows a bottom dialog for choosing a type from eight preset labels or a custom text entry, and
 * returns the choice in a map under "name". onClick and showDiy both call resetCheck to clear all
 * nine checkbox icons before marking one, so only one option looks selected. The choice is held in
 * typeName and isDiy. On OK, the edit text is read only when isDiy is set; an empty result is
 * ignored, and otherwise the listener is notified and the dialog closes.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 纪念日类型弹出窗口
 */
public class PopupMenuRememberType extends BaseBottomAnimDialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_title, tv_cancel, tv_ok, tv_diy;
    private TextView tv_type1,tv_type2,tv_type3,tv_type4,tv_type5,tv_type6,tv_type7,tv_type8;
    private EditText et_diy;
    /**
     * Text of the last tapped preset; OK sends it only when isDiy is false.
     */
    private String typeName = "";
    /**
     * Set when the custom label or its edit field is tapped; any preset tap clears it.
     */
    private boolean isDiy = false;

    public PopupMenuRememberType(View anchor) {
        super(anchor,false);
        this.mContext = anchor.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_remember_type;
    }

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.spinner_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok= view.findViewById(R.id.tv_ok);
        tv_type1 = view.findViewById(R.id.tv_type1);
        tv_type2 = view.findViewById(R.id.tv_type2);
        tv_type3 = view.findViewById(R.id.tv_type3);
        tv_type4 = view.findViewById(R.id.tv_type4);
        tv_type5 = view.findViewById(R.id.tv_type5);
        tv_type6 = view.findViewById(R.id.tv_type6);
        tv_type7 = view.findViewById(R.id.tv_type7);
        tv_type8 = view.findViewById(R.id.tv_type8);
        tv_diy = view.findViewById(R.id.tv_diy);
        et_diy = view.findViewById(R.id.et_diy);
        //设置标题
        tv_title.setText("纪念日");
        //加载事件
        initEvent();
    }

    private void initEvent() {
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);
        tv_type4.setOnClickListener(this);
        tv_type5.setOnClickListener(this);
        tv_type6.setOnClickListener(this);
        tv_type7.setOnClickListener(this);
        tv_type8.setOnClickListener(this);
        tv_diy.setOnClickListener(this);
        //取消事件
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定事件
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK does nothing, not even dismiss.
                if (listener != null) {
                    if (isDiy) {
                        // In custom mode the typed text replaces typeName, so a preset picked
                        // earlier is lost; if the field is blank, OK returns and the dialog stays
                        // open.
                        typeName = et_diy.getText().toString().trim();
                    }
                    if (typeName.equals("")) {
                        return;
                    }
                    Map<String,Object> param = new HashMap<>();
                    param.put("name", typeName);
                    listener.onPopupWindowItemClick(param);
                    dismiss();
                }
            }
        });
        //点自定义输入框事件
        et_diy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiy();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cleared first so each preset tap leaves custom mode; only the tv_diy branch sets it
        // again, through showDiy.
        isDiy = false;
        int ckeckbox_select = R.drawable.ckeckbox_selected;
        int id = v.getId();
        if (id == R.id.tv_type1) {
            resetCheck();
            tv_type1.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            // The label's displayed text becomes the name returned on OK.
            typeName = tv_type1.getText().toString();
        } else if (id == R.id.tv_type2) {
            resetCheck();
            tv_type2.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type2.getText().toString();
        } else if (id == R.id.tv_type3) {
            resetCheck();
            tv_type3.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type3.getText().toString();
        } else if (id == R.id.tv_type4) {
            resetCheck();
            tv_type4.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type4.getText().toString();
        } else if (id == R.id.tv_type5) {
            resetCheck();
            tv_type5.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type5.getText().toString();
        } else if (id == R.id.tv_type6) {
            resetCheck();
            tv_type6.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type6.getText().toString();
        } else if (id == R.id.tv_type7) {
            resetCheck();
            tv_type7.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type7.getText().toString();
        } else if (id == R.id.tv_type8) {
            resetCheck();
            tv_type8.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_select, 0, 0, 0);
            typeName = tv_type8.getText().toString();
        } else if (id == R.id.tv_diy) {
            showDiy();
        }
    }

    /**
     * Marks the custom option and sets isDiy without touching typeName, which OK then overwrites
     * from et_diy.
     */
    private void showDiy() {
        resetCheck();
        tv_diy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ckeckbox_selected, 0, 0, 0);
        isDiy = true;
    }

    /**
     * Resets the eight presets and the custom option to the unselected icon; callers then mark a
     * single one.
     */
    private void resetCheck() {
        int ckeckbox_normal = R.drawable.ckeckbox_unselected;
        tv_type1.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type2.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type3.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type4.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type5.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type6.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type7.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_type8.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
        tv_diy.setCompoundDrawablesWithIntrinsicBounds(ckeckbox_normal, 0, 0, 0);
    }

}
