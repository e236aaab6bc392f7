/*
 * A TextView that applies the bundled bold money font in every constructor. Loading failures are
 * caught, so the view keeps its default typeface instead of failing to be created.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoneyTextView extends TextView {
    private Context mContext;
    private String FontName = "";

    public MoneyTextView(Context context) {
        super(context);
        mContext = context;
        setFont(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFont(context);
    }

    private void setFont(Context context) {
        // Any exception from loading the asset is printed and swallowed. The view then falls back
        // to the typeface it already had.
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Sui-Cardniu-Bold.otf");
            if (font != null) {
                setTypeface(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
