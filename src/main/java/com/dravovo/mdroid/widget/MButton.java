/*
 * init runs from every constructor. It makes the text white unless the layout names a textColor.
 * It turns the starting background into a pressed/normal rounded state list. It centres text left
 * at TextView's default gravity and makes the view clickable. Each setNormalBackgroundColor call
 * builds a new state list, with the pressed shape darkened by darker().
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ScreenUtils;

/**
 * Filled rounded button with white text: the background colour is set from code and darkens
 * while pressed. A plain colour background given in XML is the starting colour.
 */
public class MButton extends TextView {
    private static final int DEFAULT_COLOR = 0xFFD4453B;

    public MButton(Context context) {
        super(context);
        init(null);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // White text on the filled shape unless the layout gives a text colour.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (getBackground() == null) {
            setNormalBackgroundColor(DEFAULT_COLOR);
        } else if (getBackground() instanceof ColorDrawable) {
            setNormalBackgroundColor(((ColorDrawable) getBackground()).getColor());
        }
        // TOP|START is TextView's default gravity, so only gravity the layout left untouched is
        // replaced.
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER);
        }
        setClickable(true);
    }

    public void setNormalBackgroundColor(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first matching entry and the empty set matches everything, so the
        // pressed entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(darker(color)));
        drawable.addState(new int[]{}, shape(color));
        setBackground(drawable);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ScreenUtils.dp2px(getContext(), 4));
        shape.setColor(color);
        return shape;
    }

    private static int darker(int color) {
        // Each colour channel is scaled by 4/5 with integer division while alpha is kept: 200
        // becomes 160 and 255 becomes 204.
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }
}
