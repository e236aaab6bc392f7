package com.lormelia.core.remind.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;

/**
 * 待办主页面
 */
public class TodoFragment extends BaseFragment {
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;

    private String[] titles = {"未完成", "已完成"};
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private TodoListFragment mTodoFragment1;
    private TodoListFragment mTodoFragment2;
    private int showActionbar = 0; //是否显示ActionBar

    public static TodoFragment newInstance(int type) {
        TodoFragment fragment = new TodoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo;
    }

    @Override
    protected void initView() {
        setActionBarTitle("待办");
        Bundle bundle = getArguments();
        if(bundle != null){
            showActionbar = bundle.getInt("state");
        }
        // With mode 0 the plain title set above is replaced by the module name followed by a list
        // suffix.
        if(showActionbar == 0){
            setActionBarTitle(getResources().getString(R.string.core_module_schedule)+"列表");
        }

        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        // The pager adapter pairs fragments and titles by index, so this add order must match the
        // order of titles.
        mTodoFragment1 = TodoListFragment.newInstance(0);
        mTodoFragment2 = TodoListFragment.newInstance(1);
        fragments.add(mTodoFragment1);
        fragments.add(mTodoFragment2);
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments,titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // A limit of 3 is more than the two pages, so both lists stay alive when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(3);
        setTheme();
    }

    @Override
    protected void initData() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_add, v ->{
            // Passes null in place of an item, so the add page opens for a new entry.
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(),null);
        });
    }

    /**
     * Public so the tab colours can be set again after a theme change. It needs
     * mPagerSlidingTabStrip, so it only works after initView has bound it.
     */
    public void setTheme(){
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }
}
