/*
 * Hosts a `VideoListFragment` for one video category, whose `VideoTypeInfo` arrives as the "info"
 * intent extra.
 */
package com.lormelia.core.bizhi.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.info.VideoTypeInfo;

public class VideoListActivity extends MBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame_actionbar;
    }

    VideoTypeInfo mInfo = null;
    @Override
    protected void initView() {
        showLeftIcon();

        // Without the extra, no title is set and the content frame stays empty. With it, the
        // category's listid selects which videos the fragment loads.
        if (getIntent().hasExtra("info")) {
            mInfo = (VideoTypeInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(mInfo.name);
            VideoListFragment fTab01 = VideoListFragment.newInstance(mInfo.listid);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_frame, fTab01).commit();
        }
    }
}
