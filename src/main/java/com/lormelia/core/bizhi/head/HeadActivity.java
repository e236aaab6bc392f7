/*
 * Shows the avatar list screen: a titled action bar with a back icon, and HeadListFragment filling
 * the content frame.
 */
package com.lormelia.core.bizhi.head;

import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.ui.BaseActivity;

/**
 * 头像素材: the avatar list; tapping a picture opens it in PhotoHeadActivity.
 */
public class HeadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("头像素材");
        showLeftIcon();
        // replace, not add, so content_frame holds only the list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, HeadListFragment.newInstance("", 0)).commit();
    }
}
