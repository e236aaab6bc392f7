/*
 * A FrameLayout that spawns floating text. setText sets the text used by later taps. Each
 * addView() call creates a new TextView at a random spot in the lower middle and moves it up by
 * half the view's height while fading it out over one second, then removes it. Several texts can
 * be on screen at once.
 */
package com.lormelia.xalmanac.woodenfish;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Area over the wooden fish where each tap floats its text (e.g. "功德+1") up from a random spot
 * and fades it out.
 */
public class RandomAnimation extends FrameLayout {
    /**
     * Each new TextView copies the text current at the time it is created.
     */
    private String text = "";
    private final Random random = new Random();

    public RandomAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Adds one floating text, removed when its animation ends.
     */
    public void addView() {
        final TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Math.max keeps the bound at least 1, because nextInt(0) throws before layout, while the
        // width is still 0. For example, a width of 400 gives a left margin of 0-199.
        lp.leftMargin = random.nextInt(Math.max(getWidth() / 2, 1));
        // For example, a height of 800 gives a top margin of 400-599.
        lp.topMargin = getHeight() / 2 + random.nextInt(Math.max(getHeight() / 4, 1));
        addView(tv, lp);

        AnimationSet set = new AnimationSet(true);
        // The offset is in pixels from the view's own position: upward by half this layout's
        // height.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -getHeight() / 2f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, so the view is removed later and not from within the animation callback,
                // which runs during drawing.
                post(() -> removeView(tv));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv.startAnimation(set);
    }
}
