/*
 * Hosts one month's wage pages. mCal holds the month, the arrows move it by one month, and the tab
 * strip picks the page. Every change goes through showFragment, which rewrites the date title and
 * replaces the content with a new fragment for that tab and month. Positions 0 and 1 use the list
 * fragment with type 0 or 1, position 2 the overtime summary and position 3 the income summary.
 */
package com.lormelia.core.work.wage.ui;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.work.wage.WageUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 明细与统计 of one month: overtime and leave lists, overtime statistics and the month's income.
 * Extra "date" (Date) picks the month; without it the current month is shown.
 */
public class WageDetailActivity extends BaseActivity {
    /**
     * Starts at now or at the passed date; its day and time stay as they are, and only the month
     * moves.
     */
    private Calendar mCal;
    private TabLayout mTabLayout;
    private TextView tv_date;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_activity_wage_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("加班明细");
        showLeftIcon();

        mCal = Calendar.getInstance();
        if (getIntent().hasExtra("date")) {
            // The cast requires the extra to be a Date.
            mCal.setTime((Date) getIntent().getSerializableExtra("date"));
        }

        tv_date = getViewById(R.id.tv_date);
        ImageView iv_pre = getViewById(R.id.iv_pre);
        ImageView iv_next = getViewById(R.id.iv_next);
        iv_pre.setOnClickListener(v -> {
            // Calendar.add carries into the year, e.g. January minus one month gives December of
            // the previous year.
            mCal.add(Calendar.MONTH, -1);
            showFragment();
        });
        iv_next.setOnClickListener(v -> {
            mCal.add(Calendar.MONTH, 1);
            showFragment();
        });

        int themeColor = CoreAppData.getThemeColor();
        mTabLayout = getViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("加班"));
        mTabLayout.addTab(mTabLayout.newTab().setText("请假"));
        mTabLayout.addTab(mTabLayout.newTab().setText("加班统计"));
        mTabLayout.addTab(mTabLayout.newTab().setText("工资统计"));
        // Unselected tabs are grey and the selected tab uses the theme color.
        mTabLayout.setTabTextColors(Color.parseColor("#707070"), themeColor);
        mTabLayout.setSelectedTabIndicatorColor(themeColor);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs, so no selection event fired for tab 0, which
        // TabLayout selects when the first tab is added; this call shows the first page.
        showFragment();
    }

    /**
     * Shows the selected tab's page for mCal's month; a new page is made on every change.
     */
    private void showFragment() {
        tv_date.setText(WageUtils.getTitle(mCal));
        Date date = mCal.getTime();
        Fragment fragment;
        // Position 0 and any unexpected position fall through to the default overtime list.
        switch (mTabLayout.getSelectedTabPosition()) {
            case 1:
                fragment = WageDetailListFragment.newInstance(1, date);
                break;
            case 2:
                fragment = SummaryWorkFragment.newInstance(date);
                break;
            case 3:
                fragment = SummaryMoneyFragment.newInstance(date);
                break;
            default:
                fragment = WageDetailListFragment.newInstance(0, date);
                break;
        }
        // commitAllowingStateLoss lets the replace run even after the state has been saved, at the
        // cost that it may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, fragment)
                .commitAllowingStateLoss();
    }
}
