/*
 * Shows a swipeable pager of DailyFragment pages built from the intent's WordInfo list or its
 * single WordInfo, with "list" taking priority over "info". It then records the "daily_count"
 * event through UmengCount. With neither extra, or with an empty list, no adapter is set.
 */
package com.lormelia.core.ui;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.R;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity {

    private List<WordInfo> mList;
    public MyFragmentPagerAdapter fragmentAdapter;
    private MyViewPager mViewPager;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_daily;
    }

    @Override
    protected void initView() {
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        if (getIntent().hasExtra("list")) {
            mList = (ArrayList<WordInfo>) getIntent().getSerializableExtra("list");
        } else if (getIntent().hasExtra("info")) {
            WordInfo info = (WordInfo) getIntent().getSerializableExtra("info");
            mList = new ArrayList<>();
            mList.add(info);
        }
        if (mList != null) {
            int count = mList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Pages are built in reverse: with three items, i = 0, 1, 2 takes positions 2,
                    // 1, 0, so mList.get(0) becomes the last page.
                    int position = count - i - 1;
                    WordInfo info = mList.get(position);
                    fragments.add(DailyFragment.newInstance(info));
                }
                fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(fragmentAdapter);
                // Opening on the last page therefore shows mList.get(0) first, and earlier pages
                // hold later list entries.
                mViewPager.setCurrentItem(count - 1);
            }
        }
        UmengCount("daily_count");
    }
}
