/*
 * Base fragment that loads a bold font from assets in onCreate into the public mTypeface field for
 * subclasses; if loading throws, the stack trace is printed and mTypeface stays null.
 */
package com.lormelia.core.ui;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravovo.mdroid.ui.MBaseFragment;

public abstract class BaseFragment extends MBaseFragment {

    public Typeface mTypeface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Sui-Cardniu-Bold.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
