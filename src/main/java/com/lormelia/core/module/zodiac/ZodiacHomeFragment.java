/*
 * Renders the almanac home page. It contains a ZodiacHuangLiView for one date, two grids of tool
 * entries from CeSuanConstants, a banner and four image tiles that open web pages through
 * PageUtils, and a feed ad card. Setup is split by lifecycle: initView binds views and the ad
 * listeners, onActivityCreated sets mContext and fills the grids, date and banner, and onResume
 * reloads the ad. The shown date comes from the "day" intent extra or today, and a CardClickEvent
 * can change it later.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacHomeFragment extends BaseFragment {
    private ToolsAdapter adapter, adapter1;
    private MyGridView gview, gview2;
    private PopupMenuShare mShareDialog;
    /**
     * Assigned in onActivityCreated. The adapters, banner handlers and screenshot code all use it,
     * so they must not run before that.
     */
    private Context mContext;
    private BannerLayout banner;
    private NestedScrollView mScrollView;
    private LinearLayout layout_share_main;
    private ZodiacHuangLiView mZodiacHuangLiView;

    /**
     * Starts at the current time and then follows the date chosen in mZodiacHuangLiView via the
     * listener set in initEvent.
     */
    private Calendar cal = Calendar.getInstance();

    private AdFeed mAdFeed;
    private CardView ad_card;
    private ImageView iv_ad_close;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_fragment;
    }

    @Override
    protected void initView() {
        mScrollView = mRootView.findViewById(R.id.mScrollView);
        layout_share_main = mRootView.findViewById(R.id.layout_share_main);
        gview = mRootView.findViewById(R.id.gview);
        gview2 = mRootView.findViewById(R.id.gview2);
        mZodiacHuangLiView = mRootView.findViewById(R.id.mZodiacHuangLiView);
        banner = mRootView.findViewById(R.id.banner);
        // Hides the bottom section when the host is the shift app or when either CoreAppData flag
        // is false.
        if (AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.shift.getType())
                || !CoreAppData.getHuaWeiParams() || !CoreAppData.showZodiaParams()) {
            mRootView.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }
        initAdvert();
    }

    /**
     * 初始化广告
     */
    private void initAdvert() {
        mAdFeed = mRootView.findViewById(R.id.mAdFeed);
        ad_card = mRootView.findViewById(R.id.ad_card);

        iv_ad_close = mRootView.findViewById(R.id.iv_ad_close);

        // The card's visibility follows each load result: it is shown only after a successful load
        // and hidden after a failure.
        mAdFeed.setOnLoadCompleteListener(loadSuccess -> {
            if (loadSuccess) {
                ad_card.setVisibility(View.VISIBLE);
            } else {
                ad_card.setVisibility(View.GONE);
            }
        });

        // Closing hides the card first, then tells the feed to close its ad.
        iv_ad_close.setOnClickListener(v -> {
            ad_card.setVisibility(View.GONE);
            mAdFeed.closeAd();
        });
    }

    @Override
    protected void initData() {
        // Reports the "zodiac_count" key through UmengCount each time data initialisation runs.
        UmengCount("zodiac_count");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the adapters and the banner below, because they use mContext.
        mContext = getActivity();
        adapter = new ToolsAdapter(mContext);
        ToolsInfo[] zodiacTools = CeSuanConstants.ZodiacTools;
        adapter.setList(zodiacTools);
        gview.setAdapter(adapter);

        adapter1 = new ToolsAdapter(mContext);
        ToolsInfo[] mBZCS = CeSuanConstants.ZodiacTools2;
        adapter1.setList(mBZCS);
        gview2.setAdapter(adapter1);

        initShare();
        initEvent();

        String date = TimeUtils.getDate();
        // A "day" extra replaces today's date, so callers can open the page on a specific day.
        if (getActivity().getIntent().hasExtra("day")) {
            date = getActivity().getIntent().getStringExtra("day");
        }
        mZodiacHuangLiView.setDate(date);
        initBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent event) {
        if (event.getPosition() == 0) {
            // Position 0 events are expected to carry a Date in getObj(). It is formatted and
            // passed to the almanac view, just like the initial date.
            String date = TimeUtils.formatDate((Date) event.getObj());
            mZodiacHuangLiView.setDate(date);
        }
    }

    /**
     * The list order fixes the click positions. The first, second and third drawables map to cases
     * 0, 1 and 2, and any other position does nothing.
     */
    private void initBanner() {
        int[] res = new int[3];
        List<Integer> resList = new ArrayList<>();
        res[0] = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia1");
        res[1] = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia2");
        res[2] = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia3");
        resList.add(res[0]);
        resList.add(res[1]);
        resList.add(res[2]);
        banner.setViewRes(resList);
        banner.setOnBannerItemClickListener(position -> {
            switch (position) {
                case 0:
                    PageUtils.openWebZodiac(mContext, "何时结婚", CeSuanConstants.cs_astro_hsjh);
                    break;
                case 1:
                    PageUtils.openWebZodiac(mContext, "八字详批", CeSuanConstants.cs_app_Bzjp);
                    break;
                case 2:
                    PageUtils.openWebZodiac(mContext, "十年大运", CeSuanConstants.cs_app_Bzcy);
                    break;
            }
        });

        ImageView banner_img_1 = mRootView.findViewById(R.id.banner_img_1);
        banner_img_1.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_21"));
        banner_img_1.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "一生财运", CeSuanConstants.cs_app_Bzcy));

        ImageView banner_img_2 = mRootView.findViewById(R.id.banner_img_2);
        banner_img_2.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_22"));
        banner_img_2.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "姓名详批", CeSuanConstants.cs_app_Xmcs));

        ImageView banner_img_3 = mRootView.findViewById(R.id.banner_img_3);
        banner_img_3.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_23"));
        banner_img_3.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "缘分配对", CeSuanConstants.cs_app_lapd));

        ImageView banner_img_4 = mRootView.findViewById(R.id.banner_img_4);
        banner_img_4.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_24"));
        banner_img_4.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "命运详解",
                CeSuanConstants.cs_app_zwmg));
    }

    /**
     * Captures the page for sharing. The bitmap width is the scroll view's width, and the height
     * is the share layout's height plus 30dp; for example, a 1200 px layout at 3x density gives
     * 1290 px. RGB_565 drops alpha. Views must already be laid out, because Bitmap.createBitmap
     * rejects a zero width or height. The method returns the cached file's path.
     */
    private String createImage() {
        int h = layout_share_main.getHeight() + ScreenUtils.dp2px(mContext, 30);
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(),
                h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(mContext, bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        // The screenshot is taken when a share option is picked, not when the menu opens, so it
        // shows the page as it looks at that moment.
        mShareDialog.setOnPopupWindowClickListener(o -> {
            String path = createImage();
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    private void initShare() {
    }

    private void initEvent() {
        // Keeps cal set to the date the almanac view currently shows.
        mZodiacHuangLiView.setOnChangeDateListener(date -> cal.setTime(date));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the feed ad is requested again each time the page returns.
        showAd();
    }

    public void showAd() {
        // As on the other pages, the feed ad loads only while getHuaWeiParams is true.
        if (CoreAppData.getHuaWeiParams()) {
            // The ad width is the screen width minus 20dp; for example, 1080 px at 3x density
            // gives 1020 px.
            int widthPx = UIUtils.getScreenWidthInPx(getActivity()) - UIUtils.dp2px(getActivity(), 20);
            mAdFeed.loadAD(getActivity(), MBaseConstants.Ad_Feed_BigImg, widthPx, 0);
        }
    }
}
