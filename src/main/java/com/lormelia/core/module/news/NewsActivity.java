package com.lormelia.core.module.news;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 日历头条: hosts NewsMainFragment, which brings its own title bar and back icon.
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_activity_frame;
    }

    @Override
    protected void initView() {
        NewsMainFragment fragment = new NewsMainFragment();
        fragment.hasAty = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
