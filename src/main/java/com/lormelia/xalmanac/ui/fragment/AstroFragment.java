/*
 * Builds a star-sign screen: a grid of every entry from CoreConstants.astroList(), a topic list, a
 * top card for the sign that CoreConstants.getAstroTypeInfo picks for the current date, and two
 * cards that open the document and pairing activities. initView runs initData first, which fills
 * the views and sets mAstroTypeInfo. It then runs initEvent, which attaches the card listeners.
 * Tapping a grid cell or the top card passes an AstroTypeInfo under the key "info" to
 * AstroActivity through openXz. Each onResume may load a feed ad into mAdFeed.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.astro.AstroDocActivity;
import com.lormelia.core.module.astro.AstroPairActivity;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.module.astro.DbAstro;
import com.lormelia.core.module.shengxiao.SxConstants;
import com.lormelia.core.module.shengxiao.SxTopicAdapter;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

/**
 * <p>星座Fragment
 */
public class AstroFragment extends BaseFragment {

    @ViewInject(R.id.mAdFeed)
    private AdFeed mAdFeed;
    /**
     * Holds the sign for the current date. It is null until initXZ runs, and the top card and
     * card_age1 listeners read it at click time.
     */
    private AstroTypeInfo mAstroTypeInfo = null;

    @Override
    protected void initView() {
        // initData goes first, so mAstroTypeInfo is already set by the time any card listener
        // attached in initEvent can fire.
        initData();
        initEvent();
    }

    @Override
    protected void initData() {
        GridView gview1 = getViewById(R.id.gview1);
        ItemAdapter adapter = new ItemAdapter(mContext);
        adapter.setList(CoreConstants.astroList());
        gview1.setAdapter(adapter);

        // initTopic catches its own exceptions, so a failure there still lets initXZ fill the top
        // card.
        initTopic();
        initXZ();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    private void initXZ() {
        ImageView ivIcon = getViewById(R.id.iv_icon);
        TextView tvName = getViewById(R.id.tv_name);
        TextView tvDetail = getViewById(R.id.tv_detail);
        TextView tvYinli = getViewById(R.id.tv_yinli);

        // The sign is taken from the device clock at the moment this runs.
        mAstroTypeInfo = CoreConstants.getAstroTypeInfo(Calendar.getInstance().getTime());
        ivIcon.setImageResource(mAstroTypeInfo.getIcon());
        tvYinli.setText(mAstroTypeInfo.getName() + " - " + mAstroTypeInfo.getDay());
        tvName.setText(mAstroTypeInfo.getName());

        // The detail text is the info field of the archive record looked up by the sign's name.
        String info = DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName()).info;
        tvDetail.setText(info);

        getViewById(R.id.card_top).setOnClickListener(v -> {
            openXz(mAstroTypeInfo);
        });
    }

    private void initTopic() {
        // A failure while building the topic list is only printed, so the rest of initData carries
        // on.
        try {
            MyListView mTopicListView = getViewById(R.id.mTopicListView);
            SxTopicAdapter adapter = new SxTopicAdapter(mContext);
            mTopicListView.setAdapter(adapter);
            adapter.setList(SxConstants.getSxTopicList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        getViewById(R.id.card_age1).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Uses the same "info" key as openXz, here carrying the current date's sign to the
            // document screen.
            bundle.putSerializable("info", mAstroTypeInfo);
            Tools.openActivity(mContext, AstroDocActivity.class, bundle);
        });
        getViewById(R.id.card_age2).setOnClickListener(v -> {
            Tools.openActivity(mContext, AstroPairActivity.class);
        });
    }

    class ItemAdapter extends CommonListAdapter<AstroTypeInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_astro_popup_list_item;
        }

        @Override
        public void getCommonView(ViewHolder viewHolder, AstroTypeInfo astroTypeInfo, int i) {
            viewHolder.setImageResource(R.id.iv_bg, astroTypeInfo.getIcon());
            viewHolder.setText(R.id.tv_name, astroTypeInfo.getName());
            viewHolder.setText(R.id.tv_day, astroTypeInfo.getDay());
            // The listener is set again on every bind because convert views are reused, so a click
            // always opens the item currently shown in that cell.
            viewHolder.getConvertView().setOnClickListener(v -> {
                openXz(astroTypeInfo);
            });
        }
    }

    private void openXz(AstroTypeInfo astroTypeInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", astroTypeInfo);
        Tools.openActivity(mContext, AstroActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_astro;
    }

    //显示广告
    public void showAd() {
        // Ads load only when AppData.getHuaWeiParams() is true and the inherited isHiddenFragment
        // flag is false.
        if (AppData.getHuaWeiParams() && !isHiddenFragment) {
            // The width is the screen width less 30dp of margin; for example, 1080px minus 90px
            // gives 990px on a screen where 30dp is 90px. The height argument passed is 0.
            int width = UIUtils.getScreenWidthInPx(getContext()) - UIUtils.dp2px(getContext(), 30.0F);
            mAdFeed.loadAD(getActivity(), MBaseConstants.Ad_Feed_BigImg, width, 0);
        }
    }
}
