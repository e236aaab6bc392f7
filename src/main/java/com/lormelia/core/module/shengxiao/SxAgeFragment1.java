/*
 * Page that lists, for one zodiac sign, each birth year from 1900 on with the age it gives this
 * year. initView reads the sign from the arguments, falling back to the first sign, and initData
 * fills the header and rebuilds ageList. Tapping the icon opens PopupMenuSx, whose choice replaces
 * the sign and reruns initData.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SxAgeFragment1 extends BaseFragment {
    private TextView tv_name;
    private ImageView iv_icon;
    private ListView mListView;
    private ItemAdapter adapter;
    private PopupMenuSx mPopupMenuSx;
    private SxInfo mInfo;
    /**
     * Reused across runs of initData, which clears it before refilling.
     */
    List<SxAgeInfo> ageList = new ArrayList<>();
    /**
     * Use this factory so the sign travels in the arguments; a plain constructor leaves the page
     * to the fallback sign.
     */
    public static SxAgeFragment1 newInstance(SxInfo info) {
        SxAgeFragment1 fragment = new SxAgeFragment1();
        Bundle bl = new Bundle();
        bl.putSerializable("info", info);
        fragment.setArguments(bl);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sx_fragment_age1;
    }

    @Override
    protected void initView() {
        iv_icon = getViewById(R.id.iv_icon);
        tv_name = getViewById(R.id.tv_name);
        mListView = getViewById(R.id.mListView);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);

        try {
            mInfo = (SxInfo) getArguments().getSerializable("info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mInfo == null) {
            mInfo = SxConstants.getShengXiaoList().get(0);
        }
        iv_icon.setOnClickListener(v -> showPopupMenuSx(v));
    }

    @Override
    protected void initData() {
        iv_icon.setImageResource(mInfo.icon);
        tv_name.setText(mInfo.name);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The position of the sign in SxConstants order, found by name. It is the offset from 1900
        // of that sign's first year.
        int bPos = 0;//生肖起点

        List<SxInfo> shengxiaoList = SxConstants.getShengXiaoList();
        for (SxInfo info : shengxiaoList) {
            if (info.name.equals(mInfo.name)) {
                break;
            }
            bPos++;
        }
        ageList.clear();
        getAge(year, 1900 + bPos);
        // getAge adds years oldest first, so sorting by age makes the list start with the
        // youngest.
        Collections.sort(ageList, (o1, o2) -> o1.age1 - o2.age1);

        adapter.setList(ageList);
    }

    /**
     * 获取实际年龄
     *
     * @param y2 结束年
     * @param y1 起始年
     */
    private void getAge(int y2, int y1) {
        // The strict comparison leaves out the current year itself. For 2024 and the sign at
        // position 4, years 1904, 1916 ... 2016 give ages 120 down to 8, and 2028 stops the
        // recursion.
        if (y1 < y2) {
            SxAgeInfo sai = new SxAgeInfo();
            sai.year = y1;
            sai.age1 = y2 - y1;
            ageList.add(sai);
            getAge(y2, y1 + 12);
        }
    }

    private void showPopupMenuSx(View v) {
        mPopupMenuSx = new PopupMenuSx(v);
        mPopupMenuSx.setOnPopupWindowClickListener(object -> {
            mInfo = (SxInfo) object;
            initData();
        });
        mPopupMenuSx.show();
    }

    class ItemAdapter extends CommonListAdapter<SxAgeInfo> {
        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.sx_list_item_age;
        }

        @Override
        public void getCommonView(ViewHolder holderh, SxAgeInfo item, int position) {
            holderh.setText(R.id.tv_year, item.year + "年");
            holderh.setText(R.id.tv_age, item.age1 + "岁");
        }
    }
}
