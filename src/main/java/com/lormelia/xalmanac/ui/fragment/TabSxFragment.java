/*
 * Hosts a single SxFragment inside the shared action-bar content frame and titles the bar "生肖";
 * initView sets the title and initData places the child fragment.
 */
package com.lormelia.xalmanac.ui.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelia.xalmanac.R;

public class TabSxFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生肖");
    }

    @Override
    protected void initData() {
        // 设置Fragment
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add means that running initData again swaps in a fresh SxFragment
        // instead of stacking a second one.
        transaction.replace(R.id.content_frame, new SxFragment()).commit();
    }
}
