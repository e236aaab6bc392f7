/*
 * A TextView that applies the bundled bold money font as its typeface from every constructor. The
 * font is therefore used whether the view is created in code or inflated from XML.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoneyBoldTextView extends TextView {
    private Context mContext;
    private String FontName = "";

    public MoneyBoldTextView(Context context) {
        super(context);
        mContext = context;
        setFont(context);
    }

    public MoneyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont(context);
    }

    public MoneyBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFont(context);
    }

    private void setFont(Context context) {
        // A new Typeface is created for each view. Nothing catches a failure here, so a missing
        // asset makes the constructor throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Sui-Cardniu-Bold.otf");
        setTypeface(font);
    }
}
