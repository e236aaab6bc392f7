package com.lormelia.core.account.ui;

import com.dravovo.mdroid.ui.MBaseActivity;

/**
 * Base of the account module's screens: layout, title bar, loading and alert dialogs come from
 * MBaseActivity.
 */
public abstract class BaseActivity extends MBaseActivity {
}
