/*
 * Creates an account after SMS verification. onGetCodeClick requests a code and starts the
 * 60-second button countdown; onRegClick validates phone, code and password and submits the code.
 * SMSSDK's background callbacks are forwarded to mHandler on the main thread, and a completed
 * submit calls regUser. regUser signs up a UserInfo whose username, nick and phone number are all
 * the phone number and whose password is the MD5 hash, the same form UserPasswordActivity logs in
 * with. onDestroy cancels the timer and unregisters all SMSSDK handlers.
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

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.MD5;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe 用户注册
 */
public class UserRegActivity extends BaseActivity {
    @ViewInject(R.id.btn_submit)
    private MButton btn_submit;

    /**
     * Set in onRegClick and read by regUser after verification, so they hold the values from the
     * latest submit.
     */
    private String mobile;
    private String password;
    private String code;
    /**
     * Country calling code sent with every SMSSDK get and submit call on this screen.
     */
    private final String country = "86";

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;
    private TimeCount timer;
    /**
     * Set once initSmsSDK has registered mEventHandler; onDestroy unregisters SMSSDK handlers only
     * when it is true.
     */
    private boolean ready;
    private EventHandler mEventHandler;
    private boolean hasVerCode = false;
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_reg;
    }

    @Override
    protected void initView() {
        setActionBarTitle("注册");
        showLeftIcon();
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Code field capped at 6 characters; onRegClick rejects fewer than 4, so codes of 4 to 6
        // characters are submitted.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        btn_submit.setNormalBackgroundColor(AppData.getThemeColor());
        btn_getcode.setBackgroundColor(AppData.getThemeColor());
        // 60000 ms total in 1000 ms steps locks the get-code button for one minute.
        timer = new TimeCount(60000, 1000);
        // mHandler must exist before initSmsSDK registers the listener, because afterEvent sends
        // straight to it.
        initHandler();
        initSmsSDK();
    }

    /**
     * 初始化smssdk
     */
    private void initSmsSDK() {
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // Queues the result so handleMessage runs on the main thread, where mHandler was
                // created.
                mHandler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(mEventHandler);
        ready = true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from touching btn_getcode after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (ready) {
            // 销毁回调监听接口
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码回调
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        //获取验证码成功
                        hasVerCode = true;
                    } else if (result == 0) {
                        // CountDownTimer.cancel does not call onFinish, so it is called directly
                        // to restore the retry text and make the button clickable.
                        timer.cancel();
                        timer.onFinish();
                        MToast.showShort(mContext, "非法的手机号");
                    }
                } else {
                    // Any other event, or any other result for a code request, is ignored.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Verification passed: regUser signs up with the stored mobile and
                            // password.
                            regUser();
                        } else {
                            // The dialog closes, and the error value from the Throwable's JSON
                            // message is shown; this screen reads the error key, while
                            // UserLoginActivity reads description. An empty value shows nothing,
                            // and a null or non-Throwable argument or a non-JSON message falls to
                            // the generic verification-failed toast.
                            closeLoadingDialog();
                            try {
                                ((Throwable) data).printStackTrace();
                                Throwable throwable = (Throwable) data;
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("error");//错误描述
                                if (!TextUtils.isEmpty(des)) {
                                    MToast.showShort(mContext, des);
                                }
                            } catch (Exception e) {
                                MToast.showShort(mContext, "验证失败");
                            }
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }


    /**
     * 获取验证码
     */
    @Event(value = R.id.btn_getcode)
    private void onGetCodeClick(View view) {
        mobile = et_mobile.getText().toString().trim();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // The timer starts as soon as the request is sent, so the button is locked even before
        // SMSSDK replies.
        SMSSDK.getVerificationCode(country, mobile);
        timer.start();
    }

    /**
     * 注册用户
     */
    @Event(value = R.id.btn_submit)
    private void onRegClick(View view) {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        password = et_pwd.getText().toString();

        // Any empty field returns silently without a toast.
        if (mobile.equals("") || code.equals("") || password.equals("")) {
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        // Only the lower bound is checked here; the 32-character filter from initView enforces the
        // upper one.
        if (password.length() < 4) {
            MToast.showShort(mContext, "请输入4~32位的密码");
            return;
        }
        // This dialog is closed later by the submit error branch in mHandler or in regUser's
        // callback.
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }


    /**
     * 注册用户
     */
    private void regUser() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(mobile);
        userInfo.setNick(mobile);
        userInfo.setMobilePhoneNumber(mobile);
        // Stores the MD5 hash of the untrimmed password, which is what UserPasswordActivity sends
        // when logging in.
        userInfo.setPassword(MD5.md5(password));
        userInfo.signUp(new SaveListener<UserInfo>() {
            @Override
            public void done(UserInfo user, BmobException e) {
                // The dialog is closed before the outcome is checked, so every branch ends without
                // it.
                closeLoadingDialog();
                if (e == null) {
                    MToast.showShort(mContext, "注册成功");
                    // Unlike the two login screens, no data sync is started after sign-up; the
                    // user is only stored and the type 1 UserEvent posted.
                    AppData.setMyUserInfo(user);
                    EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
                    finish();
                } else if (e.getErrorCode() == 202) {
                    MToast.showShort(mContext, "该手机号已注册");
                } else {
                    MToast.showShort(mContext, "注册失败:" + e.getMessage());
                }
            }
        });
    }


    /**
     * Drives the get-code button countdown: onTick disables it and shows the seconds left, and
     * onFinish re-enables it. mHandler also calls onFinish directly after a request error.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getcode.setClickable(false);
            // Integer division truncates, so for example 59999 ms left shows 59.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
