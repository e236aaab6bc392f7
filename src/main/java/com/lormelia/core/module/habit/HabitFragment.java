/*
 * Lists habits in a ListView that falls back to an empty view. newInstance stores a position under
 * "type" in the arguments, initView reads it back and sets up the list, and initData fills a
 * MyHabitAdapter with ten blank HabitInfo items.
 */
package com.lormelia.core.module.habit;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HabitFragment extends BaseFragment {

    private ListView mListView;
    private LinearLayout empty_view;
    private MyHabitAdapter myAdapter;
    private int type = 0;


    public static HabitFragment newInstance(int mPosition) {
        HabitFragment fragment = new HabitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview;
    }

    @Override
    protected void initView() {
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // getArguments returns null and this line throws.
        type = getArguments().getInt("type");
        mListView = getViewById(R.id.mListView);
        empty_view = getViewById(R.id.empty_view);
        // The ListView shows empty_view by itself whenever the adapter reports no items.
        mListView.setEmptyView(empty_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initData() {
        myAdapter = new MyHabitAdapter(mContext);
        mListView.setAdapter(myAdapter);

        List<HabitInfo> list = new ArrayList<HabitInfo>();
        for (int i = 0; i < 10; i++) {
            HabitInfo info = new HabitInfo();
            list.add(info);
        }
        myAdapter.setList(list);
    }
}
