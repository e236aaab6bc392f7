package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.imageshare.PictureShareUtil;
import com.dravovo.mdroid.tools.imageshare.PitureShareInfo;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.dravovo.mdroid.widget.swipeback.imid.SwipeBackActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Base activity: layout injection, EventBus registration (subclasses only add @Subscribe
 * methods), the title bar in the theme colour, loading and alert dialogs, Umeng counts, image
 * share and the ad hooks.
 */
public abstract class MBaseActivity extends SwipeBackActivity {
    public Toolbar toolbar;
    protected Context mContext;// 上下文
    protected int AppThemeColor;// 主题色
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Dialog loadingDialog;
    protected AlertDialog mAlertDialog;
    public ImmersionBar mBar;
    /**
     * Page counter of the list screens.
     */
    protected int page;
    protected PictureShareUtil mPictureShareUtil;
    private PopupMenuShare mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(getLayoutId());
        x.view().inject(this);
        mContext = this;
        AppThemeColor = MBaseAppData.getThemeColor();
        mBar = ImmersionBar.with(this);
        // Null when the layout has no R.id.toolbar; setStatusBar then does nothing.
        toolbar = getViewById(R.id.toolbar);
        setStatusBar();
        initView();
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局
     */
    protected abstract void initView();

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Finishes this screen when the event names its class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent event) {
        if (getClass().getName().equals(event.getClsName())) {
            finish();
        }
    }

    public void setEnableSwipe(boolean enable) {
        setSwipeBackEnable(enable);
    }

    /**
     * 设置状态栏背景颜色
     */
    public void setStatusBar() {
        setStatusBar(0);
    }

    /**
     * 0 means the theme colour.
     */
    public void setStatusBar(int color) {
        if (toolbar != null) {
            int barColor = (color == 0) ? MBaseAppData.getThemeColor() : color;
            toolbar.setBackgroundColor(barColor);
            mBar.titleBar(toolbar).keyboardEnable(true).init();
        }
    }

    /**
     * 设置标题和副标题
     */
    public void setActionBarTitle(String mTitle) {
        TextView tv = findViewById(R.id.actionbar_title);
        tv.setText(mTitle);
        tv.setVisibility(View.VISIBLE);
    }

    public void setActionBarSubTitle(String mTitle) {
        TextView tv = findViewById(R.id.actionbar_subtitle);
        tv.setText(mTitle);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 左右按钮设置
     */
    public void showLeftIcon() {
        ImageView iv = findViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(view -> onBackPressed());
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        TextView tv = findViewById(R.id.title_txv_right_text);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
    }

    public void showRightButton(int iconId, View.OnClickListener listener) {
        ImageView iv = findViewById(R.id.title_imgv_right_icon);
        iv.setImageResource(iconId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    protected <VT extends View> VT getViewById(int id) {
        return (VT) findViewById(id);
    }

    /**
     * Dialog
     */
    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * One dialog per screen: msg is used on the first call only.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, msg);
        }
        loadingDialog.show();
    }

    protected void closeLoadingDialog() {
        if (ObjectUtil.isNotEmpty(loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    protected void showAlertDialog(String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        showAlertDialog("提示", msg, negativeButton, positiveButton, listener);
    }

    /**
     * A null or empty label falls back to "确定" (negative) and "取消" (positive); both buttons share
     * the listener, which tells them apart by `which`.
     */
    protected void showAlertDialog(String title, String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (negativeButton == null || negativeButton.equals("")) negativeButton = "确定";
        if (positiveButton == null || positiveButton.equals("")) positiveButton = "取消";
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNegativeButton(negativeButton, listener);
        builder.setPositiveButton(positiveButton, listener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * UMeng计数
     */
    protected void UmengCount(String counterName) {
        MobclickAgent.onEvent(mContext, counterName);
    }

    /**
     * 分享功能: draws the image with the title and the "qrcode" drawable under it, then opens the
     * share menu.
     */
    protected void mShare(View v, String title, String imagepath) {
        showLoadingDialog("");
        mPictureShareUtil = new PictureShareUtil(this);
        mPictureShareUtil.setListener(new PictureShareUtil.Listener() {
            @Override
            public void onSuccess(String bitmapPath) {
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    showShareMenu(v, bitmapPath);
                });
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "分享失败");
                });
            }
        });
        List<String> mPaths = new ArrayList<>();
        mPaths.add(imagepath);
        PitureShareInfo mInfo = new PitureShareInfo();
        mInfo.mTitle = title;
        mInfo.mBootomImageResId = ResourceUtils.getIdByName(this, "drawable", "qrcode");
        mInfo.imageList = mPaths;
        mPictureShareUtil.setData(mInfo);
        mPictureShareUtil.startDraw();
    }

    private void showShareMenu(View v, String imagepath) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareImagePath(imagepath));
        mShareDialog.show();
    }

    /**
     * *************************************************************************************************************
     * 广告: the ad SDK here is a stand-in that never fills a slot, so no insert ad is shown
     * (onFullInsertAdLoad is not called) and a reward video reports "not loaded".
     */
    public void showInsertFullAd(Activity activity) {
        L.v("insert ad: no ad");
    }

    /**
     * Loads the reward video; the answer comes to onRewardAdLoad.
     */
    protected void loadRewardAd() {
        mHandler.post(() -> onRewardAdLoad(false));
    }

    /**
     * An insert ad was loaded and shown.
     */
    protected void onFullInsertAdLoad() {
    }

    /**
     * The reward video is ready (true) or could not be loaded (false).
     */
    protected void onRewardAdLoad(boolean isReady) {
    }

    /**
     * The reward video was watched far enough for the reward.
     */
    protected void onRewardAdLooked() {
    }

    /**
     * The reward video was closed.
     */
    protected void onRewardAdClosed() {
    }
}
