/*
 * Signs a user in with an SMS code, or through QQ or Weibo authorization. On success it fetches
 * the user's cloud record, stores it in AppData, broadcasts a user event, starts data sync and
 * closes the screen. On the phone path, onGetCodeClick requests a code and starts the 60-second
 * TimeCount, and doRegister then submits the code. SMSSDK reports both results on a background
 * thread through mEventHandler, which forwards them to mHandler on the main thread, where a
 * completed submit calls register. Both that path and the third-party path (auth, authLogin,
 * getAuthUserInfo) end in loginSucess and then loginSucessComplate.
 */
package com.lormelia.xalmanac.ui.module.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.sharesdk.ShareLoginUtil;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe 用户登录
 */
public class UserLoginActivity extends BaseActivity {
    @ViewInject(R.id.btn_login)
    private XButton btn_login;
    @ViewInject(R.id.authQQ)
    private TextView authQQ;
    @ViewInject(R.id.authWb)
    private TextView authWb;

    @ViewInject(R.id.layout_mobile_login)
    private LinearLayout layout_mobile_login;

    //以下为手机登录部分数据
    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;

    /**
     * Last trimmed phone number, written by onGetCodeClick and doRegister and read by register
     * after SMSSDK confirms the code, so it holds the number from the latest submit.
     */
    private String mobile;
    private String code;
    /**
     * Country calling code sent with every SMSSDK get and submit call on this screen.
     */
    private final String country = "86";

    private TimeCount timer;
    /**
     * Set once initSmsSDK has registered mEventHandler; onDestroy unregisters SMSSDK handlers only
     * when it is true.
     */
    private boolean ready;
    private EventHandler mEventHandler;
    private boolean hasVerCode = false;
    private boolean verSuccess = false;

