/*
 * Binds a new phone number to the logged-in user after SMS verification. The code button checks
 * the number, asks SMSSDK to send a code and starts a 60-second countdown. The submit button
 * checks number and code, then asks SMSSDK to verify them. SMSSDK answers reach the EventHandler,
 * are repackaged as Messages and handled by mHandler. A completed verification leads to
 * verifySuccess, which binds the number on the server, stores the user, posts VerifyMobileEvent
 * and closes the page.
 */
package com.lormelia.xalmanac.ui.module.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile) private EditText et_mobile;
    @ViewInject(R.id.et_code) private EditText et_code;
    @ViewInject(R.id.btn_getcode) private Button btn_getcode;
    @ViewInject(R.id.btn_submit) private MButton btn_submit;

    private String mobile;
    private String code;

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
        return R.layout.activity_user_bind_mobile;
    }

    @Override
    protected void initView() {
        setActionBarTitle("换绑手机号");
        showLeftIcon();

        btn_submit.setNormalBackgroundColor(AccountAppData.getThemeColor());
        // Numbers longer than 11 characters cannot be typed.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initEvent();
        timer = new TimeCount(60000, 1000);
        // The handler must exist before initSmsSDK registers the listener, because every SMSSDK
        // answer is sent to mHandler.
        initHandler();
        initSmsSDK();
    }

    private void initEvent() {
        btn_getcode.setOnClickListener(v -> onGetCodeClick());
        btn_submit.setOnClickListener(v -> doVerify());
    }

    private void doVerify() {
        mobile = et_mobile.getText().toString().trim();
        // The code is not trimmed, unlike the number; any code of 4 or more characters is sent for
        // verification.
        code = et_code.getText().toString();
        //验证手机号码。
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        // The dialog is closed by mHandler as soon as SMSSDK answers.
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    private void onGetCodeClick() {
        mobile = et_mobile.getText().toString().trim();
        //验证手机号码。
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        SMSSDK.getVerificationCode(country, mobile);
        // The countdown starts immediately, before SMSSDK answers; an error answer stops it early
        // through the handler.
        timer.start();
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
                // Any SMSSDK answer closes the loading dialog before it is examined.
                closeLoadingDialog();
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
                        verifySuccess();
                    } else {
                        closeLoadingDialog();
                        //验证失败(验证码不正确)
                        try {
                            ((Throwable) data).printStackTrace();
                            Throwable throwable = (Throwable) data;
                            // On failure, data is expected to be a Throwable whose message is
                            // JSON, and its "detail" field is shown. Otherwise a general failure
                            // message is shown.
                            JSONObject object = new JSONObject(throwable.getMessage());
                            object.optString("error");
                            String detail = object.optString("detail");
                            if (!TextUtils.isEmpty(detail)) {
                                MToast.showShort(mContext, detail);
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

    //发送验证码倒计时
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
            // Shows whole seconds left; 59999 ms remaining displays as "59秒".
            btn_getcode.setClickable(false);
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void verifySuccess() {
        showLoadingDialog();
        // The cached user is sent with the new number, and on success that same object is stored
        // again through AppData.setMyUserInfo.
        UserInfo info = AppData.getMyUserInfo();
        ApiServerUser.bindUserMobile(mContext, info, mobile, new ApiDataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                closeLoadingDialog();
                MToast.showShort(mContext, "绑定成功");
                AppData.setMyUserInfo(info);
                // Other screens learn the new number through this event before the page closes.
                EventBus.getDefault().post(new MDroidEvent.VerifyMobileEvent(mobile));
                finish();
            }

            @Override
            public void onError(int status, String error) {
                closeLoadingDialog();
                // The server's error text is shown as it is.
                MToast.showShort(mContext, error);
            }
        });
    }
}
