/*
 * Bottom dialog that collects a type's name and unit price, either editing a given WorkTypeInfo or
 * building a new one in channel 2, the channel the record dialog lists. It stores nothing itself:
 * OK checks the input, writes name and price into the object and passes the listener a map with
 * "type" 0 and that object, while the delete confirmation passes "type" 1; the caller decides what
 * to persist.
 */
package com.lormelia.core.work.unit;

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
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增或修改记工单位品种界面
 *
 */
public class PopupMenuWorkUnitTypeAdd extends BaseBottomAnimDialog implements View.OnClickListener {

    /**
     * Fixed title; the constructor takes no title argument.
     */
    private String mTitle = "设置品种";
    private TextView tv_title;
    private Context mContext;
    private TextView tv_cancel, tv_ok;
    private EditText et_name, et_price;
    private TextView btn_delete;

    /**
     * Type being edited, or the new one from initData; OK mutates this same object, so an edited
     * type changes in place for the caller.
     */
    private WorkTypeInfo mWorkTypeInfo;

    public PopupMenuWorkUnitTypeAdd(View parent, WorkTypeInfo workTypeInfo) {
        super(parent, false);
        this.mContext = parent.getContext();
        this.mWorkTypeInfo = workTypeInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_workunit_type_add;
    }

    @Override
    public void initView(View view) {
        tv_title = Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);

        tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);

        et_name = Tools.getViewById(view, R.id.et_name);
        et_price = Tools.getViewById(view, R.id.et_price);
        btn_delete = Tools.getViewById(view, R.id.btn_delete);

        // Input filters cap the name at 20 characters and the price at 5, enough for a price such
        // as 12.50.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        initData();
        initEvent();
    }

    private void initData() {
        // Edit mode shows the delete button and fills price and name; the price text is the
        // double's string form, e.g. 3.0.
        if (mWorkTypeInfo != null) {
            btn_delete.setVisibility(View.VISIBLE);
            et_price.setText(mWorkTypeInfo.getMoney() + "");
            et_name.setText(mWorkTypeInfo.getName());
        } else {
            mWorkTypeInfo = new WorkTypeInfo();
            // New types belong to channel 2.
            mWorkTypeInfo.setChannelId(2);
        }
    }

    private void initEvent() {
        btn_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OK();
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM on focus lets the window interact with the input method
        // so the soft keyboard can appear.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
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

    private void OK() {
        // The name is trimmed, so a name of only spaces counts as empty; a price that fails to
        // parse, such as "abc" or an empty field, stays 0.0 and gets the same prompt as an
        // explicit 0.
        String name = et_name.getText().toString().trim();
        double money = 0.0;
        try {
            money = Double.parseDouble(et_price.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Name is checked before price, so only one prompt shows at a time.
        if ("".equals(name)) {
            MToast.showShort(mContext, "请输入品种名称!");
            return;
        } else if (money == 0.0) {
            MToast.showShort(mContext, "请输入单价金额!");
            return;
        }
        mWorkTypeInfo.setName(name);
        mWorkTypeInfo.setMoney(money);

        // Dismisses only when a listener is set; with none the object is updated and the dialog
        // stays open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }

    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        if (listener != null) {
                            listener.onPopupWindowItemClick(getResult(1));
                            dismiss();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Result map for the listener: "type" 0 for save, 1 for delete, and "info" the type object
     * itself.
     */
    private Map getResult(int type) {
        Map map = new HashMap();

        map.put("type", type);
        map.put("info", mWorkTypeInfo);
        return map;
    }
}
