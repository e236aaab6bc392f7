/*
 * Resets a forgotten password through SMS verification. The code button checks the number, asks
 * SMSSDK to send a code and starts a 60-second countdown. The submit handler checks all three
 * fields and asks SMSSDK to verify the code. SMSSDK answers travel through the EventHandler into
 * mHandler, and a completed verification calls submit. submit looks up the user by phone number,
 * sets the MD5 of the new password and saves the user. Each outcome of this submit flow closes the
 * loading dialog. Both click handlers are bound through xUtils @Event annotations rather than
 * listeners set in code.
 */
package com.lormelia.xalmanac.ui.module.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MD5;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码页面
 */
public class UserForgetActivity extends BaseActivity {
    @ViewInject(R.id.et_mobile) private EditText et_mobile;
    @ViewInject(R.id.et_code) private EditText et_code;
    @ViewInject(R.id.et_pwd) private EditText et_pwd;
    @ViewInject(R.id.btn_getcode) private Button btn_getcode;
    @ViewInject(R.id.btn_submit) private MButton btn_submit;

    private String mobile;
    private String code;
    private String password;
    private UserInfo mUserInfo;

    private EventHandler mEventHandler;

    /**
     * Country code sent with both the request for a code and its verification.
     */
    private final String country = "86";
    /**
     * Set once SMSSDK reports that the code was sent.
     */
    private boolean hasVerCode = false;
    private TimeCount timer;
    /**
     * Becomes true once the event handler is registered, so onDestroy unregisters only after
     * registration.
     */
    private boolean ready;
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_forget;
    }

    @Override
    protected void initView() {
        setActionBarTitle("重置密码");
        showLeftIcon();
        // Length caps: 11 for the number, 6 for the code and 32 for the password, the upper end of
        // the "4~32" message.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        btn_submit.setNormalBackgroundColor(AppData.getThemeColor());
        btn_getcode.setBackgroundColor(AppData.getThemeColor());
        timer = new TimeCount(60000, 1000);
        // The handler must exist before initSmsSDK registers the listener, because every SMSSDK
        // answer is sent to mHandler.
        initHandler();
        initSmsSDK();

        mUserInfo = AppData.getMyUserInfo();
    }

    private void initSmsSDK() {
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Event, result and payload are packed into a Message for mHandler, which was
                // created on the thread that ran initView, so the UI work happens on that thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(mEventHandler);
        ready = true;
    }

    @Override
    protected void onDestroy() {
        if (ready) {
            // Removes every SMSSDK listener, not only this page's.
            SMSSDK.unregisterAllEventHandler();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Answers about sending a code do not touch the loading dialog, which only the
                // submit flow shows.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        hasVerCode = true;
                    } else if (result == SMSSDK.RESULT_ERROR) {
                        //短信验证码失败。
                        timer.cancel();
                        // Calling onFinish directly resets the button to its retry text and makes
                        // it clickable, as if the countdown had ended.
                        timer.onFinish();
                        MToast.showShort(mContext, "非法的手机号");
                    }
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        // 验证成功。
                        submit();
                    } else {
                        closeLoadingDialog();
                        //验证失败(验证码不正确)
                        try {
                            ((Throwable) data).printStackTrace();
                            Throwable throwable = (Throwable) data;
                            // The failure message is parsed as JSON and its "error" field is
                            // shown. If parsing fails, a general failure message is shown.
                            JSONObject object = new JSONObject(throwable.getMessage());
                            String des = object.optString("error");
                            if (!TextUtils.isEmpty(des)) {
                                MToast.showShort(mContext, des);
                                return false;
                            }
                        } catch (Exception e) {

                        }
                        MToast.showShort(mContext, "验证码验证失败");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Bound to its view by the xUtils annotation. The countdown starts as soon as the request is
     * sent, before SMSSDK answers.
     */
    @Event(2131296516)
    private void onGetCodeClick(View view) {
        mobile = et_mobile.getText().toString().trim();
        //验证手机号码。
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        SMSSDK.getVerificationCode(country, mobile);
        timer.start();
    }

    @Event(2131296555)
    private void onRegClick(View view) {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        password = et_pwd.getText().toString();
        // Any empty field ends here without a message. The checks below show a message for the
        // first one that fails, so a code "12" reports the code even if the password is also
        // short.
        if (mobile.equals("") || code.equals("") || password.equals("")) {
            return;
        }
        //验证手机号码。
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        // Passwords of 4 to 32 characters pass: the input filter caps the top and this check sets
        // the bottom.
        if (password.length() < 4) {
            MToast.showShort(mContext, "请输入4~32位的密码");
            return;
        }
        showLoadingDialog("");
        // The code is checked first; the handler calls submit once it is right.
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    /**
     * Sets the new password on the user of this phone number.
     */
    private void submit() {
        // Two chained requests: the lookup by number must succeed before updateUser sends the
        // changed user. A failure in either closes the dialog and shows the server message, with a
        // prefix for the second.
        ApiServerUser.getUserInfoByMobile(mContext, mobile, new ApiDataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                // Only the MD5 hash of the new password is set on the fetched user before it is
                // saved.
                user.setPassword(MD5.md5(password));
                ApiServerUser.updateUser(mContext, user, new ApiDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "密码重置成功");
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "密码重置失败:" + msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, msg);
            }
        });
    }

    //发送验证码倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button after the 60 seconds run out or after an SMS error.
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getcode.setClickable(false);
            // Shows whole seconds left; 59999 ms remaining displays as "59秒".
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
