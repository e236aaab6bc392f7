/*
 * A TextView whose constructors load the light Roboto font from the app's assets and apply it, so
 * instances made in code or from a layout show that typeface.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoLight extends TextView {
    private Context mContext;

    public TextViewRobotoLight(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TextViewRobotoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        // The font file is read again for every view constructed; if the asset path is missing,
        // createFromAsset throws.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Light.ttf");
        setTypeface(typeFace);
    }

}
