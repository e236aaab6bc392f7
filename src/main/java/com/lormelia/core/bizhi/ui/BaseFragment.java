package com.lormelia.core.bizhi.ui;

import com.dravovo.mdroid.ui.MBaseFragment;

/**
 * Base of the wallpaper fragments that are built from getLayoutId/initView/initData.
 */
public abstract class BaseFragment extends MBaseFragment {
}
