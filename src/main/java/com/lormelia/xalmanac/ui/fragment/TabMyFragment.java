/*
 * Builds the personal tab: a header showing the signed-in user, a login button, a one-image banner
 * and two tool grids. initView sets the action-bar buttons, the click handlers and the banner;
 * initData fills the header and creates both grid adapters before calling initTools, which needs
 * them to exist. The @Subscribe methods refresh parts of the screen on the main thread: a user
 * event redraws the header, a HuaWeiParamEvent reruns initTools, and a theme event recolors the
 * status bar. The header and the login button both read AppData.getMyUserInfo(), so a null user
 * means logged out throughout.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.AboutActivity;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.module.user.UserInfoActivity;
import com.lormelia.xalmanac.ui.module.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabMyFragment extends com.lormelia.core.account.ui.BaseFragment {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.btn_login)
    private XButton btn_login;

    @ViewInject(R.id.mGridView1)
    private GridView mGridView1;
    @ViewInject(R.id.mGridView2)
    private GridView mGridView2;
    /**
     * adapter1 shows Constants.Tools0 in mGridView1; adapter2 shows Constants.ToolsMyApp in
     * mGridView2 and is the only grid given a click handler here.
     */
    private ToolsAdapter adapter1, adapter2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生活");
        showRightButton(R.drawable.ic_fun_setting, v -> Tools.openActivity(mContext, AboutActivity.class));
        // The side menu is locked against swiping, so this icon opens it.
        showLeftButton(R.drawable.ic_fun_menu, v -> MainActivity.mDragLayout.openDrawer(GravityCompat.START));

        // btn_login and the banner view must already be available at this point, because both
        // handlers are attached to them now.
        initEvent();
        initBanner();
    }

    @Override
    protected void initData() {
        // The header is filled before the grids so that the user state shows even if building the
        // tools fails.
        initUser();

        adapter1 = new ToolsAdapter(mContext);
        adapter1.setLayoutId(R.layout.tab_tools_list_item);
        mGridView1.setAdapter(adapter1);

        adapter2 = new ToolsAdapter(mContext);
        adapter2.setLayoutId(R.layout.tab_tools_list_item);
        mGridView2.setAdapter(adapter2);

        initTools();
    }

    private void initTools() {
        adapter1.setList(Constants.Tools0);
        adapter2.setList(Constants.ToolsMyApp);
        // Each item in the second grid is cast to ToolsInfo and its URL is handed to
        // AppUtils.openAppStore; an item of any other type would throw ClassCastException.
        adapter2.setOnItemClickListener((position, item) -> {
            ToolsInfo info = (ToolsInfo) item;
            AppUtils.openAppStore(mContext, info.getUrl());
        });

        //当huawei参数有效时显示该卡片
        if (AppData.getHuaWeiParams()) {
            // The card is only ever made visible, never hidden, so once shown it stays shown. A
            // later HuaWeiParamEvent reruns this method, which also resets both lists and the
            // click listener.
            getViewById(R.id.mCardView).setVisibility(View.VISIBLE);
        }
    }

    private void initBanner() {
        BannerLayout bannerLayout = getViewById(R.id.banner);
        List<Integer> imgList = new ArrayList<>();
        imgList.add(R.drawable.baner_zjr3);
        bannerLayout.setViewRes(imgList);
        // Only one image is loaded, so position 0, which opens ZodiacLuckDayActivity, is the case
        // that does work; other positions do nothing.
        bannerLayout.setOnBannerItemClickListener((position) -> {
            switch (position) {
                case 0:
                    Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
                    break;
                case 1:
                    break;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaWeiParamEvent(MDroidEvent.HuaWeiParamEvent event) {
        initTools();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MDroidEvent.UserEvent event) {
        initUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setStatusBar(AppData.getThemeColor());
    }

    /**
     * The display name is chosen in order: the nickname if it is non-empty, otherwise the first
     * three digits of the phone number followed by eight asterisks (for example "13812345678"
     * becomes "138********"), otherwise "已登录". The masked form assumes the number has at least
     * three characters.
     */
    private void initUser() {
        UserInfo userInfo = AppData.getMyUserInfo();
        if (userInfo != null) {
            String phone = "已登录";
            if (userInfo.getNick() != null && !userInfo.getNick().equals("")) {
                phone = userInfo.getNick();
            } else {
                if (userInfo.getMobilePhoneNumber() != null && !userInfo.getMobilePhoneNumber().equals("")) {
                    String home = userInfo.getMobilePhoneNumber().substring(0, 3);
                    phone = home + "********";
                }
            }
            tv_username.setText(phone);
            // The avatar is loaded as a bitmap, and the default avatar is shown until the load
            // completes.
            Glide.with(mContext).asBitmap().load(userInfo.getHead())
                    .placeholder(R.drawable.icon_avatar).into(iv_head);
        } else {
            // A null user resets both the avatar and the label, so a logout event clears the
            // previous user's details.
            iv_head.setImageResource(R.drawable.icon_avatar);
            tv_username.setText("登录");
        }
    }

    private void initEvent() {
        btn_login.setOnClickListener(view -> {
            // The login state is checked at click time rather than at setup, so the button follows
            // logins and logouts without being rewired.
            if (AppData.getMyUserInfo() != null) {
                Tools.openActivity(mContext, UserInfoActivity.class);
            } else {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
        });
    }

}
