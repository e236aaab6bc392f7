/*
 * Bottom dialog that pages the entries of AccountUtil.financialTypeList_zc through a ViewPager,
 * ten per page, each page a FinancialViewTags view, with a circle indicator under it. initView
 * sets the fixed title, wires both buttons, splits the array into pages and binds the pager to the
 * indicator. Both buttons only close the dialog; this class reports nothing to a listener.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.CirclePageIndicator;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.FinancialViewTags;

import java.util.Arrays;

/** 事件类型选择 */
public class PopupMenuTodoType extends BaseBottomAnimDialog {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private String mTitle = "事件类型";

    public PopupMenuTodoType(View anchor) {
        super(anchor, false);
        mContext = anchor.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_todotype;
    }

    @Override
    public void initView(View rootView) {
        tv_title = Tools.getViewById(rootView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(rootView, R.id.tv_cancel);
        tv_ok = Tools.getViewById(rootView, R.id.tv_ok);
        mViewPager = Tools.getViewById(rootView, R.id.mViewPager);
        mCirclePageIndicator = Tools.getViewById(rootView, R.id.mCirclePageIndicator);

        initEvent();

        int count_income = AccountUtil.financialTypeList_zc.length;
        int numPage = 0;
        // Ceiling division by ten: 23 entries give 23 / 10 + 1 = 3 pages, 20 entries give exactly
        // 2, and an empty array gives 0.
        if (count_income % 10 == 0) {
            numPage = count_income / 10;
        } else {
            numPage = count_income / 10 + 1;
        }
        // The indicator is hidden only when there is exactly one page; with zero or several pages
        // it stays visible.
        if (numPage == 1) {
            mCirclePageIndicator.setVisibility(View.GONE);
        }
        FinancialViewTags[] mFinancialViewTags_income = new FinancialViewTags[numPage];
        for (int i = 0; i < numPage; i++) {
            mFinancialViewTags_income[i] = new FinancialViewTags(mContext);
            // Page i gets entries from i*10 up to but not including min(count, i*10+10). With 23
            // entries the last page holds indices 20 to 22, so copyOfRange never reads past the
            // end.
            mFinancialViewTags_income[i].setData(Arrays.copyOfRange(AccountUtil.financialTypeList_zc, i * 10, Math.min(count_income, i * 10 + 10)));
        }
        ViewPagerAdapter mViewPagerAdapter_income = new ViewPagerAdapter(mFinancialViewTags_income);
        mViewPager.setAdapter(mViewPagerAdapter_income);
        mCirclePageIndicator.setViewPager(mViewPager);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Behaves the same as cancel: OK reports no selection.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
