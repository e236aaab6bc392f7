package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ScreenUtils;

/**
 * Text button on a rounded shape whose fill and 1dp border colours are set from code. A plain
 * colour background given in XML becomes the starting fill; another drawable is kept until a
 * colour is set.
 */
public class XButton extends TextView {
    private final GradientDrawable mDrawable = new GradientDrawable();
    private int mStrokeWidth;

    public XButton(Context context) {
        super(context);
        init(context);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mStrokeWidth = ScreenUtils.dp2px(context, 1);
        mDrawable.setCornerRadius(ScreenUtils.dp2px(context, 4));
        mDrawable.setStroke(mStrokeWidth, 0);
        int solid = 0;
        if (getBackground() instanceof ColorDrawable) {
            solid = ((ColorDrawable) getBackground()).getColor();
        }
        mDrawable.setColor(solid);
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackground(mDrawable);
        }
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER);
        }
        setClickable(true);
    }

    public void setSolidColor(int color) {
        mDrawable.setColor(color);
        setBackground(mDrawable);
    }

    public void setStrokeColor(int color) {
        mDrawable.setStroke(mStrokeWidth, color);
        setBackground(mDrawable);
    }

    /**
     * Text colour while pressed; the current text colour stays for the other states.
     */
    public void setPressedTextColor(int color) {
        int normal = getCurrentTextColor();
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{color, normal}));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The shape dims while pressed. (The View constructor calls this before the field is set.)
        if (mDrawable != null) {
            mDrawable.setAlpha(isPressed() ? 180 : 255);
        }
    }
}
