/*
 * Logs in with a phone number and password against Bmob, sending the MD5 hash of the password
 * instead of the typed text. xUtils @Event bindings route the three buttons: login runs the
 * check-and-login flow, while register and forgot-password open their screens without closing this
 * one. On success it stores the user in AppData, posts the same type 1 UserEvent as the SMS login,
 * starts data sync and finishes.
 */
package com.lormelia.xalmanac.ui.module.user;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.MD5;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe 密码登录
 */
public class UserPasswordActivity extends BaseActivity {
    @ViewInject(R.id.btn_login)
    private MButton btn_login;

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_password;
    }

    @Override
    protected void initView() {
        setActionBarTitle("密码登录");
        showLeftIcon();
        btn_login.setNormalBackgroundColor(AppData.getThemeColor());
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // 32 matches the upper bound in the "4~32" toast; login itself checks only the lower
        // bound.
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

    /**
     * 登录
     */
    @Event(value = R.id.btn_login)
    private void onLoginClick(View view) {
        login();
    }

    /**
     * 注册
     */
    @Event(value = R.id.btn_reg)
    private void onRegClick(View view) {
        Tools.openActivity(mContext, UserRegActivity.class);
    }

    /**
     * 忘记密码
     */
    @Event(value = R.id.btn_forget)
    private void onForgetClick(View view) {
        Tools.openActivity(mContext, UserForgetActivity.class);
    }


    private void login() {
        String mobile = et_mobile.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        // Empty fields return without any message.
        if (mobile.equals("") || password.equals("")) {
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        if (password.length() < 4) {
            MToast.showShort(mContext, "请输入4~32位的密码");
            return;
        }
        showLoadingDialog("");
        // The hash must match what UserRegActivity stored through setPassword(MD5.md5(password)),
        // since both screens send the hash as the password.
        BmobUser.loginByAccount(mobile, MD5.md5(password), new LogInListener<UserInfo>() {
            @Override
            public void done(UserInfo user, BmobException e) {
                // The dialog is closed before the outcome is checked. Any error, not only wrong
                // credentials, shows the same wrong-number-or-password toast.
                closeLoadingDialog();
                if (e == null) {
                    MToast.showShort(mContext, "登录成功");
                    AppData.setMyUserInfo(user);
                    EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
                    SynUtil.synDataAllLogin(mContext);
                    finish();
                } else {
                    MToast.showShort(mContext, "手机号或密码错误");
                }
            }
        });
    }


}
