package com.lormelia.core.account.ui;

import com.dravovo.mdroid.ui.MBaseFragment;

/**
 * Base of the account module's fragments: layout inflation, xUtils injection, EventBus
 * registration, title bar and status bar come from MBaseFragment.
 */
public abstract class BaseFragment extends MBaseFragment {
}
