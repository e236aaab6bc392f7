/*
 * A numeric keypad for entering an amount, built from a grid whose keys come from
 * AccountUtil.BUTTONS. Digit, dot, clear and backspace keys edit an amount held as an integer
 * part, a dot flag and up to two decimal digits. Each edit is echoed into the TextView passed to
 * setTextView, which must be set before any of those keys or setMoney is used. The "o", "zc" and
 * "sr" keys leave the amount untouched and instead send the listener a map with "type" and "op".
 * The caller then reads the amount back from its own TextView.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.KeyboradAdapter;
import com.lormelia.core.account.util.AccountUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MoneyKeyBordView extends FrameLayout {
    private View mRootView;
    private KeyboradAdapter myGridViewAdapter;
    protected BaseBottomAnimDialog.OnPopupWindowClickListener listener;
    /**
     * Integer part, kept without leading zeros except a lone "0". The two decimals are held
     * separately so backspace can drop them one at a time.
     */
    private String moneyStr = "";
    private String moneyDec1 = "";
    private String moneyDec2 = "";
    boolean hasDot = false;
    /**
     * Maximum number of integer digits. Further digits are ignored once the integer part reaches 7
     * characters, so the largest integer part is 9999999.
     */
    private int len = 7;

    private GridView mGridView;
    private Context mContext;

    public void setOnPopupWindowClickListener(BaseBottomAnimDialog.OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    public MoneyKeyBordView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MoneyKeyBordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.account_keyboard_layout, null);
        addView(mRootView);
        mGridView = (GridView) Tools.getViewById(mRootView, R.id.mGridView);
        myGridViewAdapter = new KeyboradAdapter(mContext);
        myGridViewAdapter.setList(AccountUtil.BUTTONS);
        mGridView.setAdapter(myGridViewAdapter);
        initEvent();
    }

    private void initEvent() {
        myGridViewAdapter.setOnItemClickListener(new CommonListAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                String value = data.toString();
                // "c" clears, "zc" and "sr" send change with op 0 and 1, "o" confirms, "b" deletes
                // and "p" inserts the dot. Any other value is appended as a digit.
                switch (value) {
                    case "c":
                        clear();
                        break;
                    case "zc":
                        change(0);
                        break;
                    case "sr":
                        change(1);
                        break;
                    case "o":
                        ok();
                        break;
                    case "b":
                        backspace();
                        break;
                    case "p":
                        setColin(".");
                        break;
                    default:
                        setColin(value);
                        break;
                }
            }
        });
    }

    private TextView tv_money;

    public void setTextView(TextView tv) {
        tv_money = tv;
    }

    private void ok() {
        if (listener != null) {
            Map<String, Object> map = new HashMap<>();
            // Confirmation is reported as type 1 with op 0. change() reports type 2 with the op it
            // was given.
            map.put("type", 1);
            map.put("op", 0);
            listener.onPopupWindowItemClick(map);
        }
    }

    private void change(int op) {
        if (listener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 2);
            map.put("op", op);
            listener.onPopupWindowItemClick(map);
        }
    }

    /**
     * 追加输入的数字或小数点
     *
     * @param value
     */
    private void setColin(String value) {
        // A dot on empty input first sets the integer part to "0", so the display shows "0.". A
        // second dot is ignored.
        if (value.equals(".")) {
            if (moneyStr.equals("")) {
                moneyStr = "0";
            }
            if (!hasDot) {
                hasDot = true;
                value = moneyStr + value;
                tv_money.setText(value);
            }
        } else {
            if (!hasDot) {
                // Integer digits past the length limit are dropped. A zero typed onto "" or "0" is
                // refused. A lone "0" is replaced by the next digit, so after "0." and backspace,
                // typing "5" shows "5".
                if (moneyStr.length() >= len) {
                    return;
                }
                if ((moneyStr.equals("") || moneyStr.equals("0")) && value.equals("0")) {
                    return;
                }
                if (moneyStr.equals("0")) {
                    moneyStr = "";
                }
                moneyStr += value;
                value = moneyStr;
            } else {
                // After the dot, digits fill the first decimal and then the second; a third is
                // ignored. From "12.", typing 3, 4 and 5 shows "12.3", "12.34", "12.34".
                if (moneyDec1.equals("")) {
                    moneyDec1 = value;
                    value = moneyStr + "." + moneyDec1;
                } else if (moneyDec2.equals("")) {
                    moneyDec2 = value;
                    value = moneyStr + "." + moneyDec1 + moneyDec2;
                } else {
                    return;
                }
            }
            tv_money.setText(value);
        }
    }

    private void clear() {
        tv_money.setText("");
        hasDot = false;
        moneyStr = "";
        moneyDec1 = "";
        moneyDec2 = "";
    }

    /**
     * Undoes in reverse entry order: second decimal, first decimal, the dot, then the last integer
     * digit. For example, "12.34" becomes "12.3", "12.", "12", then "1".
     */
    private void backspace() {
        String value;
        if (!moneyDec2.equals("")) {
            moneyDec2 = "";
            value = moneyStr + "." + moneyDec1;
            tv_money.setText(value);
            return;
        }
        if (!moneyDec1.equals("")) {
            moneyDec1 = "";
            value = moneyStr + ".";
            tv_money.setText(value);
            return;
        }
        if (hasDot) {
            hasDot = false;
            tv_money.setText(moneyStr);
            return;
        }
        if (!moneyStr.equals("")) {
            moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
        }
        tv_money.setText(moneyStr);
    }

    /**
     * 设置金额并显示在输入框中
     *
     * @param money
     */

    public void setMoney(double money) {
        // The "0.00" pattern with US symbols always gives two decimals and a '.' separator, so the
        // split yields two digits. For example, 12.5 becomes "12.50": integer "12", decimals "5"
        // and "0", shown as "12.50". An input of 12 becomes "12.00": both decimals and the dot
        // flag are cleared, and it is shown as "12".
        String value = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(money);
        if (value.contains(".")) {
            hasDot = true;
            String[] numbers = value.split("\\.");
            moneyStr = numbers[0];
            if (numbers[1].length() > 1) {
                moneyDec1 = numbers[1].substring(0, 1);
                moneyDec2 = numbers[1].substring(1, 2);
                if (moneyDec1.equals("0") && moneyDec2.equals("0")) {
                    moneyDec1 = "";
                    moneyDec2 = "";
                    hasDot = false;
                }
            } else {
                moneyDec1 = numbers[1];
                moneyDec1 = "";
                hasDot = false;
            }
        } else {
            moneyStr = value;
        }

        value = moneyStr;
        // Rebuilds the display from the parsed parts, so a zero fraction shows as a bare integer.
        if (!moneyDec1.equals("") && !moneyDec2.equals("")) {
            value = moneyStr + "." + moneyDec1 + moneyDec2;
        } else if (!moneyDec1.equals("")) {
            value = moneyStr + "." + moneyDec1;
        }
        tv_money.setText(value);
    }

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object obj);
    }
}
