/*
 * Hosts the astrology screen by setting the action bar title and, on each initData, replacing the
 * content frame with a new AstroFragment through the child fragment manager.
 */
package com.lormelia.xalmanac.ui.fragment;

import com.lormelia.xalmanac.R;

public class TabAstroFragment extends BaseFragment {

    @Override
    protected void initView() {
        setActionBarTitle("星座");
    }

    @Override
    protected void initData() {
        AstroFragment astroFragment = new AstroFragment();
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.content_frame, astroFragment).
                commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame_actionbar;
    }
}
