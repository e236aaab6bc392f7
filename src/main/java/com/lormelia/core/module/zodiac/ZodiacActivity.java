package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * Hosts the almanac module: ZodiacFragment (with its own title bar and back icon), or the tools
 * box ZodiacToolsFragment when the extra "isTools" is true. ZodiacFragment and its pages read
 * the extras "page" (starting tab) and "day" (date shown) from this activity's intent.
 */
public class ZodiacActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_frame;
    }

    @Override
    protected void initView() {
        Fragment fragment;
        if (getIntent().getBooleanExtra("isTools", false)) {
            fragment = new ZodiacToolsFragment();
        } else {
            ZodiacFragment zodiacFragment = new ZodiacFragment();
            zodiacFragment.hasAty = true;
            fragment = zodiacFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
