/*
 * Drives the account amount keypad. Each key-code string becomes either a text button or, for "b",
 * a delete image. A tap plays a click sound and passes the position and the key code to
 * CallBackClickListener. The number of cells comes from AccountUtil.BUTTONS.length, whatever the
 * size of the data list.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.R;
import com.lormelia.core.account.util.AccountUtil;

public class KeyboradAdapter extends CommonListAdapter<String> {

    /**
     * Loaded once in the constructor and reused for the digit and dot keys; createFromAsset throws
     * if font/number_light.ttf is missing from the assets.
     */
    private Typeface typeface;

    public KeyboradAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_keyboard_button_item;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "font/number_light.ttf");
    }

    @Override
    public int getCount() {
        return AccountUtil.BUTTONS.length;
    }

    @Override
    public void getCommonView(ViewHolder viewHolder, String item, final int position) {
        final String key = item;
        final TextView tvNumber = viewHolder.getView(R.id.tv_number);
        final ImageView ivNumber = viewHolder.getView(R.id.iv_number);
        boolean isFunback = true;
        int color = Color.parseColor("#656972");
        // Every key except "b" uses the text view; key must be non-null, otherwise equals throws.
        if (!key.equals("b")) {
            switch (key) {
                // The function keys c, zc, sr and o keep isFunback true and get the small
                // default-font style; c, zc and sr share the grey background, while o uses the
                // theme colour.
                case "c":
                    tvNumber.setText("清空");
                    tvNumber.setBackgroundColor(color);
                    break;
                case "zc":
                    tvNumber.setText("支出");
                    tvNumber.setBackgroundColor(color);
                    break;
                case "sr":
                    tvNumber.setText("收入");
                    tvNumber.setBackgroundColor(color);
                    break;
                case "o":
                    tvNumber.setText("完成");
                    tvNumber.setBackgroundColor(MBaseAppData.getThemeColor());
                    break;
                // The point key shows a middle dot but is styled like a digit, with the large
                // number font.
                case "p":
                    tvNumber.setText("·");
                    isFunback = false;
                    break;
                default:
                    isFunback = false;
                    tvNumber.setText(key);
                    break;
            }
            if (isFunback) {
                tvNumber.setTextSize(16);
                tvNumber.setTypeface(null);
            } else {
                tvNumber.setTextSize(26);
                tvNumber.setTypeface(typeface);
            }
            // Both views are set on every bind, because a reused cell may have kept the other view
            // visible from its previous key.
            tvNumber.setVisibility(View.VISIBLE);
            ivNumber.setVisibility(View.GONE);
        } else {
            ivNumber.setImageResource(R.drawable.digit_keypad_item_delete);
            tvNumber.setVisibility(View.GONE);
            ivNumber.setVisibility(View.VISIBLE);
        }
        // The callback receives the raw key code, not the displayed label, so handlers compare
        // against c, zc, sr, o, p, b and the digit codes.
        viewHolder.getConvertView().setOnClickListener(v -> {
            AudioPlayUtils.getInstance().play(mContext,R.raw.account_click);
            if (CallBackClickListener != null) {
                CallBackClickListener.onItemClick(position, key);
            }
        });
    }

}
