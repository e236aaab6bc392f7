/*
 * A bottom dialog for editing the stored wage settings. initView loads the WageMoneyInfo from
 * WageUtils into the cycle item and the edit fields. The cycle item opens a picker that changes
 * only the pending startDay. OK runs save, which writes every field back into that same object,
 * recomputes each multiple's money, stores it, uploads it when logged in, hands it to the listener
 * and closes the dialog. Cancel closes without writing anything. save relies on initView having
 * set mWageMoneyInfo and startDay first.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuSelect;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 工资设置: pay period start day, month wage, hourly wage and the overtime multiples (keys 1-3).
 * OK stores them (WageUtils) and, when logged in, uploads them (ApiWage); the listener gets the
 * saved WageMoneyInfo.
 */
public class PopupMenuWageSet extends BaseBottomAnimDialog {
    /**
     * Kept for the upload calls and for the toasts their error callbacks show after the dialog has
     * closed.
     */
    private Context mContext;
    private MItemView item_cycle;
    private EditText et_month_wage, et_hour_wage;
    /**
     * One field per multiple key, in order: key 1 is index 0, key 3 is index 2.
     */
    private EditText[] et_multiples;
    /**
     * The stored settings object, loaded in initView; save changes this same instance and stores
     * it again.
     */
    private WageMoneyInfo mWageMoneyInfo;
    /**
     * Pending 1-based cycle position; it reaches mWageMoneyInfo only when save runs.
     */
    private int startDay;

    public PopupMenuWageSet(View parent) {
        super(parent, false);
        this.mContext = parent.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_wage_set;
    }

    @Override
    public void initView(View view) {
        item_cycle = Tools.getViewById(view, R.id.item_cycle);
        et_month_wage = Tools.getViewById(view, R.id.et_month_wage);
        et_hour_wage = Tools.getViewById(view, R.id.et_hour_wage);
        et_multiples = new EditText[]{Tools.getViewById(view, R.id.et_multiple_1),
                Tools.getViewById(view, R.id.et_multiple_2), Tools.getViewById(view, R.id.et_multiple_3)};

        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        startDay = mWageMoneyInfo.startDay;
        // startDay is 1-based, so startDay 1 shows the first cycle string; a value outside 1 to
        // the array length would throw here.
        item_cycle.setSubTitleText(WorkConstants.getCycleArr()[startDay - 1]);
        // A zero wage leaves the field empty instead of showing "0.0".
        if (mWageMoneyInfo.monthWage > 0) {
            et_month_wage.setText(mWageMoneyInfo.monthWage + "");
        }
        if (mWageMoneyInfo.hourWage > 0) {
            et_hour_wage.setText(mWageMoneyInfo.hourWage + "");
        }
        // Multiples whose key is outside 1..3 have no field and are not shown.
        for (WageMultipleInfo multiple : mWageMoneyInfo.getMultiple()) {
            if (multiple.key >= 1 && multiple.key <= et_multiples.length) {
                et_multiples[multiple.key - 1].setText(multiple.multiple + "");
            }
        }

        item_cycle.setOnClickListener(v -> showPopupMenuCycle(v));
        ((TextView) Tools.getViewById(view, R.id.tv_cancel)).setOnClickListener(v -> dismiss());
        ((TextView) Tools.getViewById(view, R.id.tv_ok)).setOnClickListener(v -> save());
    }

    /**
     * Each picker value is the 1-based position of its string, e.g. the third cycle gets 3, which
     * matches the index rule used in initView.
     */
    private void showPopupMenuCycle(View v) {
        String[] cycles = WorkConstants.getCycleArr();
        List<MenuParamInfo> list = new ArrayList<>();
        for (int i = 0; i < cycles.length; i++) {
            list.add(new MenuParamInfo(cycles[i], i + 1));
        }
        PopupMenuSelect popup = new PopupMenuSelect(v, "工资周期", list, false);
        popup.setOnPopupWindowClickListener(object -> {
            MenuParamInfo menu = (MenuParamInfo) object;
            // Only the pending value and its label change; nothing is stored until OK.
            startDay = (int) menu.getValue();
            item_cycle.setSubTitleText(menu.getName());
        });
        popup.show();
    }

    /**
     * Text that does not parse counts as 0. Each multiple's money is its hourly pay, hourWage ×
     * multiple.
     */
    private void save() {
        mWageMoneyInfo.startDay = startDay;
        // A period starting after the 1st ends the day before it in the next month.
        mWageMoneyInfo.endDay = startDay > 1 ? startDay - 1 : 0;
        mWageMoneyInfo.monthWage = parse(et_month_wage);
        mWageMoneyInfo.hourWage = parse(et_hour_wage);
        for (WageMultipleInfo multiple : mWageMoneyInfo.getMultiple()) {
            if (multiple.key >= 1 && multiple.key <= et_multiples.length) {
                // A multiple with no field keeps its old factor but still gets its money
                // recomputed below.
                multiple.multiple = parse(et_multiples[multiple.key - 1]);
            }
            // For example, hourWage 20 and multiple 1.5 give money 30.0; an empty hour field makes
            // every money 0.
            multiple.money = mWageMoneyInfo.hourWage * multiple.multiple;
        }
        // Stored locally before any upload, so the local value stays even when the network call
        // fails.
        WageUtils.setWageMoneyInfo(mWageMoneyInfo);
        if (CoreAppData.isLogin()) {
            upload();
        }
        // The listener receives the same changed instance that was just stored.
        if (listener != null) {
            listener.onPopupWindowItemClick(mWageMoneyInfo);
        }
        // Closes at once; the upload result arrives later, and only a failure is shown, as a
        // toast.
        dismiss();
    }

    /**
     * The first upload adds the user's record; later ones update it by its objectId.
     */
    private void upload() {
        // Whether the stored WageUser has an objectId decides between adding and updating.
        WageUser user = WageUtils.getWageUserInfo();
        if (user.getObjectId() == null || user.getObjectId().equals("")) {
            // Adds the record under the logged-in user's id; onSuccess is empty, so the returned
            // WageUser is not kept by this code.
            ApiWage.addWageUserInfo(mContext, MBaseAppData.getMyUserInfo().getUserId(), new ApiDataCallback<WageUser>() {
                @Override
                public void onSuccess(WageUser data) {
                }

                @Override
                public void onError(int code, String msg) {
                    MToast.showShort(mContext, msg);
                }
            });
        } else {
            // Sends the stored WageUser as it is.
            ApiWage.updateWageUserInfo(mContext, user, new ApiDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                }

                @Override
                public void onError(int code, String msg) {
                    MToast.showShort(mContext, msg);
                }
            });
        }
    }

    /**
     * The text is trimmed first; empty or non-numeric input such as "abc" yields 0 instead of an
     * error.
     */
    private static double parse(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
