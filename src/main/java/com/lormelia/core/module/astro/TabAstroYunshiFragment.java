/*
 * Fortune screen for one sign. It holds a three-image banner that opens web tests, a styled period
 * tab strip, and an embedded AstroView that loads and shows the fortune. The sign is resolved in
 * onCreate, as in the archive fragment: from the arguments, otherwise from the current date.
 * initData runs its setup steps in a fixed order, and initGrid and initViewPage have empty bodies.
 * The fragment's tab listener has empty bodies, and its own getData response is only stored in
 * mAstroInfo.
 */
package com.lormelia.core.module.astro;

import android.graphics.Color;
import android.os.Bundle;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 运势
 */
public class TabAstroYunshiFragment extends BaseFragment {
    private CommonTabLayout mSegmentTabLayout;
    /**
     * Same five period titles as AstroView uses.
     */
    private String[] titles = {"今天", "明天", "本周", "本月", "本年"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private AstroTypeInfo mAstroTypeInfo;
    private AstroArchivesView mAstroArchivesView;
    private AstroView mAstroView;
    private BannerLayout banner;
    private MyGridView gview;
    /**
     * Written only by getData's success callback; null until a response arrives.
     */
    private AstroInfo mAstroInfo = null;
    /**
     * No code in this class changes it, so getData always requests type 0.
     */
    private int mType = 0;

    public static TabAstroYunshiFragment newInstance(AstroTypeInfo info) {
        TabAstroYunshiFragment fragment = new TabAstroYunshiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mAstroTypeInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mAstroTypeInfo = (AstroTypeInfo) args.getSerializable("mAstroTypeInfo");
        }
        // Opened without a sign (from the tools grid): today's sign, as AstroActivity does.
        if (mAstroTypeInfo == null) {
            mAstroTypeInfo = CoreConstants.getAstroTypeInfo(new Date());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_fragment_yunshi;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("星运");
    }

    @Override
    protected void initData() {
        setStatusBar(Color.parseColor("#280c67"));

        initGrid();
        initBanner();
        initTab();
        initViewPage();
        initYunShi();
    }

    private void initTab() {
        // The same colour is used for the indicator and for the unselected tab text.
        int tabColor = Color.parseColor("#c60e6e");
        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setIndicatorColor(tabColor);
        // Appends to the field list, so each call to initTab adds five more entries.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        mSegmentTabLayout.setTabData(mTabEntities);
        mSegmentTabLayout.setIndicatorAnimEnable(false);
        mSegmentTabLayout.setTextUnselectColor(tabColor);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void initBanner() {
        banner = getViewById(R.id.banner);
        List<Integer> images = new ArrayList<>();
        // Drawable ids are resolved by name at runtime rather than through R.drawable.
        int one = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia1");
        int two = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia2");
        int three = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia3");
        images.add(one);
        images.add(two);
        images.add(three);
        banner.setViewRes(images);
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions follow the order the images were added: 0 is banner_zodia1, 1 is
                // banner_zodia2 and 2 is banner_zodia3. Any other position does nothing.
                switch (pos) {
                    case 0:
                        PageUtils.openWebZodiac(mContext, "何时结婚", CeSuanConstants.cs_astro_hsjh);
                        break;
                    case 1:
                        PageUtils.openWebZodiac(mContext, "八字详批", CeSuanConstants.cs_app_Bzjp);
                        break;
                    case 2:
                        PageUtils.openWebZodiac(mContext, "十年大运", CeSuanConstants.cs_app_sndy);
                        break;
                }
            }
        });
    }

    private void initYunShi() {
        // mAstroView fetches and shows the fortune itself; the fetch below is kept in mAstroInfo.
        mAstroView = getViewById(R.id.mAstroView);
        // setAstroType starts AstroView's own request for its selected tab. getData then sends a
        // separate request for the same sign with type 0.
        mAstroView.setAstroType(mAstroTypeInfo);
        getData();
    }

    /**
     * A failed request is ignored, and mAstroInfo keeps its previous value.
     */
    private void getData() {
        ApiAstro.getAstroInfo(mType, mAstroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                mAstroInfo = info;
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void initGrid() {
    }

    private void initViewPage() {

    }
}
