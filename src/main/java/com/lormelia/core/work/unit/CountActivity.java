package com.lormelia.core.work.unit;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.work.wage.ui.WageCalendarFragment;

/**
 * 统计: the pay period's overtime calendar with its totals (WageCalendarFragment, which has its
 * own title bar).
 */
public class CountActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_activity_count;
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, new WageCalendarFragment())
                .commit();
    }
}
