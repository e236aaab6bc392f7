package com.lormelia.core.bizhi.ui;

import com.dravovo.mdroid.ui.MBaseActivity;

/**
 * Base of the wallpaper and avatar screens.
 */
public abstract class BaseActivity extends MBaseActivity {
}
