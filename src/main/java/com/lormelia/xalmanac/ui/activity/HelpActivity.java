/*
 * Shows the help screen: it sets the title from the help string, shows the back icon and supplies
 * the layout.
 */
package com.lormelia.xalmanac.ui.activity;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.R;

public class HelpActivity extends BaseActivity {

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_help));
        showLeftIcon();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }
}