    /**
     * Created by initHandler on the main thread; afterEvent posts SMSSDK results to it so the UI
     * is touched only there.
     */
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        setActionBarTitle("登录");
        showLeftIcon();
        btn_login.setSolidColor(AppData.getThemeColor());
        btn_getcode.setBackgroundColor(AppData.getThemeColor());
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initEvent();
        // 60000 ms total in 1000 ms steps: the get-code button stays locked for one minute and
        // counts down the whole seconds left.
        timer = new TimeCount(60000, 1000);
        // mHandler must exist before initSmsSDK registers the listener, because afterEvent sends
        // straight to it.
        initHandler();
        initSmsSDK();
        getViewById(R.id.btn_agreement).setOnClickListener(v -> PageUtils.openAgreement(mContext, 1));
        getViewById(R.id.btn_privacy).setOnClickListener(v -> PageUtils.openAgreement(mContext, 2));
        // finish() drops this screen, so backing out of password login does not return here.
        getViewById(R.id.btn_password).setOnClickListener(v -> {
            Tools.openActivity(mContext, UserPasswordActivity.class);
            finish();
        });
    }

    private void initEvent() {
        // Pressing login only submits the SMS code; the actual login starts in mHandler once
        // SMSSDK reports the submit as complete.
        btn_login.setOnClickListener(v -> {
            doRegister();
        });//注册或登录
        btn_getcode.setOnClickListener(v -> onGetCodeClick());//获取验证码
        authQQ.setOnClickListener(v -> {
            // openType records the chosen platform, 3 for QQ and 4 for Weibo; authLogin picks the
            // Bmob auth type from it and getAuthUserInfo saves it on the user.
            this.openType = 3;
            auth(QQ.NAME);
        });//使用qq登录
        authWb.setOnClickListener(v -> {
            this.openType = 4;
            auth(SinaWeibo.NAME);
        });//使用微博登录
    }

    /**
     * 注册或登录
     */
    private void doRegister() {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        // Empty fields return silently without a toast; only malformed input gets a message.
        if (mobile.equals("") || code.equals("")) {
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        // Only a minimum length of 4 is checked here; SMSSDK decides whether the code is correct.
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        // This dialog is closed later by the submit error branch in mHandler, by register's
        // onError, or in loginSucess's fetch callback.
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    private void loginByAccountOld() {
        ApiServerUser.getUserPwdOld(mobile);
    }

    /**
     * 账号密码登录
     */
    private void loginByAccount() {
    }

    /**
     * 设置新密码
     *
     * @param ui
     */
    private void resetPassword(UserInfo ui) {
        ApiServerUser.resetPassword(mContext, ui, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    //第三方授权登录
    private int openType = 0;

    private void auth(String loginNam) {
        // The dialog stays up through authorization, Bmob login and the profile update; each
        // failure branch closes it.
        showLoadingDialog("");
        ShareLoginUtil shareLoginUtil = new ShareLoginUtil(mContext);
        shareLoginUtil.loginAuthorize(loginNam, new ShareLoginUtil.LoginAuthorizeCallBack() {
            @Override
            public void loginAuthorizeSuccess(PlatformDb platformDb) {
                authLogin(platformDb);
            }

            @Override
            public void LoginAuthorizeError() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 使用第三方授权信息登录
     *
     * @param db
     */
    private void authLogin(PlatformDb db) {
        final String userIcon = db.getUserIcon();
        final String userName = db.getUserName();
        // openId goes into the Bmob auth data, while the same id copied into userId is later saved
        // on the user as its openId.
        String openId = db.getUserId();
        final String userId = db.getUserId();
        String token = db.getToken();
        // Concatenating with an empty string turns the expiry into the String the
        // BmobThirdUserAuth constructor takes here.
        String expiresTime = db.getExpiresIn() + "";
        BmobUser.BmobThirdUserAuth authInfo = null;
        if (this.openType == 3) {
            authInfo = new BmobUser.BmobThirdUserAuth("qq", token, expiresTime, openId);
        } else if (this.openType == 4) {
            authInfo = new BmobUser.BmobThirdUserAuth("weibo", token, expiresTime, openId);
        }
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject userAuth, BmobException e) {
                // getAuthUserInfo reads the signed-in account through BmobUser.getCurrentUser, so
                // it is reached only from this success branch.
                if (e == null) {
                    getAuthUserInfo(userId, userName, userIcon);
                } else {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "登录失败");
                }
            }
        });
    }


    /**
     * 获取第三方授权绑定的用户信息，昵称为空时用授权信息补全
     *
     * @param userId
     * @param userName
     * @param userIcon
     */
    private void getAuthUserInfo(String userId, String userName, String userIcon) {
        UserInfo userInfo = BmobUser.getCurrentUser(UserInfo.class);
        String nick = userInfo.getNick();
        // A non-empty nick means the profile was already filled, so a returning user goes straight
        // to loginSucess without writing the authorization data again.
        if (nick != null && !nick.equals("")) {
            loginSucess();
        } else {
            userInfo.setNick(userName);
            userInfo.setHead(userIcon);
            userInfo.setOpenType(this.openType);
            userInfo.setOpenId(userId);
            // Nick, head, openType and openId are saved in one update; only a successful update
            // continues to loginSucess.
            userInfo.clone().update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        loginSucess();
                    } else {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "登录失败");
                    }
                }
            });
        }
    }

    /**
     * 获取验证码点击
     */
    private void onGetCodeClick() {
        mobile = et_mobile.getText().toString().trim();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // The timer starts as soon as the request is sent, not when it succeeds; the error branch
        // in mHandler cancels it and resets the button.
        SMSSDK.getVerificationCode(country, mobile);
        timer.start();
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
                mHandler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(mEventHandler);
        ready = true;
    }

    @Override
    protected void onDestroy() {
        // unregisterAllEventHandler removes every SMSSDK handler, not only this screen's
        // mEventHandler.
        if (ready) {
            // 销毁回调监听接口
            SMSSDK.unregisterAllEventHandler();
        }
        if (timer != null) {
            // Cancelling stops further onTick calls from touching btn_getcode after the activity
            // is destroyed.
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // event and result come from arg1 and arg2 as packed by afterEvent; data is the
                // SMSSDK payload, which showSMSError treats as a Throwable.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码回调
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        //获取验证码成功
                        hasVerCode = true;
                    } else if (result == SMSSDK.RESULT_ERROR) {
                        // CountDownTimer.cancel does not call onFinish, so it is called directly
                        // to restore the retry text and make the button clickable.
                        timer.cancel();
                        timer.onFinish();
                        showSMSError(data);
                    }
                } else {
                    // Any other event, or any other result for a code request, is ignored.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Code accepted: register logs in, or creates the account for mobile,
                            // through ApiServerUser.
                            register();
                        } else {
                            closeLoadingDialog();
                            showSMSError(data);
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * 显示短信验证码错误信息
     *
     * @param o
     */
    private void showSMSError(Object o) {
        // Expects a Throwable whose message is JSON and shows its description value, for example a
        // message of {"description":"x"} gives a toast "x". An empty description shows nothing. A
        // null or non-Throwable argument, or a non-JSON message, throws and is caught, which gives
        // the generic retry toast.
        try {
            ((Throwable) o).printStackTrace();
            Throwable throwable = (Throwable) o;
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("status");
            des = object.optString("description");//错误描述
            if (!TextUtils.isEmpty(des)) {
                MToast.showShort(mContext, des);
            }
        } catch (Exception e) {
            MToast.showShort(mContext, "验证码请求失败，请重试");
        }
    }

    /**
     * 注册用户
     */
    private void register() {
        // mobileLogin reports either an existing account or a newly created one; both continue the
        // same way through loginSucess.
        ApiServerUser.mobileLogin(mContext, mobile, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onLoginSuccess(UserInfo data) {
                loginSucess();
            }

            @Override
            public void onRegisterSuccess(UserInfo data) {
                loginSucess();
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败:" + msg);
            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSucess() {
        /**
         * 用户直接登录成功后,请求此方法拉取用户信息
         */
        BmobUser.fetchUserJsonInfo(new FetchUserInfoListener<String>() {

            @Override
            public void done(String json, BmobException e) {
                // The dialog is closed before the result is checked, so every path ends without
                // it; a fetch error ends silently.
                closeLoadingDialog();
                if (e == null) {
                    try {
                        UserInfo ui = AppData.getGson().fromJson(json, UserInfo.class);
                        // A parsed user whose userId is 0 or less is dropped without a toast, and
                        // the screen stays open.
                        if (ui.getUserId() > 0) {
                            loginSucessComplate(ui);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        MToast.showShort(mContext, "登录失败");
                    }
                }
            }
        });
    }

    private void loginSucessComplate(UserInfo bean) {
        MToast.showShort(mContext, "登录成功");
        AppData.setMyUserInfo(bean);
        // Posts the user with type 1, the same value UserPasswordActivity and UserRegActivity post
        // after their logins.
        EventBus.getDefault().post(new MDroidEvent.UserEvent(bean, 1));
        SynUtil.synDataAllLogin(mContext);
        finish();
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
            // Integer division truncates, so for example 42500 ms left shows 42.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
