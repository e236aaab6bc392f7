/*
 * Runs a bottom dialog whose grid keypad builds a money amount and writes it into a text view the
 * caller supplies. Each key's string goes through one switch in initEvent. Most keys edit the
 * amount through setColin, backspace or clear, while ok and change send the base class's listener
 * a map with "type" and "op". The amount is kept as an integer-part string, two one-digit decimal
 * strings and the hasDot flag, and every editing method rebuilds tv_money's text from these
 * fields. setMoney fills the same fields from a double.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.account.adapter.KeyboradAdapter;
import com.lormelia.core.account.util.AccountUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义键盘
 */
public class PopupMenuKeyBorad extends BaseBottomAnimDialog {

    /**
     * Owned by the caller; this class only overwrites its text and never reads it back.
     */
    private TextView tv_money;
    private GridView mGridView;
    private Context mContext;
    private KeyboradAdapter myGridViewAdapter;
    /**
     * Digits before the point with no leading zero, except the lone "0" that a leading dot
     * inserts.
     */
    private String moneyStr = "";
    private String moneyDec1 = "";
    private String moneyDec2 = "";
    boolean hasDot = false;
    /**
     * Maximum digits before the point, so the integer part stops at 9999999.
     */
    private int len = 7;

    public PopupMenuKeyBorad(View anchor, TextView tv_money) {
        super(anchor, false);
        this.mContext = anchor.getContext();
        this.tv_money = tv_money;
        setCanceledOnTouchOutside(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.account_keyboard_layout;
    }

    @Override
    public void initView(View view) {
        mGridView = (GridView) Tools.getViewById(view, R.id.mGridView);
        //实例
        myGridViewAdapter = new KeyboradAdapter(mContext);
        // The items' toString values are the keys matched in initEvent, and any value not listed
        // there is appended as a digit.
        myGridViewAdapter.setList(AccountUtil.BUTTONS);
        mGridView.setAdapter(myGridViewAdapter);
        //事件
        initEvent();
    }

    private void initEvent() {
        myGridViewAdapter.setOnItemClickListener(new CommonListAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                String data = object.toString();
                switch (data) {
                    //退格
                    case "b":
                        backspace();
                        break;
                    //清零
                    case "c":
                        clear();
                        break;
                    //确定
                    case "o":
                        ok();
                        break;
                    //转支出
                    case "zc":
                        change(0);
                        break;
                    //转收入
                    case "sr":
                        change(1);
                        break;
                    //点
                    case "p":
                        setColin(".");
                        break;
                    default:
                        setColin(data);
                        break;
                }
            }
        });
    }

    /**
     * Reports confirmation as type 1, op 0. The map carries no amount, which exists only in
     * tv_money and this object's fields, and nothing here dismisses the dialog.
     */
    private void ok() {
        if (listener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 1);
            map.put("op", 0);
            listener.onPopupWindowItemClick(map);
        }
    }

    /**
     * Reports a switch to expense (op 0) or income (op 1) as type 2, leaving the entered amount
     * unchanged.
     */
    private void change(int op) {
        if (listener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 2);
            map.put("op", op);
            listener.onPopupWindowItemClick(map);
        }
    }

    /**
     * A dot on an empty amount shows "0." and a second dot is ignored. Before the dot, digits stop
     * at len, a zero is refused while the amount is "" or "0", and any other digit replaces a lone
     * "0". After the dot, digits fill moneyDec1 then moneyDec2 and a third is dropped, so "3",
     * ".", "4", "5", "6" shows "3.45".
     */
    private void setColin(String colin) {
        if (colin.equals(".")) {
            if (moneyStr.equals("")) {
                moneyStr = "0";
            }
            if (!hasDot) {
                hasDot = true;
                tv_money.setText(moneyStr + colin);
            }
            return;
        }


        if (!hasDot) {
            if (moneyStr.length() >= len) {
                return;
            }
            if ((moneyStr.equals("") || moneyStr.equals("0")) && colin.equals("0")) {
                return;
            }
            if (moneyStr.equals("0")) {
                moneyStr = "";
            }
            moneyStr += colin;
        } else {
            if (moneyDec1.equals("")) {
                moneyDec1 = colin;
                tv_money.setText(moneyStr + "." + moneyDec1);
            } else if (moneyDec2.equals("")) {
                moneyDec2 = colin;
                tv_money.setText(moneyStr + "." + moneyDec1 + moneyDec2);
            } else {
                return;
            }
            return;
        }
        tv_money.setText(moneyStr);
    }

    /**
     * 清空
     */
    private void clear() {
        tv_money.setText("");
        hasDot = false;
        moneyStr = "";
        moneyDec1 = "";
        moneyDec2 = "";
    }

    /**
     * 退格
     */
    private void backspace() {
        // Undoes entries in reverse order: second decimal, first decimal, the dot, then one
        // integer digit; on an empty amount it only shows "" again.
        if (!moneyDec2.equals("")) {
            moneyDec2 = "";
            tv_money.setText(moneyStr + "." + moneyDec1);
            return;
        }
        if (!moneyDec1.equals("")) {
            moneyDec1 = "";
            tv_money.setText(moneyStr + ".");
            return;
        }

        if (hasDot) {
            // Removing the dot keeps a "0" that a leading dot inserted, so "." then backspace
            // shows "0".
            hasDot = false;
        } else {
            if (!moneyStr.equals("")) {
                moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
            }
        }

        tv_money.setText(moneyStr);
    }

    public void setMoney(double moneyDouble) {
        // The "0.00" pattern with US symbols always yields a dot and exactly two decimals,
        // rounding any longer fraction, so the split below finds two characters after the point.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String moneyFormat = decimalFormat.format(moneyDouble);
        if (moneyFormat.contains(".")) {
            hasDot = true;
            String[] strings = moneyFormat.split("\\.");
            moneyStr = strings[0];
            if (strings[1].length() > 1) {
                moneyDec1 = strings[1].substring(0, 1);
                moneyDec2 = strings[1].substring(1, 2);
                // Whole amounts drop their decimals: 12.0 formats as "12.00" and shows "12" with
                // hasDot false, while 12.5 formats as "12.50" and shows "12.50".
                if (moneyDec1.equals("0") && moneyDec2.equals("0")) {
                    moneyDec1 = "";
                    moneyDec2 = "";
                    hasDot = false;
                }
            } else {
                moneyDec1 = strings[1];
                moneyDec1 = "";
                hasDot = false;
            }
        } else {
            moneyStr = moneyFormat;
        }
        String money = moneyStr;
        if (moneyDec1.equals("")) {

        } else if (moneyDec2.equals("")) {
            money = moneyStr + "." + moneyDec1;
        } else {
            money = moneyStr + "." + moneyDec1 + moneyDec2;
        }
        tv_money.setText(money);
    }

}
