/*
 * Drives the side drawer: a header with the user's name and avatar, plus buttons that open the
 * theme, about, settings, sync and login screens or start share and rating dialogs. Most of these
 * close the drawer through MainActivity afterwards. The fragment registers on the default EventBus
 * in initView and unregisters in onDestroy. While registered, it repaints the header on theme
 * events, reloads the user on login events, and after every fourth sync-complete event posts
 * refresh events for the calendar and finance data. initData fills the header from AppData.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.core.ui.ThemeActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.AboutActivity;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SetActivity;
import com.lormelia.xalmanac.ui.module.user.UserInfoActivity;
import com.lormelia.xalmanac.ui.module.user.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>左侧菜单
 */
public class MenuDrawerFragment extends BaseFragment {

    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    protected void initView() {
        // The check avoids registering twice, which EventBus rejects with an exception, if
        // initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_top.setBackgroundColor(AppData.getThemeColor());

        // The score row is hidden unless AppData.getHuaWeiParams() is true.
        if (!AppData.getHuaWeiParams()) {
            tv_score.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        layout_top.setBackgroundColor(AppData.getThemeColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MDroidEvent.UserEvent event) {
        initUser();
    }

    private void initUser() {
        UserInfo user = AppData.getMyUserInfo();
        // user is dereferenced inside this branch, so AppData.getMyUserInfo() must be non-null
        // whenever AppData.isLogin() is true. The name falls back from the nickname, to a masked
        // phone number, to the fixed text 已登录; for example, 12345678901 becomes 123********,
        // keeping only the first three digits.
        if (AppData.isLogin()) {
            String name = "已登录";
            if (user.getNick() != null && !user.getNick().equals("")) {
                name = user.getNick();
            } else if (user.getMobilePhoneNumber() != null && !user.getMobilePhoneNumber().equals("")) {
                name = user.getMobilePhoneNumber().substring(0, 3) + "********";
            }
            tv_username.setText(name);
            GlideUtils.loadImage(mContext, user.getHead(), iv_head, R.drawable.icon_avatar);
        } else {
            iv_head.setImageResource(R.drawable.icon_avatar);
            tv_username.setText("未登录");
        }
    }

    /**
     * Counts SyncComplateEvent deliveries and is reset to 0 after each batch of four.
     */
    private int count = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncComplateEvent(MDroidEvent.SyncComplateEvent event) {
        count += 1;
        // Only the fourth event triggers the refresh. With 6 events, count ends at 2 and nothing
        // more is posted until two more arrive.
        if (count == 4) {
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, -2, null));
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));
            count = 0;
        }
    }

    @Override
    protected void initData() {
        initUser();
    }

    @Event(R.id.btn_theme)
    private void onThemeClick(View v) {
        Tools.openActivity(mContext, ThemeActivity.class);
        closeDrawerMenu();
    }


    @Event(R.id.btn_feedback)
    private void onFeedbackClick(View v) {
        Tools.openActivity(mContext, ThemeActivity.class);
        closeDrawerMenu();
    }

    @Event(R.id.btn_about)
    private void onAboutClick(View v) {
        Tools.openActivity(mContext, AboutActivity.class);
        closeDrawerMenu();
    }

    @Event(R.id.btn_share)
    private void onShareClick(View v) {
        String shareContent = getString(R.string.share_content);
        // The drawer is closed before the share dialog is shown.
        closeDrawerMenu();
        AppUtils.showShareDialog(mContext, shareContent);
    }

    @Event(R.id.btn_score)
    private void onScoreClick(View v) {
        AppUtils.showAppScoreDialog(mContext);
        closeDrawerMenu();
    }

    /****************
     * 发起添加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The key is appended to a fixed URI. If startActivity throws, for example because no
        // installed app handles that URI, the exception is ignored and false is returned.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Event(R.id.btn_setting)
    private void onSynClick(View v) {
        // Sync opens only for a logged-in user, checked through CoreAppData. Unlike most other
        // buttons, this one leaves the drawer open.
        if (CoreAppData.isLogin()) {
            Tools.openActivity(mContext, SyncDataActivity.class);
        } else {
            MToast.showShort(mContext, "您还未登录");
        }
    }

    @Event(R.id.btn_system_setting)
    private void onSystemSettingClick(View v) {
        Tools.openActivity(mContext, SetActivity.class);
        closeDrawerMenu();
    }

    @Event(R.id.layout_top)
    private void onLoginClick(View v) {
        // Chooses the screen by whether a UserInfo object exists, not by AppData.isLogin().
        if (AppData.getMyUserInfo() != null) {
            Tools.openActivity(mContext, UserInfoActivity.class);
        } else {
            Tools.openActivity(mContext, UserLoginActivity.class);
        }
        closeDrawerMenu();
    }

    private void closeDrawerMenu() {
        // MainActivity.getInstance() and its mDragLayout must both be set, since they are
        // dereferenced without a check.
        MainActivity.getInstance().mDragLayout.closeDrawers();
    }
}
