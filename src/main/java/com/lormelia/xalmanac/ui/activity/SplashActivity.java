/*
 * A launch screen that waits for the user agreement, records the version code, may show a splash
 * ad, then opens MainActivity. If the agreement was never accepted, a dialog is shown and
 * onAgreementEvent continues when the answer arrives. Otherwise initData runs at once. showAd
 * either moves straight on or loads an ad, and every ad outcome ends in showMainActivity.
 * showMainActivity first unpacks the bundled database on a worker thread, then runs again on the
 * UI thread with hasDb set and opens MainActivity.
 */
package com.lormelia.xalmanac.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.ui.MBaseFullActivity;
import com.lormelia.advert.util.TTAdManagerHolder;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.core.api.ApiParams;
import com.lormelia.core.model.ParamsInfo;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends MBaseFullActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Found in loadSplashAd2, and used by showSplashAd to host the ad view.
     */
    private FrameLayout mSplashContainer; //开屏广告容器
    private int curVerCode = 0;
    private boolean isFirstBoot;
    private int lastVerCode;
    private boolean isAgree = false;
    protected Context mContext;

    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Startup goes no further than the dialog until sp_key_user_agree is true, so no ad loads and
     * no database work happens before agreement.
     */
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = SplashActivity.this;
        isAgree = PrefsUtil.getBoolean("sp_key_user_agree", false);
        if (!isAgree) {
            PageUtils.showAgreementDialog(mContext, true, true);
        } else {
            initData();
        }
    }

    /**
     * The current version code is saved when it is newer than the stored one or on first boot. For
     * example, stored 5 and current 6 writes 6, while stored 6, current 6 and not first boot
     * writes nothing. showAd runs in every case.
     */
    private void initData() {
        isFirstBoot = PrefsUtil.getBoolean("sp_key_firstboot", true);
        lastVerCode = PrefsUtil.getInt("sp_key_vercode", 0);
        curVerCode = AppUtils.getVersionCode(this);
        if (curVerCode > lastVerCode || isFirstBoot) {
            PrefsUtil.setInt("sp_key_vercode", curVerCode);
            PrefsUtil.setBoolean("sp_key_firstboot", false);
        }
        showAd();
    }

    /**
     * This flag is set by the worker thread in initHuangliDB and again on the UI thread.
     * showMainActivity opens MainActivity only once the flag is true.
     */
    public boolean hasDb = false;

    /**
     * On the first call hasDb is false, so this starts the unpack and returns. initHuangliDB calls
     * back here after setting hasDb, and that second pass opens MainActivity after 200 ms. finish
     * then removes the splash screen from the back stack.
     */
    private void showMainActivity() {
        if (!hasDb) {
            initHuangliDB();
            return;
        }
        Runnable runnable = () -> {
            Tools.openActivity(mContext, MainActivity.class);
            finish();
        };
        new Handler().postDelayed(runnable, 200);
    }

    /**
     * Runs on the main thread. On accept, it saves the agreement, initializes AppData, and calls
     * initData after 300 ms. On decline, it finishes and ends the process with System.exit(0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(MDroidEvent.AgreementEvent event) {
        if (event.isAgree()) {
            isAgree = true;
            PrefsUtil.setBoolean("sp_key_user_agree", true);
            AppData.getInstance().init();
            new Handler().postDelayed(() -> {
                initData();
            }, 300);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Consumes the back and home key codes so the user cannot leave the splash screen through
     * them; every other key uses the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The file work runs off the UI thread. If databases/huangli.db exists, nothing is copied.
     * Otherwise db/huangli.zip is copied from assets into the databases folder and unzipped there.
     * An unzip exception is only printed, and the UI callback still runs afterwards.
     */
    private void initHuangliDB() {
        new Thread(() -> {
            String dataDir = getApplicationInfo().dataDir;
            String dbPath = dataDir + "/databases/huangli.db";
            boolean fileExist = FileUtil.isFileExist(dbPath);
            hasDb = fileExist;
            if (!fileExist) {
                String dbFolder = dataDir + "/databases";
                FileUtil.makeDir(dbFolder);
                String zipFile = dbFolder + "/huangli.zip";
                SDCardUtils.copyFromAssetsToSdcard(mContext, true, "db/huangli.zip", zipFile);
                try {
                    ZipUtils.UnZipFolder(zipFile, dbFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This switches back to the UI thread, because showMainActivity creates a Handler and
            // starts an activity. Setting hasDb to true makes the second pass open MainActivity
            // instead of unpacking again.
            runOnUiThread(() -> {
                hasDb = true;
                showMainActivity();
            });
        }).start();
    }

    /**
     * 显示广告
     */
    public void showAd() {
        // With no network, the ad step is skipped entirely.
        boolean isNetConnected = NetUtils.isNetworkAvailable(this);
        if (!isNetConnected) {
            showMainActivity();
            return;
        }
        // If the AppData flag is already true, the ad loads without asking for Ad_Params.
        // Otherwise the fetched isShow result, or false on error, is stored in AppData before
        // choosing a path.
        boolean huaWeiParams = AppData.getHuaWeiParams();
        if (huaWeiParams) {
            loadSplashAd();
        } else {
            ApiParams.getParamsInfo(MBaseConstants.Ad_Params, new ApiDataCallback<ParamsInfo>() {
                @Override
                public void onSuccess(ParamsInfo result) {
                    boolean isshow = result.isShow(mContext);
                    if (isshow) {
                        AppData.setHuaWeiParams(true);
                        loadSplashAd();
                    } else {
                        AppData.setHuaWeiParams(false);
                        showMainActivity();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    AppData.setHuaWeiParams(false);
                    showMainActivity();
                }
            });
        }
    }

    /**
     * Waits 2 seconds before requesting the ad.
     */
    private void loadSplashAd() {
        new Handler().postDelayed(this::loadSplashAd2, 2 * 1000);
    }

    /**
     * Requests the ad through the ad SDK, with the image size set to the screen size in pixels. An
     * error or timeout goes straight to MainActivity, and a successful load passes the ad to
     * showSplashAd.
     */
    private void loadSplashAd2() {
        mSplashContainer = (FrameLayout) getViewById(R.id.splash_container);
        MediationSplashRequestInfo mediationSplashRequestInfo = new MediationSplashRequestInfo(
                "pangle", "", MBaseConstants.Ad_AppId, ""
        ) {

        };
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setMediationSplashRequestInfo(mediationSplashRequestInfo)
                .build();

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(MBaseConstants.Ad_Splash_AdID)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this), UIUtils.getScreenHeightInPx(this))
                .setMediationAdSlot(mediationAdSlot)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError:" + s);
                showMainActivity();
            }

            @Override
            public void onTimeout() {
                Log.i(TAG, "onTimeout");
                showMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.i(TAG, "onSplashAdLoad");
                showSplashAd(ttSplashAd);
            }
        });
    }

    /**
     * Skip and time-over both continue to MainActivity, while a click or a show only writes a log
     * line. If the SDK returns no splash view, the screen moves on at once instead of waiting.
     */
    private void showSplashAd(TTSplashAd ttSplashAd) {
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "onAdShow");
            }

            @Override
            public void onAdSkip() {
                Log.i(TAG, "onAdSkip");
                showMainActivity();
            }

            @Override
            public void onAdTimeOver() {
                Log.i(TAG, "onAdTimeOver");
                showMainActivity();
            }
        });
        if (ttSplashAd.getSplashView() != null) {
            mSplashContainer.addView(ttSplashAd.getSplashView());
        } else {
            showMainActivity();
        }
    }

}
