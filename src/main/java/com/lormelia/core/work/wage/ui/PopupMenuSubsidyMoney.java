/*
 * Bottom dialog that edits the money, and for some items the day count and auto flag, of one
 * SubsidyItemInfo. Whether the item is priced per day or per month comes from
 * WorkConstants.isAutoSubsidy: per-day items show the auto checkbox, and the days row only while
 * auto is unchecked. OK writes the parsed values into the same info object and hands it to the
 * listener; Cancel just closes.
 */
package com.lormelia.core.work.wage.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;

public class PopupMenuSubsidyMoney extends BaseBottomAnimDialog {

    private TextView tv_title, tv_cancel, tv_ok;
    private EditText et_money, et_days;
    private CheckBox ck_auto;
    private LinearLayout layout_days;
    private View line_days;

    private XButton btn_cancel, btn_ok;

    public SubsidyItemInfo info;
    private String mTitle = "补贴";
    private boolean isAuto = false;

    public PopupMenuSubsidyMoney(View parentView, SubsidyItemInfo info) {
        super(parentView, false);
        init(parentView, info);
    }

    private void init(View view, SubsidyItemInfo i) {
        mContext = view.getContext();
        this.info = i;
        mTitle = info.name + "设置";
        // Decided once here; it fixes the unit label and which rows initView shows.
        isAuto = WorkConstants.isAutoSubsidy(info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu_work_subsidy_money;
    }

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.spinner_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_title.setText(mTitle);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_ok = view.findViewById(R.id.btn_ok);
        int themeColor=CoreAppData.getThemeColor();
        btn_cancel.setStrokeColor(themeColor);
        btn_cancel.setTextColor(themeColor);
        btn_ok.setSolidColor(themeColor);

        et_money = view.findViewById(R.id.et_money);
        et_days = view.findViewById(R.id.et_days);
        ck_auto = view.findViewById(R.id.ck_auto);
        layout_days = view.findViewById(R.id.layout_days);
        line_days = view.findViewById(R.id.line_days);

        // (元/天) marks a per-day rate and (元/月) a per-month one.
        String unit=isAuto?"(元/天)":"(元/月)";

        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(info.name + unit);
        if (isAuto) {
            ck_auto.setChecked(info.auto);
            view.findViewById(R.id.layout_auto).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_auto).setVisibility(View.VISIBLE);

            if (!info.auto) {
                layout_days.setVisibility(View.VISIBLE);
                line_days.setVisibility(View.VISIBLE);
            }
        }
        // Zero or negative amounts leave the field blank rather than showing 0.0.
        if (info.money > 0) {
            et_money.setText(info.money + "");
        }
        if (info.days > 0) {
            et_days.setText(info.days + "");
        }
        initEvent();
    }

    private void initEvent() {
        btn_cancel.setOnClickListener(v -> dismiss());
        btn_ok.setOnClickListener(v -> {
            // Without a listener, nothing typed is written back to info.
            if (listener != null) {
                result();
            }
            dismiss();
        });
        // Writes info.auto at once, not on OK, so the flag on info has already changed if the
        // dialog is then cancelled.
        ck_auto.setOnClickListener(v -> {
            if (ck_auto.isChecked()) {
                layout_days.setVisibility(View.GONE);
                line_days.setVisibility(View.GONE);
            } else {
                layout_days.setVisibility(View.VISIBLE);
                line_days.setVisibility(View.VISIBLE);
            }
            info.auto = ck_auto.isChecked();
        });
    }

    private void result() {
        // Blank or unparsable input falls back to 0: an empty field gives money 0.0, while "12.5"
        // gives 12.5; money is overwritten on every OK.
        double money = 0.0;
        try {
            String moneyStr = et_money.getText().toString();
            money = Double.parseDouble(moneyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.money = money;

        int days = 0;
        try {
            String time = et_days.getText().toString();
            days = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Days are stored only for per-day items with auto off; otherwise info.days keeps its old
        // value even if the hidden field holds text.
        if (isAuto) {
            if (!info.auto) {
                info.days = days;
            }
        }
        listener.onPopupWindowItemClick(info);
    }
}
