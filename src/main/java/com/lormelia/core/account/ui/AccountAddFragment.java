/*
 * Shows the category grid for one side of a record, 0 for expense or 1 for income.
 * AccountUtil.getTypeList(type) supplies the categories, which are split into pages of ten
 * FinancialViewTags views inside a ViewPager with a circle indicator. A tap plays a sound, stores
 * the tapped category and forwards it to the listener set by the host. AccountAddActivity uses
 * that listener to update its header. newInstance packs the type and the record into the arguments
 * that initView reads, so the fragment has to be created through it.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.CirclePageIndicator;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.FinancialViewTags;

public class AccountAddFragment extends MBaseFragment {
    private ViewPager mViewPager;
    private FinancialTypeInfo[] financialArray;
    private FinancialViewTags[] vList;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * May stay null; taps are still recorded in mFinancialTypeInfo.
     */
    protected FinancialTypeSelectListener mFinancialTypeSelectListener = null;
    /**
     * Set in initView to the first category of the list, not to the record's category.
     */
    public FinancialTypeInfo mFinancialTypeInfo = null;   //当前选择的收支为空
    private FinancialInfo mFinancialInfo = null;
    private int type = 0;
    public interface FinancialTypeSelectListener {
        void onItemClick(Object obj);
    }
    /**
     * The host may set this before the view exists, because the listener is read only when an item
     * is tapped.
     */
    public void setOnFinancialTypeSelectListener(FinancialTypeSelectListener l) {
        this.mFinancialTypeSelectListener = l;
    }
    public static AccountAddFragment newInstance(int type, FinancialInfo info) {
        AccountAddFragment slidingStuMenuFragmentTab = new AccountAddFragment();
        Bundle b = new Bundle();
        b.putSerializable("info",info);
        b.putInt("type", type);
        slidingStuMenuFragmentTab.setArguments(b);
        return slidingStuMenuFragmentTab;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_add;
    }

    @Override
    protected void initView() {
        mViewPager = getViewById(R.id.viewPager);
        mCirclePageIndicator = getViewById(R.id.circlepageIndicator);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        if(bundle.getSerializable("info") != null){
            mFinancialInfo = (FinancialInfo) bundle.getSerializable("info");
        }
        financialArray = AccountUtil.getTypeList(type);
        // Requires a non-empty category list, since index 0 is read.
        mFinancialTypeInfo = financialArray[0];
        int count = financialArray.length;
        // Rounds count/10 up. For example, 23 categories give 2 full pages plus a page of 3, so 3
        // pages; 20 categories give exactly 2 pages.
        int remainder = count % 10;
        int pageCount;

        // 每页显示10个类型
        if (remainder == 0) {
            pageCount = count / 10;
        } else {
            pageCount = count / 10 + 1;
        }
        // A single page needs no page indicator.
        if(pageCount == 1){
            mCirclePageIndicator.setVisibility(View.GONE);
        }

        vList = new FinancialViewTags[pageCount];
        for (int i = 0; i < pageCount; i++) {
            FinancialViewTags mFinancialViewTags = new FinancialViewTags(mContext);
            // The last page takes only the leftover items, for example indexes 20–22
            // out of 23.
            if (i == pageCount - 1) {
                FinancialTypeInfo[] mList = new FinancialTypeInfo[count - i * 10];
                int k = 0;
                for (int m = i * 10; m < count; m++) {
                    mList[k] = financialArray[m];
                    k++;
                }
                mFinancialViewTags.setData(mList);
            } else {
                // Every page except the last holds exactly ten categories, from index i*10 to
                // i*10+9.
                FinancialTypeInfo[] mList = new FinancialTypeInfo[10];
                int k = 0;
                for (int m = i * 10; m < i * 10 + 10; m++) {
                    mList[k] = financialArray[m];
                    k++;
                }
                mFinancialViewTags.setData(mList);
            }

            // Each page shares one handler, so the latest tap on any page decides the stored
            // category.
            mFinancialViewTags.setOnItemClickListener(obj -> {
                AudioPlayUtils.getInstance().play(mContext, R.raw.account_tap);
                this.mFinancialTypeInfo = (FinancialTypeInfo) obj;
                if (mFinancialTypeSelectListener != null)
                    mFinancialTypeSelectListener.onItemClick(mFinancialTypeInfo);
            });
            vList[i] = mFinancialViewTags;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(vList);
        mViewPager.setAdapter(adapter);
        mCirclePageIndicator.setViewPager(mViewPager);
    }
    @Override
    protected void initData() {
    }
}
