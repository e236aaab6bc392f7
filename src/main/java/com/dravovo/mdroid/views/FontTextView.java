/*
 * Gives every instance the same typeface, loaded from a font file in the assets.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the number font of the assets (font/Sui-Cardniu-Bold.otf), as used for dates.
 */
public class FontTextView extends TextView {
    /**
     * The font is shared by all instances, so the file is read once per process.
     */
    private static Typeface sTypeface;

    public FontTextView(Context context) {
        super(context);
        init(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The font is loaded from the first instance's context; later views reuse it without
        // reading the file again.
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "font/Sui-Cardniu-Bold.otf");
        }
        setTypeface(sTypeface);
    }
}
