/*
 * Shows one or more wallpapers full-screen in a ViewPager, with one WallPaperDetailFragment per
 * image taken from the intent. The share, set-wallpaper and save buttons and the submit button all
 * send their action to the fragment on the current page through handleAction. The static
 * WallPaperConstants.ImageClickEvent decides which buttons appear. Submit needs write-storage
 * permission and, for one app package with showVideoAd set, goes through a consent screen and a
 * rewarded video first. EventBus events toggle the button bar and deliver the consent answer, and
 * the base class's reward callbacks then call use() on the fragment stored by handleAction.
 */
package com.lormelia.core.bizhi.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageDbnfo;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情
 */
public class WallPaperDetailActivity extends MBaseActivity {
    private RelativeLayout layout_buttons;
    private TextView tv_share, tv_wall, tv_down;
    private LinearLayout layout_common;
    private XButton btn_submit;

    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    private ViewPager mViewPager;
    /**
     * Fragment of the page where a button was last tapped; the reward-ad callbacks call use() on
     * it, so handleAction must set it before the ad flow starts.
     */
    private WallPaperDetailFragment wF;

    /**
     * Hidden state of the button bar, toggled by HiddeEvent and reapplied on every page change.
     */
    boolean isHidde = false;
    /**
     * Set by onRewardAdLooked; onRewardAdClosed applies the image only when it is true.
     */
    private boolean hasLook = false;
    private String[] permissions = new String[]{Permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getLayoutId() {
        return R.layout.common_wallpaper_activity_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("壁纸");
        showLeftIcon();
        // A partly transparent black toolbar lets the wallpaper show through behind it.
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        layout_buttons = (RelativeLayout) getViewById(R.id.layout_buttons);
        tv_share = (TextView) getViewById(R.id.tv_share);
        tv_down = (TextView) getViewById(R.id.tv_down);
        tv_wall = (TextView) getViewById(R.id.tv_wall);
        layout_common = (LinearLayout) getViewById(R.id.layout_common);
        btn_submit = (XButton) getViewById(R.id.btn_submit);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Without pick mode the share/set/save row is shown; in pick mode only the submit button
        // is shown.
        if (!WallPaperConstants.ImageClickEvent) {
            layout_common.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.VISIBLE);
        }

        String json = getIntent().getStringExtra("json");
        // Gson returns null for a missing or "null" json extra.
        List<ImageInfo> mData = MBaseAppData.getGson().fromJson(json, new TypeToken<List<ImageInfo>>() {
        }.getType());
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // WallPaperUtils.openDetail and FootballFragment send one image as "info", a saved one as "local".
        if (getIntent().hasExtra("info")) {
            // Appended after any images from the json list, so it becomes the last page.
            mData.add((ImageInfo) getIntent().getSerializableExtra("info"));
        } else if (getIntent().hasExtra("local")) {
            ImageDbnfo local = (ImageDbnfo) getIntent().getSerializableExtra("local");
            ImageInfo info = new ImageInfo();
            // A stored local path is preferred; the remote url is used when the path is null or
            // empty.
            info.url = (local.path == null || local.path.equals("")) ? local.url : local.path;
            mData.add(info);
        }
        initData(mData);
        initEvent();
        UmengCount("bizhi_detail_count");
    }

    /**
     * 初始化数据
     */
    private void initData(List<ImageInfo> mData) {
        fragments = new ArrayList<>();
        // The titles are left null, one slot per page.
        String[] title = new String[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            fragments.add(WallPaperDetailFragment.newInstance(mData.get(i)));
        }
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        //设置保存的View的个数
        mViewPager.setOffscreenPageLimit(mData.size());
    }

    private void initEvent() {
        // Action codes for handleAction: 1 share, 2 set wallpaper, 3 save, 4 use.
        tv_share.setOnClickListener(v -> {
            handleAction(v, 1);
        });

        tv_wall.setOnClickListener(v -> {
            handleAction(v, 2);
        });

        tv_down.setOnClickListener(v -> {
            handleAction(v, 3);
        });

        btn_submit.setOnClickListener(v -> {
            handleAction(v, 4);
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page shows the buttons only if the user has not hidden them by tapping.
                if (isHidde) {
                    layout_buttons.setVisibility(View.INVISIBLE);
                } else {
                    if (!isHidde) {
                        layout_buttons.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void handleAction(View v, int type) {
        // If there are no images there are no fragments, and the guard below makes every button do
        // nothing.
        int index = mViewPager.getCurrentItem();
        if (fragments != null && fragments.size() > 0) {
            wF = (WallPaperDetailFragment) fragments.get(index);
            if (type == 1) {
                wF.share(v);
            } else if (type == 2) {
                wF.setWall();
            } else if (type == 3) {
                wF.save();
            } else if (type == 4) {
                if (isGranted()) {
                    // The video-ad path needs a matching package name and a WallPaperParamInfo
                    // with showVideoAd set; the null check covers screens opened when no
                    // parameters have been stored.
                    if (AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType()) && WallPaperUtils.mWallPaperParamInfo != null && WallPaperUtils.mWallPaperParamInfo.showVideoAd) {
                        showAdDialog();
                    } else {
                        wF.use();
                    }
                } else {
                    // onGranted does nothing, so after granting the user must tap submit again.
                    request_permissions();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddeEvent(WallpaperEvent.HiddeEvent evenet) {
        // Each event flips the bar between visible and invisible and records the new state for
        // page changes.
        if (layout_buttons.getVisibility() == View.INVISIBLE) {
            layout_buttons.setVisibility(View.VISIBLE);
            isHidde = false;
        } else {
            layout_buttons.setVisibility(View.INVISIBLE);
            isHidde = true;
        }
    }

    private void showAdDialog() {
        // The consent screen's answer comes back as an AdVideoEvent handled below.
        Tools.openActivity(mContext, AdVideoDialogActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent event) {
        // A declined consent leaves the image unapplied.
        if (event.isAgree()) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showAlertDialog("提示", "请连接网络", "确定", "关闭", (dialog, which) -> dialog.dismiss());
                return;
            }
            showLoadingDialog();
            /* 开始奖励激励视频 */
            loadRewardAd();
        }
    }

    @Override
    protected void onRewardAdLoad(boolean load) {
        //如果广告视频加载失败,也要展示内容
        closeLoadingDialog();
        // If the ad fails to load, the image is applied at once; if it loads, applying waits until
        // the ad is closed.
        if (!load) {
            wF.use();
        }
    }

    @Override
    protected void onRewardAdLooked() {
        hasLook = true;
    }

    @Override
    protected void onRewardAdClosed() {
        //看过广告才执行使用操作
        if (hasLook) {
            // Closing the ad before the reward has been earned does not apply the image.
            wF.use();
        }
    }

    private boolean isGranted() {
        return XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE);
    }

    private void request_permissions() {
        XXPermissions.with(this)
                .permission(permissions)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Settings are offered only after a permanent denial; an ordinary denial
                        // does nothing, so the next tap asks again.
                        if (doNotAskAgain) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("软件需要存储权限");
                            builder.setPositiveButton("设置", (dialog1, which) -> XXPermissions.startPermissionActivity(mContext, permissions));
                            builder.setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss());
                            builder.show();
                        }
                    }
                });
    }

}
