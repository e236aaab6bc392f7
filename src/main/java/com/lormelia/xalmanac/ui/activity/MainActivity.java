/*
 * Hosts the main screen inside a DrawerLayout, with MenuDrawerFragment in the drawer and one of
 * two main fragments in the main area, chosen by install channel. A static instance and a static
 * drawer reference make both reachable from other classes, and AppData.haveMainActivity tracks
 * whether the activity is alive. The back key closes an open drawer first; otherwise the app exits
 * only on two presses within two seconds.
 */
package com.lormelia.xalmanac.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.advert.util.TTAdManagerHolder;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.fragment.MainFragment;
import com.lormelia.xalmanac.ui.fragment.MainFragment_Oppo;
import com.lormelia.xalmanac.ui.fragment.MenuDrawerFragment;

public class MainActivity extends BaseActivity {
    private MenuDrawerFragment mMenuDrawerFragment;
    /**
     * Set in initViews. initDragLayout and onKeyDown both use it, so initViews must run before
     * them.
     */
    public static DrawerLayout mDragLayout;
    private long mExitTime = 0;

    private static Boolean isExit = false;
    /**
     * Kept in step by the drawer listener, because onKeyDown reads this flag instead of asking the
     * layout.
     */
    private static boolean isOpenDrawer = false;//是否打开抽屉

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isOpenDrawer) {
                mDragLayout.closeDrawers();
                return true;
            } else {
                // Example: mExitTime starts at 0, so the first press always shows the toast. A
                // second press 1500 ms later finishes and ends the process. A press after 2500 ms
                // only shows the toast again and restarts the two-second window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    MToast.showShort(this, "再点击一次退出应用");
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        // The instance and the flag are set first. initViews then finds the drawer that
        // initDragLayout needs.
        instance = this;
        AppData.haveMainActivity = true;

        // The ad SDK is set up before initData can show an ad.
        TTAdManagerHolder.init(getApplication(), MBaseConstants.Ad_AppId, AppUtils.getAppName(this), null);

        initViews();
        setEnableSwipe(false);

        initDragLayout();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppData.haveMainActivity = false;
    }

    private void initData() {
        showAd();
    }

    public static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    private void initDragLayout() {
        mDragLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isOpenDrawer = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isOpenDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    protected void initViews() {
        mDragLayout = getViewById(R.id.drawer);
        // Locked closed, so the user cannot swipe the drawer open; only code can open it.
        mDragLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//关闭侧滑
        mMenuDrawerFragment = new MenuDrawerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, mMenuDrawerFragment).commit();

        //主页面
        if (MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, new MainFragment_Oppo()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, new MainFragment()).commit();
        }
    }

    public void showAd() {
        // The full-screen ad is shown only when this CoreAppData flag is true.
        if (CoreAppData.getHuaWeiParams()) {
            showInsertFullAd(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
